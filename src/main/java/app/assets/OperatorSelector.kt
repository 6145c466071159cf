package app.assets

import app.content.loader.PreferenceStore
import app.recents.vid.VidManager
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.rest.data.Operator

class OperatorSelector(val vidManager: VidManager, val sharedPrefs: PreferenceStore) {
    var operators: List<Operator> = listOf()
    var operator: Operator? = null

    /**
     * Restores the saved operator at construction and passes its vid to the vid manager.
     */
    init {
        if (isEnabled()) {
            operator = sharedPrefs.getSelectedOperator()
            operator?.let {
                vidManager.setVid(it.toVid())
            }
        }
    }

    /**
     * True only when the flag is on, an operator is saved and the user is logged in. Preferences
     * are read on every call.
     */
    fun isEnabled(): Boolean {
        return FeatureFlags.isOperatorSelectionEnabled() && sharedPrefs.getSelectedOperator() != null && sharedPrefs.isLoggedIn
    }
}
