/*
 * A dialog that loads episodes for shared content off the main thread and then shows the playback
 * options. onCreate inflates the layout, wraps its views and starts the load. onStart shows the
 * spinner, hides the options and wires the close button. A successful load goes to
 * OverlayShowAction and a failed one to LoadErrorAction, which dismisses the dialog. onStop
 * cancels the load so that the next onStart starts it again.
 */
package app.playback.options

import android.app.Activity
import android.os.Bundle
import android.view.View
import app.analytics.Analytics
import app.ondemand.SharedContentModel
import app.playback.overlay.OptionsLoader
import app.playback.overlay.PlaybackOptionsHelper
import app.toast.BaseDialog
import com.ncc.tv.platform.R
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class PlaybackOptionsDialog(activity: Activity,
                            val playbackOptionsModel: SharedContentModel,
                            isUpSellEnabled: Boolean) : BaseDialog(activity) {
    val optionsHelper: PlaybackOptionsHelper = PlaybackOptionsHelper(
            isUpSellEnabled)
    var overlay: OptionsLoader.Views? = null
    private var loadSubscription: Subscription? = null

    init {

        // OverlayShowAction reads ownerActivity and passes it to the helper.
        ownerActivity = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.assets_options_overlay)
        overlay = OptionsLoader.Views(findViewById(R.id.playback_options_overlay_layout))
        loadSubscription = loadEpisodes()
    }

    /**
     * The loaded value is dropped by toCompletable; the actions read the episodes back from the
     * model, on the main thread because they touch views.
     */
    private fun loadEpisodes(): Subscription =
        playbackOptionsModel.loadEpisodes()
            .toCompletable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(OverlayShowAction(this),
                    LoadErrorAction(this))

    override fun onStop() {
        loadSubscription?.unsubscribe()
        // A null subscription marks that no load is running, and onStart checks for this.
        loadSubscription = null
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
        // onCreate already starts a load before the first onStart, so this only runs after a stop.
        if (loadSubscription == null) {
            loadSubscription = loadEpisodes()
        }
        overlay?.run {
            spinner.visibility = View.VISIBLE
            closeButton.setOnClickListener { dismiss() }
            optionsContainer.visibility = View.GONE
        }
        Analytics.trackScreen("Play Options")
    }

    companion object {
        val TAG: String = PlaybackOptionsDialog::class.java.simpleName
    }
}
