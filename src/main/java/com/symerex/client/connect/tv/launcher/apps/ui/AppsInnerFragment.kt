/*
 * Shows launch items in a leanback grid and starts the clicked app. onCreate binds to the
 * LaunchItemsManager service. Once it connects, the fragment loads the items and listens for the
 * local APP_LIST_INVALIDATED broadcast, and each broadcast runs loadApps again. loadApps builds
 * the list off the main thread and hands the result back on the main thread. A single stored
 * Subscription lets a newer load cancel an older one. onDestroy removes the receiver, unbinds the
 * service and cancels any pending load.
 */
package com.symerex.client.connect.tv.launcher.apps.ui

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.leanback.widget.VerticalGridView
import app.content.loader.dictionary.Dictionary
import app.di.AppComponent
import app.launcher.items.AppItem
import app.launcher.items.ui.AppItemPresenter
import app.launcher.items.ui.AppsLoadErrorAction
import app.launcher.items.ui.AppsLoadedAction
import app.launcher.items.ui.LoadAppsCallable
import app.logging.Logger2
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.tv.launcher.apps.LaunchItemsManager
import com.symerex.client.connect.tv.modules.FullViewTitleView
import com.ncc.tv.platform.R
import androidx.leanback.app.VerticalGridSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.VerticalGridPresenter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import rx.Single
import rx.Subscription
import rx.schedulers.Schedulers

class AppsInnerFragment : VerticalGridSupportFragment() {
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; while it is null,
     * loadApps does nothing and clicks skip markLaunched.
     */
    private var launchItemsManager: LaunchItemsManager? = null
    /**
     * Read when the fragment is constructed; the cast throws ClassCastException if
     * AppManager.dependencies is another type.
     */
    private val appResources: Dictionary =
        (AppManager.dependencies as AppComponent.Impl).dictionary()
    /**
     * Backs the grid, and every cell in it is rendered by AppItemPresenter.
     */
    internal val adapter: ArrayObjectAdapter = ArrayObjectAdapter(AppItemPresenter())
    /**
     * The load in flight, kept so the next loadApps call or onDestroy can cancel it.
     */
    private var subscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(appResources.getString(R.string.apps_menu))
        val gridPresenter = AppGridPresenter()
        // Four columns in the grid
        if (gridPresenter.numberOfColumns != 4) {
            gridPresenter.numberOfColumns = 4
        }
        setGridPresenter(gridPresenter)
        setAdapter(adapter)

        val clickListener = AppItemClickListener()
        setOnItemViewClickedListener(clickListener)
        // Hand the listener on to the grid presenter as well
        getGridPresenter()?.setOnItemViewClickedListener(clickListener)

        val context = getContext()!!
        val intent = Intent(context, LaunchItemsManager::class.java)
        // BIND_AUTO_CREATE creates the service if it is not running, and the first load waits for
        // onServiceConnected.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun onDestroy() {
        super.onDestroy()

        val context = getContext()!!
        // The receiver is removed before unbinding, because onServiceDisconnected is not called on
        // a normal unbind.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(appBroadcastReceiver)
        context.unbindService(serviceConnection)
        // Cancelling keeps a late result from reaching a destroyed fragment.
        subscription?.unsubscribe()
        subscription = null
    }

    /**
     * Uses FullViewTitleView in place of the default title, with title_padding_left on the left
     * and browse_grid_padding_left_right on the other three sides.
     */
    override fun onInflateTitleView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView: FrameLayout = FullViewTitleView(context, false)
        val verticalPadding = resources.getDimensionPixelSize(R.dimen.browse_grid_padding_left_right)
        rootView.setPadding(
                resources.getDimensionPixelSize(R.dimen.title_padding_left),
                verticalPadding,
                verticalPadding,
                verticalPadding
        )

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private inner class AppItemClickListener : androidx.leanback.widget.OnItemViewClickedListener {
        override fun onItemClicked(itemViewHolder: Presenter.ViewHolder?, item: Any?, rowViewHolder: RowPresenter.ViewHolder?, row: Row?) {
            val row = row as Row?
            Logger2.instance().log(TAG, LogLevel.DEBUG, "Clicked on app item: $item")
            // Only AppItem clicks do anything; other items are only logged.
            if (item is AppItem) {
                try {
                    // markLaunched runs only if startActivity returns. An app that cannot be
                    // started is not recorded and does not crash; the toast reports it instead.
                    startActivity(item.launchIntent)
                    launchItemsManager?.markLaunched(item)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(context, getString(R.string.app_unavailable), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Runs each time a grid view holder is set up and overrides the grid's spacing and top
     * padding.
     */
    private inner class AppGridPresenter : VerticalGridPresenter(3, false) {
        override fun initializeGridViewHolder(vh: VerticalGridPresenter.ViewHolder) {
            super.initializeGridViewHolder(vh)
            val gridView: VerticalGridView = vh.gridView
            // The same dimension sets both horizontal and vertical spacing, so gaps are even in
            // both directions.
            gridView.setHorizontalSpacing(resources.getDimensionPixelSize(R.dimen.app_vertical_grid_item_spacing))
            gridView.setVerticalSpacing(resources.getDimensionPixelSize(R.dimen.app_vertical_grid_item_spacing))
            val appGridTopPadding = resources.getDimensionPixelSize(R.dimen.app_vertical_grid_top_padding)
            // Only the top padding changes, and the other sides keep what super.initializeGridViewHolder set.
            gridView.setPadding(gridView.paddingLeft, appGridTopPadding, gridView.paddingRight, gridView.paddingBottom)
        }
    }

    /**
     * Registered only after the service connects, so each invalidation reloads through a manager
     * that is already set.
     */
    private val appBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Logger2.instance().log(TAG, LogLevel.DEBUG, "Received App Invalidation Broadcast")
            loadApps(this@AppsInnerFragment)
        }
    }

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // The cast throws if the bound service returns some other binder type.
            val binder = service as LaunchItemsManager.Binder
            launchItemsManager = binder.owner
            Logger2.instance().log(TAG, LogLevel.DEBUG, "Apps Service Connected.")

            // The first load comes before registering, and later changes then arrive as
            // broadcasts.
            loadApps(this@AppsInnerFragment)

            val context = getContext()!!
            val appBroadcastManager = LocalBroadcastManager.getInstance(context)
            appBroadcastManager.registerReceiver(appBroadcastReceiver, IntentFilter("LaunchItemsManager.APP_LIST_INVALIDATED"))
        }

        override fun onServiceDisconnected(name: ComponentName) {
            launchItemsManager = null
            Logger2.instance().log(TAG, LogLevel.DEBUG, "Apps Service Disconnected.")
            val context = getContext()!!
            val appBroadcastManager = LocalBroadcastManager.getInstance(context)
            // Stops reloads while no manager is available; loadApps would be a no-op anyway.
            appBroadcastManager.unregisterReceiver(appBroadcastReceiver)
        }
    }

    companion object {
        val TAG: String = AppsInnerFragment::class.java.simpleName

        /**
         * Takes the fragment explicitly because it lives in the companion. When no manager is
         * bound, it only logs.
         */
        fun loadApps(fragment: AppsInnerFragment) {
            Logger2.instance().log(AppsInnerFragment.TAG, LogLevel.DEBUG, "Loading apps...")
            fragment.launchItemsManager?.let { launchItemsManager ->
                fragment.subscription?.unsubscribe()
                // defer calls LoadAppsCallable once per subscription. The work runs on the io
                // scheduler, and success goes to AppsLoadedAction while errors go to
                // AppsLoadErrorAction, both on the main thread.
                fragment.subscription = Single.defer(LoadAppsCallable(launchItemsManager))
                    .subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(AppsLoadedAction(fragment), AppsLoadErrorAction)
            }
        }
    }
}
