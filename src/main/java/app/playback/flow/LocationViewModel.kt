/*
 * Exposes the in-home status and the DMA switch as LiveData. Two Rx subscriptions feed them; both
 * are created when the view model is built and released in onCleared.
 */
package app.playback.flow

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.di.AppComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.epg.EpgDmaManager
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class LocationViewModel : ViewModel() {
    val inHomeStatus: MutableLiveData<Boolean> = MutableLiveData()
    val dmaSwitch: MutableLiveData<EpgDmaManager.EpgDmaSwitch> = MutableLiveData()

    private var inHomeSubscription: Subscription? = null
    private var dmaSubscription: Subscription? = null

    /* Subscribe to the in-home status and IP location changes to report them to each feature. */
    init {
        val profileManager =
            (AppManager.dependencies as AppComponent.RestComponent).getProfileManager()
        val ipLocationManager =
            (AppManager.dependencies as AppComponent.RestComponent).getEpgStore()
        val dmaManager =
            (AppManager.dependencies as AppComponent.RestComponent).getEpgDmaManager()
        // Results are delivered on the main thread because MutableLiveData's value setter must be
        // called there.
        inHomeSubscription = profileManager.inHomeStatusChangedPublisher.observeOn(AndroidSchedulers.mainThread())
            .subscribe(InHomeStatusAction(this))
        // Each IP change runs DmaLocationAction, which pulls the current switch from the EPG DMA
        // manager.
        dmaSubscription = ipLocationManager.getIpChanges()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DmaLocationAction(this, dmaManager))
    }

    /**
     * Unsubscribing stops the publishers from calling back into a cleared view model. Nulling the
     * fields makes a repeated call do nothing.
     */
    override fun onCleared() {
        inHomeSubscription?.unsubscribe()
        inHomeSubscription = null
        dmaSubscription?.unsubscribe()
        dmaSubscription = null
    }
}
