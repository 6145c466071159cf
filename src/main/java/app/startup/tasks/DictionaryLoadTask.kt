/*
 * Loads the localized string dictionary during startup. It picks a dictionary file name, reads the
 * bundled default strings from assets, then downloads the named dictionary through the REST
 * connector. Success, error and termination each hand the dictionary to a separate action object.
 * The subscriber records the device language and the app language in the logger context. Both
 * outcomes broadcast the same completion intent and call taskComplete, so a failed download does
 * not stop startup, and isCompleted reports the task done whenever the network is offline.
 */
package app.startup.tasks

import android.content.Context
import android.content.Intent
import app.recents.ComponentProvider
import app.content.loader.dictionary.Dictionary
import app.content.loader.dictionary.DictionaryDataAction
import app.content.loader.dictionary.DictionaryLanguageAction
import app.content.loader.dictionary.DictionaryStoreAction
import app.content.loader.dictionary.LanguageResolver
import app.di.AppComponent.RestComponent
import app.logging.Logger2
import app.task.sequence.ContextTask
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.event.EventConstants
import app.common.CollectionUtils
import java.util.Locale

public class DictionaryLoadTask
    (
        private val dictionary: Dictionary,
        private val localBroadcastManager: androidx.localbroadcastmanager.content.LocalBroadcastManager,
        context: Context) : ContextTask(context) {

    override fun execute() {
        val languageResolver = LanguageResolver()

        val dictionaryName = ComponentProvider.getClientConfig().getString("dictionary_filename")
        // A configured name wins; otherwise the name is built from the resolved language, so a
        // language code of fr gives dictionary_fr.json.
        val dictName: String = if (CollectionUtils.isNotEmpty(dictionaryName)) {
            dictionaryName
        } else "dictionary_" + languageResolver.languageCode + ".json"

        // load the bundled default strings
        val assetSource = dictionary.assetSource
        val defaultStringsJson = assetSource.reader.readFile(assetSource.rootPath + "/default_flavoured_strings.json")
        // The default strings are set before the download starts, so they are present even when
        // the request fails.
        dictionary.defaultStrings = Gson().fromJson(defaultStringsJson, JsonObject::class.java)

        // The data action runs only on a successful download, the store action only on an error,
        // and the language action after either outcome.
        val completable: rx.Completable
        completable = if (CollectionUtils.isEmpty(dictName)) {
            dictionary.logger.warn("No dictionary resource name provided.")
            rx.Completable.complete()
        } else {
            (AppManager.dependencies as RestComponent).mobiRestConnector.coreServices.getStaticDictionary(dictName).toSingle()
                    .doOnSuccess(DictionaryDataAction(dictionary, context, languageResolver, dictName))
                    .doAfterTerminate(DictionaryLanguageAction(dictionary, languageResolver))
                    .doOnError(DictionaryStoreAction(dictionary, dictName, languageResolver, context))
                    .toCompletable()
        }

        completable.subscribe(object : rx.CompletableSubscriber  {
            override fun onSubscribe(d: rx.Subscription) {
                val logger = Logger2.getInstance()
                logger.logContext.deviceInfo.DeviceLanguage = LanguageResolver.getDeviceLanguage()
            }

            override fun onCompleted() {
                Logger2.getInstance().log("Startup Sequence", EventConstants.LogLevel.INFO, "Loaded Client Dictionary")

                val language =  languageResolver.languageCode
                // Turns the language code into its English display name for the log context, so fr
                // becomes French.
                val lbLanguage: String =   Locale(language).getDisplayLanguage(Locale.ENGLISH)

                val logger = Logger2.getInstance()
                logger.logContext.appInfo.AppLanguage = lbLanguage

                localBroadcastManager.sendBroadcast(Intent("action-download-task-completed"))
                taskComplete()
            }

            override fun onError(e: Throwable) {
                Logger2.getInstance().log("Startup Sequence", EventConstants.LogLevel.ERROR,
                        "Failed to load Client Dictionary: $e")

                // even if the task failed, broadcast to continue normal app execution
                localBroadcastManager.sendBroadcast(Intent("action-download-task-completed"))
                taskComplete()
            }
        })
    }

    override fun isCompleted(): Boolean {
        val restComponent: RestComponent? =
                AppManager.dependencies as RestComponent
        // While the network is offline, the task counts as already complete.
        return !restComponent!!.networkManager.isNetworkOnline
    }
}
