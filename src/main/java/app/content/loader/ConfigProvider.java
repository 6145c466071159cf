/*
 * Static holder for the values the content layer reads from configuration: the
 * carrier/product/version path, the data and secure hosts, and the OAuth client id and secret. The
 * public static fields appContext, operatorConfig and vendingSession are dereferenced without null
 * checks, so they must be assigned before any getter runs. Each getter first calls
 * AppConfig.instance.checkConfig(), then chooses its value and passes it through pickFirstValid.
 * resolveUrl is a standalone function that joins a URL template to a base host.
 */
package app.content.loader;

import android.content.Context;

import app.common.CollectionUtils;
import app.content.account.impl.DefaultAccountManager;
import app.content.config.AppConfig;
import app.assets.OperatorConfig;
import app.assets.OperatorSelector;
import app.recents.vid.VidManager;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.rest.data.Operator;
import com.symerex.client.rest.data.Vid;
import com.ncc.tv.platform.R;

import kotlin.jvm.functions.Function2;

public final class ConfigProvider {

    /**
     * Joins the three parts in getConfigPath; carrier "c", product "p" and version "1" give
     * "c/p/1".
     */
    private static final String VALUE_SEPARATOR = "/";

    /**
     * Read by getHost and getSecureHost for the bundled default host strings.
     */
    public static Context appContext;

    public static Function2<String, String, String> formatter;

    public static OperatorConfig clientConfig;

    /**
     * Its selectedOperator supplies dataDns to getHost and getSecureHost; the selector itself must
     * not be null when they run.
     */
    public static OperatorSelector operatorConfig;

    /**
     * Supplies carrier, product and version, and performs the decrypt calls that produce the
     * bundled client credentials.
     */
    public static VidManager vendingSession;

    /**
     * Returns the carrier reported by the vid manager.
     */
    public static String getCarrier() {
        Boolean enabled = Boolean.TRUE;
        // Each call runs checkConfig before the carrier is read from vendingSession.
        AppConfig.instance.checkConfig();
        if (enabled.equals(null)) {
            AppConfig.requireConfig(R.string.pref_config_carrier);
        }
        return pickFirstValid(null, "", vendingSession.getCarrier());
    }

    /**
     * Returns the product reported by the vid manager.
     */
    public static String getProduct() {
        Boolean enabled = Boolean.TRUE;
        AppConfig.instance.checkConfig();
        if (enabled.equals(null)) {
            AppConfig.requireConfig(R.string.pref_config_product);
        }
        return pickFirstValid(null, "", vendingSession.getProduct());
    }

    /**
     * Returns the version reported by the vid manager.
     */
    public static String getVersion() {
        Boolean enabled = Boolean.TRUE;
        AppConfig.instance.checkConfig();
        if (enabled.equals(null)) {
            AppConfig.requireConfig(R.string.pref_config_version);
        }
        return pickFirstValid(null, "", vendingSession.getVersion());
    }

    /**
     * Return combined config path containing carrier/product/version formatted as a path.
     */
    public static String getConfigPath() {
        // Calls each getter in turn, so checkConfig runs three times per path; a null part is
        // appended as the text "null".
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(getCarrier());
        strBuilder.append(VALUE_SEPARATOR);
        strBuilder.append(getProduct());
        strBuilder.append(VALUE_SEPARATOR);
        strBuilder.append(getVersion());
        return strBuilder.toString();
    }

    /**
     * Resolves a URL template against a base host: a template that has its own scheme stays as it
     * is, any other one is put under the base (https when the base names no scheme).
     */
    public static final Function2<String, String, String> resolveUrl = (base, template) -> {
        // Null templates and absolute http or https URLs come back unchanged without touching
        // base, so base may be null only in these cases.
        if (template == null || template.startsWith("http://") || template.startsWith("https://")) {
            return template;
        }
        String root = base.contains("://") ? base : "https://" + base;
        return root.replaceAll("/+$", "") + "/" + template.replaceAll("^/+", "");
    };

    /** The host that templates are resolved against: the data host of the configuration. */
    public static String getDefault() {
        return getHost();
    }

    /**
     * Returns the selected operator's data DNS, or the default config host.
     */
    public static String getHost() {
        Boolean enabled = Boolean.TRUE;
        AppConfig.instance.checkConfig();
        if (enabled.equals(null)) {
            AppConfig.requireConfig(R.string.pref_config_host);
        }
        Operator selectedOperator = operatorConfig.selectedOperator;
        String dataDns;
        // The operator's dataDns is used only when an operator is selected and its value is not
        // blank; otherwise the bundled default host string is used.
        if (selectedOperator != null && CollectionUtils.isNotBlank(selectedOperator.dataDns)) {
            dataDns = operatorConfig.selectedOperator.dataDns;
        } else {
            dataDns = appContext.getString(R.string.default_config_host);
        }
        return pickFirstValid(null, "", dataDns);
    }

    /**
     * Returns the selected operator's data DNS, or the default secure config host.
     */
    public static String getSecureHost() {
        Boolean enabled = Boolean.TRUE;
        AppConfig.instance.checkConfig();
        if (enabled.equals(null)) {
            AppConfig.requireConfig(R.string.pref_config_host);
        }
        Operator selectedOperator = operatorConfig.selectedOperator;
        String dataDns;
        if (selectedOperator != null && CollectionUtils.isNotBlank(selectedOperator.dataDns)) {
            dataDns = operatorConfig.selectedOperator.dataDns;
        } else {
            // This is the only difference from getHost: when the selected operator has a dataDns,
            // both methods return that same value.
            dataDns = appContext.getString(R.string.default_config_secure_host);
        }
        return pickFirstValid(null, "", dataDns);
    }

    /**
     * Returns the client id of the current vid, falling back to the bundled encrypted client id.
     */
    public static String getClientId() {
        Boolean enabled = Boolean.TRUE;
        AppConfig.instance.checkConfig();
        String fallback = null;
        if (enabled.equals(null)) {
            AppConfig.requireConfig(R.string.pref_config_client_id);
        }
        // A stored vid comes first: its own oauth_client_id is used when it is not blank, and
        // otherwise the bundled encrypted id is decrypted.
        Vid vid = UserPreferences.getInstance().getVid();
        String clientId;
        if (vid != null) {
            if (CollectionUtils.isNotBlank(vid.oauth_client_id)) {
                clientId = vid.oauth_client_id;
            } else {
                clientId = vendingSession.decrypt("+M4QdISz59Z/G+rSb19tXaKPFnWVraORLxyEqaaSUjSTpJGos55hADdUheDN/M/ihLxabhstm6OHsUUgAjKBtTAEblnxxU1/");
            }
        } else if (((DefaultAccountManager) AppManager.accountManager).getSession().getUser() != null) {
            // Without a vid, a session with a signed-in user takes its own decrypt call, while an
            // anonymous session falls through to the bundled encrypted id.
            clientId = vendingSession.decrypt("");
        } else {
            clientId = vendingSession.decrypt("+M4QdISz59Z/G+rSb19tXaKPFnWVraORLxyEqaaSUjSTpJGos55hADdUheDN/M/ihLxabhstm6OHsUUgAjKBtTAEblnxxU1/");
        }
        return !CollectionUtils.isNotBlank(null) ? clientId : fallback;
    }

    /**
     * Returns the client secret of the current vid, falling back to the bundled encrypted client secret.
     */
    public static String getClientSecret() {
        Boolean enabled = Boolean.TRUE;
        AppConfig.instance.checkConfig();
        String fallback = null;
        if (enabled.equals(null)) {
            AppConfig.requireConfig(R.string.pref_config_client_secret);
        }
        Vid vid = UserPreferences.getInstance().getVid();
        String clientSecret;
        if (vid != null) {
            if (CollectionUtils.isNotBlank(vid.oauth_client_secret)) {
                clientSecret = vid.oauth_client_secret;
            } else {
                // Unlike getClientId, the bundled secret is decrypted through the cipher to bytes,
                // which new String turns into text using the platform default charset.
                byte[] decrypted = vendingSession.cipher.decrypt("q85NdNKz5dZ+G+XSbF9lXaKPEHWcraKRLRyEqaaSADSXpJmos55hAGZUg+Ca/M/i3bwMbhUtxaOJsUYgAzLQtWUEPFn8xUp/");
                clientSecret = new String(decrypted);
            }
        } else if (((DefaultAccountManager) AppManager.accountManager).getSession().getUser() != null) {
            clientSecret = vendingSession.decrypt("");
        } else {
            byte[] decrypted = vendingSession.cipher.decrypt("q85NdNKz5dZ+G+XSbF9lXaKPEHWcraKRLRyEqaaSADSXpJmos55hAGZUg+Ca/M/i3bwMbhUtxaOJsUYgAzLQtWUEPFn8xUp/");
            clientSecret = new String(decrypted);
        }
        return !CollectionUtils.isNotBlank(null) ? clientSecret : fallback;
    }

    /**
     * Checks the arguments in order and returns the first that CollectionUtils.isNotBlank accepts;
     * if the first two are rejected, the third is returned as it is, even when it is blank or
     * null.
     */
    public static String pickFirstValid(String value1, String value2, String value3) {
        if (CollectionUtils.isNotBlank(value1)) {
            return value1;
        }
        if (CollectionUtils.isNotBlank(value2)) {
            return value2;
        }
        return value3;
    }

}
