/*
 * Starts the app under Robolectric with a paused main looper and drives its alert path end to end.
 * Tests raise alerts as screens do: through an activity's onAlert with GenericAlert or ErrorAlert
 * builders, the network error dialogs, the toast helper or the purchase check. Each test then
 * idles the looper and inspects the newest dialog. The helpers read that dialog from ShadowDialog
 * and gather every visible text in its window, so assertions compare rendered Dictionary strings,
 * not builder fields. Tests that end on the sign-in screen sign in before returning.
 */
package com.ncc.tv.platform.alerts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ncc.tv.platform.R;
import com.ncc.tv.platform.start.Start;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.ui.ToastHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.content.loader.DialogHelper;
import app.content.loader.NetworkErrorDialogs;
import app.content.loader.dictionary.Dictionary;
import app.recents.BaseActivity;
import app.recents.ChannelRouter;
import app.toast.alert.AlertBase;
import app.toast.alert.AlertManager;
import app.toast.alert.AlertQueue;
import app.toast.alert.ErrorAlert;
import com.symerex.client.connect.core.ui.alert.ErrorType;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;
import app.toast.alert.GenericAlert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Alerts, toasts and dialogs of the started app, against the stand-in server: the alerts that the
 * screens raise and hand to the alert manager, shown one at a time on the screen in front.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
public class AlertsTest {

    static {
        // the stand-in at the app's host setting
        Start.startServer();
    }

    /** Each test is a fresh start of the app; the alert state is process-wide, so it starts afresh too. */
    @Before
    public void freshAlertState() {
        // Nulling the static instance gives an empty queue; the AlertManager is installed last, so
        // it is the presenter the fresh state works with.
        AlertQueue.instance = null;
        AlertBase.resetDialog();
        AlertBase.setAlertPresenter(new AlertManager());
    }

    /** Leaves no alert up for the next test. */
    @After
    public void dismissAlerts() {
        // Dismissal comes before the resets, so a dialog still up is closed on screen, not only
        // dropped from the static state.
        AlertBase.forceDismissAnyVisibleAlert();
        AlertBase.resetDialog();
        AlertQueue.instance = null;
    }

    @Test
    public void confirmationOnTheMainScreenGivesBackThePressedButton() throws Exception {
        // The cast to BaseActivity is what gives access to onAlert, the way screens hand alerts to
        // the manager.
        BaseActivity screen = (BaseActivity) Start.startSignedIn("anna@example.com", "harbour-lights");
        List<Integer> pressed = new ArrayList<>();
        GenericAlert.Builder builder = new GenericAlert.Builder();
        builder.title = "Delete recording?";
        // The close text goes to the negative slot, which is the button pressed below.
        builder.setButtonTextIds(R.string.ok, -1, R.string.close);
        // The method reference records the raw button value the listener receives, here
        // DialogInterface.BUTTON_NEGATIVE (-2).
        builder.buttonListener = pressed::add;
        screen.onAlert(builder.build());
        // In PAUSED looper mode the posting of the alert waits in the queue; idling runs it, so
        // the dialog exists before shownAlert reads it.
        Start.idle(screen);

        AlertDialog dialog = shownAlert();
        assertTrue(texts(dialog).contains("Delete recording?"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Start.idle(screen);

        // Exactly one entry: the listener ran once for the single click.
        assertEquals(List.of(DialogInterface.BUTTON_NEGATIVE), pressed);
        assertFalse(dialog.isShowing());
        // The shared visibility flag must drop too; while it is set, a non-queueable alert is
        // refused, as the one-at-a-time test shows.
        assertFalse(AlertBase.isAlertVisible());
    }

    @Test
    public void wrongPasswordShowsTheTypedSignInErrorAndTryAgainClearsThePassword() throws Exception {
        Activity screen = Start.launch(60_000L);
        TextView password = screen.findViewById(R.id.login_edit_passwd);
        ((TextView) screen.findViewById(R.id.login_edit_username)).setText("anna@example.com");
        password.setText("low-tide");
        screen.findViewById(R.id.login_btn_signin).performClick();
        // follow returns the activity in front after the click; a failed sign-in stays on
        // LoginActivity, checked next.
        screen = Start.follow(screen, 20_000L);

        assertEquals("LoginActivity", screen.getClass().getSimpleName());
        AlertDialog dialog = shownAlert();
        List<String> texts = texts(dialog);
        Dictionary dictionary = Dictionary.getInstance();
        // Passing texts.toString() as the message lists everything collected when a string is
        // missing.
        assertTrue(texts.toString(), texts.contains(dictionary.getString(R.string.username_password_incorrect_label)));
        assertTrue(texts.toString(), texts.contains(dictionary.getString(R.string.error_incorrect_credentials)));
        // Try again is the negative button; its label is checked before it is pressed.
        Button tryAgain = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(dictionary.getString(R.string.sign_in_carrier_failure_dialog_btn_try_again), tryAgain.getText().toString());
        tryAgain.performClick();
        Start.idle(screen);

        assertFalse(dialog.isShowing());
        // The same password TextView is read after the dialog closes; the click has emptied it.
        assertEquals("", password.getText().toString());
        signIn(screen);
    }

    @Test
    public void errorAlertsTakeTheirTypesTextsCodeAndFatalRules() throws Exception {
        BaseActivity screen = (BaseActivity) Start.startSignedIn("anna@example.com", "harbour-lights");
        Dictionary dictionary = Dictionary.getInstance();

        // a network error while the device is online: the network manager's dialog takes its place
        screen.onAlert(new ErrorAlert.Builder(new IOException("connection reset")).build());
        Start.idle(screen);
        AlertDialog online = shownAlert();
        assertEquals(dictionary.getString(R.string.network_settings), online.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Closing it with the negative button lets the next alert come up as a new dialog, which
        // assertNotSame below checks.
        online.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Start.idle(screen);

        // a server failure made fatal: its type's texts, the code under the message, only the close button
        List<ErrorType> dismissed = new ArrayList<>();
        // Response.error needs a body; an empty one with no media type is enough to build a 503
        // HttpException.
        ErrorAlert.Builder server = new ErrorAlert.Builder(new HttpException(Response.error(503, ResponseBody.create("", (MediaType) null))));
        // asFatal makes the dialog non-cancelable with only the close button, both asserted below.
        server.withDiagnosticCode("SRV-503").asFatal();
        server.dismissListener = dismissed::add;
        screen.onAlert(server.build());
        Start.idle(screen);
        AlertDialog dialog = shownAlert();
        assertNotSame(online, dialog);
        List<String> texts = texts(dialog);
        assertTrue(texts.toString(), texts.contains(dictionary.getString(R.string.server_error_alert_title)));
        // The diagnostic code follows the message after a newline, so the exact visible text is
        // the message string plus a newline and SRV-503.
        assertTrue(texts.toString(), texts.contains(dictionary.getString(R.string.server_error_alert_message) + "\nSRV-503"));
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(dictionary.getString(R.string.close), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.idle(screen);
        assertFalse(dialog.isShowing());
        // The dismiss listener got the error type the 503 was mapped to, once.
        assertEquals(List.of(ErrorType.SERVER_ERROR), dismissed);
    }

    @Test
    public void longMessageToastIsShownAgainUntilItsDeadline() throws Exception {
        Activity screen = Start.startSignedIn("anna@example.com", "harbour-lights");
        // Counts are compared relatively, since toasts from startup may already be counted.
        int before = ShadowToast.shownToastCount();
        // The last argument sets the deadline. The idles below total 3, then 8, then 17 seconds of
        // looper time: a repeat before the deadline, none after it.
        ToastHelper.show(screen, "This programme is not available on this device", 7L);
        Start.idle(screen);
        int shown = ShadowToast.shownToastCount();
        assertTrue(shown > before);
        assertEquals("This programme is not available on this device", ShadowToast.getTextOfLatestToast());

        // After 3 seconds the toast has been shown again, so the count is above the first show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue("shown again before the deadline", ShadowToast.shownToastCount() > shown);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // This count is taken once past the deadline; any later show would change it.
        int atDeadline = ShadowToast.shownToastCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        // 9 more seconds of looper time add no toast.
        assertEquals("none after the deadline", atDeadline, ShadowToast.shownToastCount());
    }

    @Test
    public void noNetworkDialogsOfferSettingsContinueAndGoWhenTheNetworkIsBack() throws Exception {
        Activity screen = Start.launch(60_000L);
        disconnect(screen);
        List<String> ran = new ArrayList<>();
        // The callbacks record their names in order. The two string ids become the neutral
        // (continue) and negative (retry) labels; the test checks retry and presses the neutral
        // button.
        NetworkErrorDialogs.showNetworkSettingsDialog(() -> ran.add("dismiss"), () -> ran.add("retry"),
                () -> ran.add("continue"), R.string.continue_alert_button_title, R.string.retry);
        Start.idle(screen);

        // raised without an activity, it shows on the sign-in screen in front
        AlertDialog dialog = shownAlert();
        // The dialog's context wraps the activity, so its base context tells which screen it is
        // shown on.
        assertSame(screen, ((ContextWrapper) dialog.getContext()).getBaseContext());
        Dictionary dictionary = Dictionary.getInstance();
        assertEquals(dictionary.getString(R.string.network_settings), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(dictionary.getString(R.string.retry), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.idle(screen);
        // Robolectric records the started intent instead of opening settings;
        // getNextStartedActivity reads it back.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        assertTrue("settings leave the dialog up", dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Start.idle(screen);
        assertFalse(dialog.isShowing());
        // Continue ran its own action first and then the dismiss action; retry never ran.
        assertEquals(List.of("continue", "dismiss"), ran);

        // the no-connection dialog (exit) goes away by itself when the network comes back
        NetworkErrorDialogs.showNoConnectionDialog(() -> ran.add("exit"));
        Start.idle(screen);
        AlertDialog noConnection = shownAlert();
        assertNotSame(dialog, noConnection);
        assertEquals(dictionary.getString(R.string.exit_app), noConnection.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The connectivity broadcast follows the Wi-Fi change, so receivers see the network as
        // back.
        Start.connectWifi(screen);
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Start.idle(screen);
        assertFalse(noConnection.isShowing());
        // The list is unchanged: the dialog closing on reconnect does not run the exit action.
        assertEquals(List.of("continue", "dismiss"), ran);
        signIn(screen);
    }

    @Test
    public void channelOutsideTheSubscriptionShowsTheNotPurchasedAlert() throws Exception {
        Activity screen = Start.startSignedIn("anna@example.com", "harbour-lights");
        // The guide refresh is awaited, so the lineup lookup below finds its channel.
        AppManager.startupManager.getEpgRepository().refresh().await();
        ContentData premium = ChannelRouter.toContentData(AppManager.channelManager.getLineup().getChannelByNumber(102L));

        // ensurePurchased reports false and raises the alert itself; the test only idles and reads
        // the dialog.
        assertFalse(DialogHelper.ensurePurchased(premium, screen));
        Start.idle(screen);
        AlertDialog dialog = shownAlert();
        String message = Dictionary.getInstance().getString(R.string.purchase_alert_message);
        // Matched with startsWith, since the shown message may carry more text after the
        // dictionary string.
        assertTrue(texts(dialog).toString(), texts(dialog).stream().anyMatch(text -> text.startsWith(message)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.idle(screen);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void alertsShowOneAtATimeAndWaitForAScreenInFront() throws Exception {
        BaseActivity screen = (BaseActivity) Start.startSignedIn("anna@example.com", "harbour-lights");
        List<String> failed = new ArrayList<>();
        // Two queueable alerts and one non-queueable alert are raised back to back, before any
        // idling.
        screen.onAlert(alert("First", true, null));
        screen.onAlert(alert("Second", true, null));
        screen.onAlert(alert("Third", false, () -> failed.add("Third")));
        Start.idle(screen);
        AlertDialog first = shownAlert();
        assertTrue(texts(first).contains("First"));
        // By the first idle, the refusal callback has run for Third while First is up, and the
        // queued Second has not shown.
        assertEquals("a non-queueable alert is refused while one is up", List.of("Third"), failed);

        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The queued Second appears within 300 ms of looper time after First closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AlertDialog second = shownAlert();
        assertNotSame(first, second);
        assertTrue(texts(second).contains("Second"));
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.idle(screen);
        assertFalse(AlertBase.isAlertVisible());

        // raised while no screen is in front: shown once one is
        Instrumentation instrumentation = new Instrumentation();
        // Pausing through Instrumentation leaves no resumed screen without finishing the activity.
        instrumentation.callActivityOnPause(screen);
        // Shown directly rather than through onAlert; with no screen in front it waits, and
        // resuming the activity brings it up.
        alert("Fourth", false, null).show();
        Start.idle(screen);
        assertFalse(AlertBase.isAlertVisible());
        instrumentation.callActivityOnResume(screen);
        Start.idle(screen);
        assertTrue(texts(shownAlert()).contains("Fourth"));
    }

    /** Signs in on the sign-in screen, so that no test leaves the startup waiting on it. */
    private static void signIn(Activity login) throws InterruptedException {
        ((TextView) login.findViewById(R.id.login_edit_username)).setText("anna@example.com");
        ((TextView) login.findViewById(R.id.login_edit_passwd)).setText("harbour-lights");
        login.findViewById(R.id.login_btn_signin).performClick();
        // Any screen other than MainActivity within the wait fails the sign-in.
        assertEquals("MainActivity", Start.follow(login, 60_000L).getClass().getSimpleName());
    }

    /** The Wi-Fi stays, but without internet access. */
    private static void disconnect(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A new capabilities object starts empty, so adding only the Wi-Fi transport leaves out
        // internet access.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    /**
     * Builds a title-only GenericAlert; failed may be null when a refusal does not matter to the
     * test.
     */
    private static AlertBase alert(String title, boolean queueable, AlertBase.FailedToShowCallback failed) {
        GenericAlert.Builder builder = new GenericAlert.Builder();
        builder.title = title;
        builder.isQueueable = queueable;
        builder.failedToShowCallback = failed;
        return builder.build();
    }

    private static AlertDialog shownAlert() {
        // The newest dialog Robolectric has seen, which may be a closed one; the checks here fail
        // the test in that case.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no alert shown", dialog);
        assertTrue("the alert is not showing", dialog.isShowing());
        return dialog;
    }

    private static List<String> texts(AlertDialog dialog) {
        List<String> texts = new ArrayList<>();
        // Walking from the decor view collects the title, message and button labels alike.
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Only VISIBLE TextViews count, and their text is trimmed, so hidden views and padding
        // whitespace never match.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
