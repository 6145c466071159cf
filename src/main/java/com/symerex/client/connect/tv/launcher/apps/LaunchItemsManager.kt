/*
 * Tracks when each TV app was last launched, in a one-table SQLite store keyed by flattened
 * component name, and tells listeners to reload the app list. Clients bind to the service and call
 * its methods through the owner that the Binder exposes. Package broadcasts and recorded launches
 * both go through invalidate, which clears appsLoaded and sends APP_LIST_INVALIDATED over
 * LocalBroadcastManager. The launch write runs on an io thread, so the database helper is created
 * lazily under a lock.
 */
package com.symerex.client.connect.tv.launcher.apps

import android.app.Service
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ResolveInfo
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.IBinder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.launcher.items.AppItem
import app.launcher.items.LastOpenErrorAction
import app.launcher.items.LastOpenLogAction
import app.launcher.items.LastOpenWriter
import app.logging.Logger2
import com.symerex.client.connect.core.log.event.EventConstants
import rx.Completable
import rx.schedulers.Schedulers
import java.util.Date

/**
 * Bound service that knows the installed TV apps and when each was last opened (SQLite table
 * app_items). When packages change, or an app is opened, the list is invalidated and
 * APP_LIST_INVALIDATED is broadcast locally.
 */
class LaunchItemsManager : Service() {

    /**
     * Hands bound clients the service instance itself, so they make plain method calls on it.
     */
    class Binder(val owner: LaunchItemsManager) : android.os.Binder()

    /**
     * Volatile because these fields are read and cleared from different threads; invalidate can
     * run on the io thread after a launch write.
     */
    @Volatile
    var apps: Set<AppItem> = emptySet()

    @Volatile
    var appsLoaded: Boolean = false

    private val binder = Binder(this)
    private var dbHelper: DatabaseHelper? = null

    private val packageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            log("Packages changed: ${intent?.action}")
            invalidate()
        }
    }

    override fun onCreate() {
        super.onCreate()
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_PACKAGE_ADDED)
            addAction(Intent.ACTION_PACKAGE_REMOVED)
            addAction(Intent.ACTION_PACKAGE_CHANGED)
            // Package broadcasts carry package: data URIs, so without this scheme the filter would
            // match none of them.
            addDataScheme("package")
        }
        registerReceiver(packageReceiver, filter)
    }

    override fun onDestroy() {
        unregisterReceiver(packageReceiver)
        // The helper is closed and dropped, so a later databaseHelper call would open a new one.
        dbHelper?.close()
        dbHelper = null
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder = binder

    @Synchronized
    fun databaseHelper(): SQLiteOpenHelper {
        // Synchronized so two threads cannot each create their own helper.
        return dbHelper ?: DatabaseHelper(this).also { dbHelper = it }
    }

    /**
     * When the app was last opened from here, in milliseconds; 0 when never.
     */
    fun lastOpenTime(info: ResolveInfo): Long {
        // Example: package com.example.tv with activity com.example.tv.Main flattens to
        // com.example.tv/com.example.tv.Main, which is looked up in the primary-key column.
        val component = ComponentName(info.activityInfo.packageName, info.activityInfo.name).flattenToString()
        databaseHelper().readableDatabase.query(TABLE_APP_ITEMS, arrayOf(COLUMN_LAST_OPEN), "$COLUMN_COMPONENT=?",
            arrayOf(component), null, null, null).use { cursor ->
            return if (cursor.moveToFirst()) cursor.getLong(0) else 0L
        }
    }

    /**
     * Records the launch time in the background; the list is then reloaded in its new order.
     */
    fun markLaunched(item: AppItem) {
        // Launch intents without an explicit component are not recorded.
        val component = item.launchIntent.component ?: return
        // invalidate runs only after the write completes, so listeners that reload see the new
        // time; a failed write goes to the error action and sends no broadcast.
        Completable.fromAction(LastOpenWriter(this, component, Date()))
            .subscribeOn(Schedulers.io())
            .doOnCompleted { invalidate() }
            .subscribe(LastOpenLogAction(this, component), LastOpenErrorAction(this, component))
    }

    fun invalidate() {
        appsLoaded = false
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(APP_LIST_INVALIDATED))
    }

    fun log(message: String) {
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, message)
    }

    class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            // One row per component; last_open defaults to 0, which matches lastOpenTime's
            // never-opened value.
            db.execSQL("CREATE TABLE $TABLE_APP_ITEMS ($COLUMN_COMPONENT TEXT PRIMARY KEY, $COLUMN_LAST_OPEN INTEGER NOT NULL DEFAULT 0)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        }
    }

    companion object {
        const val TAG = "LaunchItemsManager"
        const val APP_LIST_INVALIDATED = "LaunchItemsManager.APP_LIST_INVALIDATED"
        const val DATABASE_NAME = "launch_items.db"
        const val TABLE_APP_ITEMS = "app_items"
        const val COLUMN_COMPONENT = "component"
        const val COLUMN_LAST_OPEN = "last_open"
    }
}
