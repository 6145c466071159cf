/*
 * Holds the list of operators a user can pick and the one chosen. It saves the choice in
 * preferences and passes its VID to VidManager. At construction a saved operator is restored only
 * when the feature flag is on, a saved operator exists and the user is logged in. Setting operator
 * always updates selectedOperator too.
 */
package app.assets

import app.content.loader.PreferenceStore
import app.recents.vid.VidManager
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.rest.data.Operator
import com.symerex.client.rest.data.OperatorList
import app.logging.Logger2
import app.recents.assets.AssetLoader
import com.symerex.client.connect.core.log.event.EventConstants.LogLevel

class OperatorSelector(val vidManager: VidManager, val sharedPrefs: PreferenceStore) {
    var operators: List<Operator> = listOf()
    var operator: Operator? = null
        set(value) {
            field = value
            // Keeps the field the config provider reads in step with operator, including the
            // assignment made in init.
            selectedOperator = value
        }

    /** The chosen operator, as the config provider reads it. */
    @JvmField
    var selectedOperator: Operator? = null

    init {
        if (isEnabled()) {
            operator = sharedPrefs.getSelectedOperator()
            operator?.let {
                vidManager.setVid(it.toVid())
            }
        }
    }

    /**
     * Fills [operators] from the bundled operator list ("operators.json", the operator service's
     * list format), unless it is filled already.
     */
    fun loadOperators(assets: AssetLoader): List<Operator> {
        // The list is read only while operators is empty. An asset that yields no operators leaves
        // it empty, so the next call reads the asset again.
        if (operators.isEmpty()) {
            val json = assets.readText(OPERATOR_LIST_ASSET)
            // A missing asset gives null text, which becomes an empty list rather than an error.
            val list = if (json != null) sharedPrefs.gson.fromJson(json, OperatorList::class.java) else null
            operators = list?.operators_list.orEmpty().map {
                Operator(operatorName = it.operator_name, operatorGuid = it.operator_guid,
                        carrier = it.carrier, dataDns = it.data_dns, product = it.product, version = it.version)
            }
            Logger2.getInstance().log(TAG, LogLevel.DEBUG, "loaded {} operators", operators.size)
        }
        return operators
    }

    /** Makes the operator the chosen one: it is saved for later starts and its VID is used. */
    fun select(chosen: Operator) {
        // Through the setter this also updates selectedOperator before the choice is saved and the
        // VID changes.
        operator = chosen
        sharedPrefs.editor.putString("operator_selected_data", sharedPrefs.gson.toJson(chosen))
        sharedPrefs.editor.apply()
        vidManager.setVid(chosen.toVid())
    }

    fun isEnabled(): Boolean {
        return FeatureFlags.isOperatorSelectionEnabled() && sharedPrefs.getSelectedOperator() != null && sharedPrefs.isLoggedIn
    }

    companion object {
        private const val TAG = "OperatorSelector"
        const val OPERATOR_LIST_ASSET = "operators.json"
    }
}
