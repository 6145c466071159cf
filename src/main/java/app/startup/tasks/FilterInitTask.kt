/*
 * Startup task that builds the parental-filter lookup tables once and, when client config enables
 * it, creates the shared measurement AppSdk once. Filter categories are parsed from the
 * "filter_metadata" config JSON into ParentalFilterCache's static fields. Entries the dictionary
 * cannot name are pruned, and the rest are indexed by type, by subcategory id and by genre. Both
 * steps are guarded by state on shared objects, so repeated runs skip finished work. The task
 * completes at the end even when SDK setup hits a JSONException.
 */
package app.startup.tasks

import android.content.Context
import app.ConfigStore
import app.content.loader.FilterCategoryListType
import app.content.loader.ParentalFilterCache
import app.di.AppComponent.RestComponent
import app.logging.Logger2
import app.player.nielsen.NielsenProxy
import app.task.sequence.ContextTask
import com.google.gson.GsonBuilder
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.filters.FilterCategory
import com.symerex.client.connect.core.filters.FilterSubcategory
import com.symerex.client.connect.core.filters.FilterType
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.ncc.tv.platform.R
import app.common.CollectionUtils
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

class FilterInitTask(val filterManager: ParentalFilterCache,
                     val nielsenProxy: NielsenProxy,
                     val clientConfig: ClientConfig,
                     context: Context) : ContextTask(context) {
    override fun isCompleted(): Boolean {
        return false
    }

    override fun execute() {
        val level = LogLevel.DEBUG
       // The initialized flag is set even when metadata parses to null, so a null result leaves
       // categories null and is not retried.
       if(!filterManager.initialized) {
           ParentalFilterCache.categories = null
           // Categories are cleared and genres replaced before parsing, so no genre entries from
           // an earlier load remain.
           ParentalFilterCache.genres = HashMap()
           val metadata = ConfigStore.getInstance().getString("filter_metadata")
           val type = FilterCategoryListType(filterManager).type
           ParentalFilterCache.categories =
                   GsonBuilder().create().fromJson<MutableList<FilterCategory>>(metadata, type)
           val allType = FilterType.ALL
           val categories = ParentalFilterCache.categories
           if (categories != null) {
               ParentalFilterCache.categoriesByType = HashMap()
               ParentalFilterCache.subcategoriesById = HashMap()
               val dictionary = (AppManager.dependencies as RestComponent).clientDictionary()
               val iterator = categories.iterator()
               while (iterator.hasNext()) {
                   val category = iterator.next()
                   try {
                       // An id with no matching Type constant throws IllegalArgumentException,
                       // which is caught below to log and drop the category.
                       category.type = FilterCategory.Type.valueOf(category.id.uppercase(Locale.ROOT))
                       val displayName = dictionary.getStringByKey(category.id)
                       // Categories without a dictionary name are dropped before being indexed by
                       // type.
                       if (CollectionUtils.isEmpty(displayName)) {
                           iterator.remove()
                           continue
                       }
                       category.displayName = displayName
                       ParentalFilterCache.categoriesByType.put(category.type, category)
                       // Every category starts with an "all" entry
                       val allSubcategory = FilterSubcategory(allType.getKey(),
                               dictionary.getString(R.string.category_filter_all_text))
                       allSubcategory.category = category
                       // The "all" entry is inserted at index 0 before the loop, so it also goes
                       // through the dictionary-name check below and can be dropped there.
                       category.subcategories.add(0, allSubcategory)
                       val subIterator = category.subcategories.iterator()
                       while (subIterator.hasNext()) {
                           val subcategory = subIterator.next()
                           val subDisplayName = dictionary.getStringByKey(subcategory.id)
                           if (CollectionUtils.isEmpty(subDisplayName)) {
                               subIterator.remove()
                               continue
                           }
                           subcategory.displayName = subDisplayName
                           subcategory.category = category
                           ParentalFilterCache.subcategoriesById.put(subcategory.id, subcategory)
                           // Only non-"all" subcategories of TV or music genre categories feed the
                           // genre map. Each part returned by CollectionUtils.split of searchValue
                           // maps to the display name, and the display name also maps to itself,
                           // so display name "Comedy" gives genres["Comedy"] = "Comedy".
                           if (allType.getKey() != subcategory.id
                                   && (FilterCategory.Type.FILTER_CAT_TV_GENRE == category.type
                                   || FilterCategory.Type.FILTER_CAT_MUSIC_GENRE == category.type)) {
                               for (searchValue in CollectionUtils.split(subcategory.searchValue)) {
                                   ParentalFilterCache.genres.put(searchValue, subDisplayName)
                               }
                               ParentalFilterCache.genres.put(subDisplayName, subDisplayName)
                           }
                       }
                   } catch (error: IllegalArgumentException) {
                       Logger2.getInstance().log(ParentalFilterCache.TAG, level,
                               "Unsupported filter category: {}", category.id)
                       iterator.remove()
                   }
               }
               Logger2.getInstance().log(ParentalFilterCache.TAG, level, "Supported genres: {}",
                       ParentalFilterCache.genres.keys.toString())
           }
           filterManager.initialized = true
       }

        if (clientConfig.getBoolean("enable_nielsen_logging")){
            val proxy = nielsenProxy
            val taskContext = context
            // The static appSdk makes setup happen once per process; later runs only log.
            if (NielsenProxy.appSdk != null) {
                Logger2.getInstance().log(NielsenProxy.TAG, level, "NielsenSDK already initialized:")
            } else {
                proxy.context = taskContext.applicationContext
                val isAndroidTv = AppManager.isAndroidTv()
                // FIRE_TV is checked first, so it wins over the Android TV check.
                val appId = if (AppManager.getDeviceType() == DeviceType.FIRE_TV) {
                    proxy.context.getString(R.string.nielsen_app_id_firetv)
                } else if (isAndroidTv) {
                    proxy.context.getString(R.string.nielsen_app_id_android_tv)
                } else {
                    proxy.context.getString(R.string.nielsen_app_id_android)
                }
                try {
                    val config = JSONObject().put("appid", appId)
                            .put("appname", proxy.context.getString(R.string.app_name))
                            .put("sfcode", proxy.context.getString(R.string.nielsen_sfcode))
                            .put("appVersion", "2.0")
                    NielsenProxy.appSdk = com.nielsen.app.sdk.AppSdk(proxy.context, config, proxy.Notifier(null))
                } catch (error: JSONException) {
                    Logger2.getInstance().log(NielsenProxy.TAG, LogLevel.ERROR,
                            "failed to init Nielsen:" + error.message)
                }
            }
        }

        // Reached on every path, including when enable_nielsen_logging is off.
        taskComplete()
    }

}
