/*
 * Records when a component was last opened as a single row in the app_items table. The call runs a
 * trace section around one database transaction. Inside it, the code first updates the row
 * matching the flattened component name, and it inserts that row only when no row was updated.
 */
package app.launcher.items

import android.content.ComponentName
import android.content.ContentValues
import android.os.Trace
import com.symerex.client.connect.tv.launcher.apps.LaunchItemsManager
import java.util.Date

/**
 * Updates the database when the last opened for a component is changed.
 */
class LastOpenWriter(val launchItemsManager: LaunchItemsManager, val componentName: ComponentName, val lastOpen: Date) : rx.functions.Action0 {

  private companion object {

    const val COLUMN_LAST_OPEN = "last_open"

    const val COLUMN_COMPONENT = "component"

    const val TABLE_APP_ITEMS = "app_items"

  }

  // region API

  override fun call() {
    // The helper comes from the manager, which owns the database and its lifetime.
    val dbHelper = launchItemsManager.databaseHelper()
    Trace.beginSection("writeLastOpen")
    try {
      val writableDatabase = dbHelper.writableDatabase
      writableDatabase.beginTransactionNonExclusive()
      try {
        val cv = ContentValues(2)
        // The Date is stored as epoch milliseconds.
        cv.put(COLUMN_LAST_OPEN, lastOpen.time)
        val updateCount = writableDatabase.update(TABLE_APP_ITEMS, cv, "$COLUMN_COMPONENT=?", arrayOf(componentName.flattenToString()))
        // A new component updates 0 rows. The same ContentValues then gets the component added, so
        // the insert writes both columns.
        if (updateCount < 1) {
          // we didn't have the item in the database yet, so insert it.
          cv.put(COLUMN_COMPONENT, componentName.flattenToString())
          writableDatabase.insert(TABLE_APP_ITEMS, COLUMN_COMPONENT, cv)
        }
        // This is reached only if nothing above threw. Otherwise endTransaction rolls back, so a
        // failed insert never leaves a half-written row.
        writableDatabase.setTransactionSuccessful()
      } finally {
        writableDatabase.endTransaction()
      }
    } finally {
      // The outer finally keeps beginSection and endSection paired even when opening the database
      // fails.
      Trace.endSection()
    }

  }

  // endregion

}
