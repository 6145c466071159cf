/*
 * Static helpers that build text and alerts shown to the user while loading content: a no-results
 * message, a purchase gate with its alert, a DNS error alert and a disaster recovery alert. Text
 * comes from the Dictionary singleton. When the purchase alert is dismissed,
 * VendingRefreshOnDismiss refreshes the vending session.
 */
package app.content.loader;

import android.content.Context;
import android.content.res.Resources;

import app.recents.ErrorChecker;
import app.content.dialog.MessageDialog;
import app.content.loader.dictionary.Dictionary;
import app.content.purchase.PurchaseChecker;
import app.diagnostics.AlertStyle;
import app.toast.alert.AlertBuilder;
import app.toast.alert.ErrorAlert;
import app.toast.alert.GenericAlert;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.ui.alert.ErrorType;
import com.symerex.client.connect.core.util.ImmutableMap;
import com.ncc.tv.platform.R;

public class DialogHelper {

    /**
     * Queries longer than this are cut to this many characters, followed by the dictionary's
     * ellipsis string.
     */
    private static final int MAX_QUERY_TRUNCATION_LENGTH = 50;

    public static String noResultsMessage(String query) {
        String truncatedQuery;
        // A 60-character query becomes its first 50 characters plus the ellipsis, and a
        // 50-character query is kept whole; a null query throws NullPointerException.
        if (query.length() > MAX_QUERY_TRUNCATION_LENGTH) {
            truncatedQuery = query.substring(0, MAX_QUERY_TRUNCATION_LENGTH)
                    + Dictionary.getInstance().getString(R.string.ellipsis);
        } else {
            truncatedQuery = query;
        }
        // The {QUERY} placeholder in the message resource is replaced with the query, truncated or
        // not.
        return Dictionary.getInstance()
                .format(R.string.no_search_results_message, ImmutableMap.of("{QUERY}", truncatedQuery));
    }

    /**
     * Returns true only for purchased content. Unpurchased content shows the purchase alert with
     * no dismiss action and returns false, and null content returns false without an alert.
     */
    public static boolean ensurePurchased(ContentData contentData, Context context) {
        if (contentData == null) {
            return false;
        }
        if (PurchaseChecker.isPurchased(contentData)) {
            return true;
        } else {
            showPurchaseAlert(contentData, context, null);
            return false;
        }
    }

    /**
     * Shows a generic DNS error alert unless the error checker has already handled the error.
     */
    public static void showDnsError(int messageId, Throwable error, ErrorChecker errorChecker) {
        // Errors that the checker reports as handled produce no alert at all.
        if (errorChecker.isHandled(error)) {
            return;
        }

        AlertBuilder alertBuilder = new ErrorAlert.Builder(ErrorType.GENERIC_ERROR);
        alertBuilder.titleId = R.string.no_dns_title;
        alertBuilder.messageId = messageId;
        alertBuilder.show();
    }

    /**
     * onDismissAction may be null; when present, it runs before the vending refresh once the
     * dialog is dismissed.
     */
    public static void showPurchaseAlert(ContentData data, Context context, Runnable onDismissAction) {
        Resources resources = context.getResources();
        Dictionary dictionary = Dictionary.getInstance();
        MessageDialog.Builder dialogBuilder = new MessageDialog.Builder("Not purchased: content data ref type: "
                + data.refType + " content id: " + data.contentId);
        // The dictionary entry purchase_alert_title is used, with the bundled resource string as
        // the default.
        String title = dictionary.getString("purchase_alert_title", resources.getString(R.string.purchase_alert_title));
        dialogBuilder.titleId = -1;
        dialogBuilder.title = title;
        dialogBuilder.setMessage(dictionary.getString(R.string.purchase_alert_message));
        AlertStyle alertStyle = new AlertStyle("MED");
        alertStyle.size = 13;
        dialogBuilder.setStyle(alertStyle);
        dialogBuilder.prepare();
        dialogBuilder.onDismissListener = new VendingRefreshOnDismiss(onDismissAction);
        dialogBuilder.show();
    }

    /**
     * Only a message and an OK button are set on this alert.
     */
    public static void showDisasterRecoveryAlert() {
        AlertBuilder alertBuilder = new GenericAlert.Builder();
        alertBuilder.messageId = R.string.disaster_recovery_message_play;
        alertBuilder.positiveButtonTextId = R.string.ok;
        alertBuilder.show();
    }
}
