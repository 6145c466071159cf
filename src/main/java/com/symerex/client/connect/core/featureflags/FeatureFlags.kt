package com.symerex.client.connect.core.featureflags

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.symerex.client.connect.core.AppManager

/**
 * The operator's feature switches. They come from the operator's bundled feature_flags.json
 * (a JSON object of names to booleans, e.g. {"dvr": true}) through [load]; a switch that the
 * file does not name has its default.
 */
object FeatureFlags {

    private val values: MutableMap<String, Boolean> = HashMap()

    /** Replaces the switches with those of the JSON object; null or unreadable JSON clears them. */
    @JvmStatic
    fun load(json: String?) {
        val parsed: JsonObject? = try {
            if (json.isNullOrEmpty()) null else JsonParser.parseString(json).takeIf { it.isJsonObject }?.asJsonObject
        } catch (e: RuntimeException) {
            null
        }
        synchronized(values) {
            values.clear()
            parsed?.entrySet()?.forEach { (name, value) ->
                if (value.isJsonPrimitive) {
                    values[name] = value.asJsonPrimitive.let { if (it.isBoolean) it.asBoolean else it.asString.toBoolean() }
                }
            }
        }
    }

    /** Sets one switch. */
    @JvmStatic
    fun set(name: String, enabled: Boolean) {
        synchronized(values) { values[name] = enabled }
    }

    @JvmStatic
    fun isEnabled(name: String, default: Boolean = false): Boolean = synchronized(values) { values[name] } ?: default

    /** One switch, read through isEnabled/getValue(property) by the code that reads it as a delegate. */
    class Flag(val name: String, private val default: Boolean = false) {
        fun isEnabled(property: Any?): Boolean = isEnabled(name, default)
        fun getValue(property: Any?): Boolean = isEnabled(name, default)
    }

    @JvmField val viewershipDataSharing = Flag("viewership_data_sharing")
    @JvmField val personalizedAds = Flag("personalized_ads")
    @JvmField val `inHomeCheckEnabled$delegate` = Flag("in_home_check")

    /** Property references of the flags above, in the slots their Java readers pass them from. */
    @JvmField val `$$delegatedProperties`: Array<Any?> = arrayOfNulls(32)

    @JvmStatic val isSelectOperatorEnabled: Boolean get() = isEnabled("select_operator")
    @JvmStatic val isVidFeatureEnabled: Boolean get() = isEnabled("vid_feature")
    @JvmStatic val isAuthenticationErrorCodeEnabled: Boolean get() = isEnabled("authentication_error_code")

    @JvmStatic fun isVidSelectionEnabled(): Boolean = isEnabled("vid_selection")
    @JvmStatic fun isCountlyEnabled(): Boolean = isEnabled("countly")
    @JvmStatic fun isPhoneFlavor(): Boolean = isEnabled("phone_flavor", true)
    @JvmStatic fun isOutOfHomeAllowed(): Boolean = isEnabled("out_of_home_allowed", true)
    @JvmStatic fun isOperatorSelectionEnabled(): Boolean = isEnabled("operator_selection")
    @JvmStatic fun isMultiVidEnabled(): Boolean = isEnabled("multi_vid")
    @JvmStatic fun isDvrEnabled(): Boolean = isEnabled("dvr")
    @JvmStatic fun isRecordingEnabled(): Boolean = isEnabled("recording")
    @JvmStatic fun isChannelNumberEntryEnabled(): Boolean = isEnabled("channel_number_entry")
    @JvmStatic fun isChannelNumberEnabled(): Boolean = isEnabled("channel_number", true)
    @JvmStatic fun isChannelInfoAreaEnabled(): Boolean = isEnabled("channel_info_area")
    @JvmStatic fun isProductGroupUpgradeCheckEnabled(): Boolean = isEnabled("product_group_upgrade_check")
    @JvmStatic fun isAppVersionUpgradeCheckEnabled(): Boolean = isEnabled("app_version_upgrade_check")
    @JvmStatic fun isOptionalLoggingEnabled(): Boolean = isEnabled("optional_logging")
    @JvmStatic fun isMultiLanguageEnabled(): Boolean = isEnabled("multi_language")
    @JvmStatic fun isMenuProfileEnabled(): Boolean = isEnabled("menu_profile")
    @JvmStatic fun isLoginCancelEnabled(): Boolean = isEnabled("login_cancel")
    /** On TV the main menu offers Sign In to a logged-out user (MenuModel), so TV browses logged out by default. */
    @JvmStatic fun isLoggedOutBrowsingEnabled(): Boolean = isEnabled("logged_out_browsing", AppManager.isTv())
    @JvmStatic fun isGeoFenceCheckDisabled(): Boolean = isEnabled("geo_fence_check_disabled")
    @JvmStatic fun isChangeProviderEnabled(): Boolean = isEnabled("change_provider")
    @JvmStatic fun isAppInTab3(): Boolean = isEnabled("app_in_tab3")
}
