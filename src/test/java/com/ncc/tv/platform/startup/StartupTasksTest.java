package com.ncc.tv.platform.startup;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ncc.tv.platform.R;
import com.ncc.tv.platform.start.Start;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.filters.FilterCategory;
import com.symerex.client.connect.core.lifecycle.AppStartupSequence;
import com.symerex.client.connect.core.media.constants.SupportedMediaType;
import com.symerex.client.connect.mobile.MainShellActivity;
import com.symerex.client.vending.VendingManager;
import com.symerex.client.vending.VendingState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.content.loader.ParentalFilterCache;
import app.content.loader.PreferenceStore;
import app.content.loader.dictionary.Dictionary;
import app.logging.Logger2;
import app.player.nielsen.NielsenProxy;
import app.recents.device.DeviceManager;
import app.startup.tasks.ConfigRefreshTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The startup tasks of the foreground sequence, each seen from the app's start against the
 * stand-in server: internet wait, version check (deny, force, suggest), client config, dictionary,
 * device check, registration and deregistration, vending, filter tables, Nielsen, geo-fence,
 * location, runtime permissions, launch analytics and the thumbnail templates.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
public class StartupTasksTest {

    /** Alerts and overlays go with the app at the end of each test. */
    @After
    public void closeDialogs() throws InterruptedException {
        closeAllDialogs();
    }

    static void closeAllDialogs() throws InterruptedException {
        // a sign-in screen left open holds the app's login thread (shared by the whole test run)
        // until the user leaves it: leave it as the user backs out, with the app's startup
        // stopped first (else its sign-in task asks again, and would take the next test's sign-in)
        if (AppManager.appLifecycle != null) {
            AppManager.appLifecycle.getStartupSequence().stop();
        }
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcastSync(new Intent("symerex.intent.action.LOGIN_SCREEN_CANCELLED"));
        Thread.sleep(300L);
        app.toast.alert.AlertBase.forceDismissAnyVisibleAlert();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        app.toast.alert.AlertBase.resetDialog();
        ShadowDialog.reset();
    }

    /** The dialog on screen that shows the view, or the text. */
    static Dialog shownDialog(int viewId, String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog.isShowing() && (viewId != 0 ? dialog.findViewById(viewId) != null : dialogText(dialog).contains(text))) {
                return dialog;
            }
        }
        return null;
    }

    private static AppStartupSequence.SequenceState state() {
        return AppManager.appLifecycle.getStartupSequence().getState();
    }

    /** The device's network is up (Wi-Fi) with or without internet access. */
    private static void setInternet(Context context, boolean internet) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        if (internet) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    /** The app as installed in the given version. */
    private static void installVersion(String version) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = version;
    }

    static List<String> dialogText(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    // 1. wait for the internet before starting, and go on when it comes
    @Test
    public void startWaitsForTheInternetAndGoesOnWhenItComes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Start.prepareDevice(context);
        setInternet(context, false);
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(MainShellActivity.class, launcher).setup().get();
        for (int i = 0; i < 40; i++) {
            Start.idle(splash);
        }
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertEquals(AppStartupSequence.SequenceState.INITIALIZING, state());

        setInternet(context, true);
        Activity screen = Start.follow(splash, 60_000L);
        assertEquals("LoginActivity", screen.getClass().getSimpleName());
    }

    /** Starts the app from its launcher; returns the splash. */
    private static Activity startSplash() {
        Context context = RuntimeEnvironment.getApplication();
        Start.prepareDevice(context);
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(MainShellActivity.class, launcher).setup().get();
    }

    /** Opens the app's own link the screen started, as Android resolves it. */
    private static Activity openLink(Activity from, String host) throws Exception {
        for (int i = 0; i < 200; i++) {
            Start.idle(from);
            Intent next = shadowOf(from).peekNextStartedActivity();
            if (next != null && next.getData() != null && host.equals(next.getData().getHost())) {
                shadowOf(from).getNextStartedActivity();
                android.content.pm.ResolveInfo target = from.getPackageManager().resolveActivity(next, 0);
                next.setClassName(target.activityInfo.packageName, target.activityInfo.name);
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(target.activityInfo.name);
                return Start.follow(Robolectric.buildActivity(type, next).setup().get(), 10_000L);
            }
        }
        throw new AssertionError("no link to " + host);
    }

    // 2. a version the server denies is stopped, also on a cold start, where the server's answer
    // comes before the splash is on screen
    @Test
    public void deniedVersionIsStopped() throws Exception {
        installVersion("1.5.0");
        app.content.loader.UpgradeChecker.getInstance().upgradeCheck = null;
        // a fresh process: no screen of an earlier test's app listens for alerts
        app.toast.alert.AlertQueue.instance = null;
        Context context = RuntimeEnvironment.getApplication();
        Start.prepareDevice(context);
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        org.robolectric.android.controller.ActivityController<MainShellActivity> starting =
                Robolectric.buildActivity(MainShellActivity.class, launcher).create();
        for (int i = 0; i < 200 && app.content.loader.UpgradeChecker.getInstance().upgradeCheck == null; i++) {
            Thread.sleep(50L);
        }
        Thread.sleep(200L);
        Activity splash = starting.start().postCreate(null).resume().visible().get();
        Dialog alert = null;
        for (int i = 0; i < 200 && (alert == null || !alert.isShowing()); i++) {
            Start.idle(splash);
            alert = ShadowDialog.getLatestDialog();
        }
        assertTrue(dialogText(alert).contains("This version of the app is no longer supported. Please update."));
        assertEquals(AppStartupSequence.SequenceState.INITIALIZING, state());

        alert.dismiss();
        Start.idle(splash);
        assertEquals(AppStartupSequence.SequenceState.FAILED, state());
    }

    // 2. a forced upgrade offers no way on: only the store
    @Test
    public void forcedUpgradeOffersOnlyTheUpgrade() throws Exception {
        installVersion("2.10.0");
        Activity screen = openLink(startSplash(), "upgrade");
        assertEquals("ForceUpgradeActivity", screen.getClass().getSimpleName());
        List<String> texts = Start.screenText(screen);
        assertTrue(texts.toString(), texts.contains("A new version is required."));
        assertFalse(texts.contains(screen.getString(R.string.upgrade_later)));
        clickText(screen, screen.getString(R.string.upgrade_now));
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.example.com/store/apps/harbour-tv", store.getDataString());
    }

    private static void clickText(Activity activity, String text) {
        clickText(activity.getWindow().getDecorView(), text);
    }

    static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse("no view shows " + text, found.isEmpty());
        found.get(0).performClick();
    }

    // 3. the client configuration is fetched and applied
    @Test
    public void clientConfigurationIsFetchedAndApplied() throws Exception {
        ConfigRefreshTask.lastRefreshMillis = 0;
        Start.launch(60_000L);
        assertEquals(240, PreferenceStore.getInstance().prefs.getInt("mobile_session_length_minutes", 0));
        assertTrue(((app.di.AppComponent.RestComponent) AppManager.dependencies).getAuthController().getConfig().getSinglePassAuthEnabled());
        assertTrue(AppManager.Companion.getStartupManager().getRestUrl().getUses52Api());
        assertNotEquals(0, ConfigRefreshTask.lastRefreshMillis);
    }

    // 4. the localized dictionary is loaded
    @Test
    public void dictionaryIsLoaded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final AtomicInteger loaded = new AtomicInteger();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                loaded.incrementAndGet();
            }
        }, new IntentFilter("action-download-task-completed"));
        Start.launch(60_000L);
        assertEquals(1, loaded.get());
        assertEquals("The email address or password is not correct.",
                Dictionary.getInstance().getString("error_incorrect_credentials"));
        assertEquals("English", Logger2.getLog().eventContext.appInfo.AppLanguage);
    }

    private static List<String> names(FilterCategory category) {
        List<String> names = new ArrayList<>();
        for (com.symerex.client.connect.core.filters.FilterSubcategory sub : category.getSubcategories()) {
            names.add(sub.getDisplayName());
        }
        return names;
    }

    // 8. audience measurement (the Nielsen stand-in) starts with the phone's app id
    @Test
    public void audienceMeasurementStarts() throws Exception {
        NielsenProxy.Companion.setAppSdk(null);
        Start.startSignedIn("anna@example.com", "harbour-lights");
        assertNotNull(NielsenProxy.Companion.getAppSdk());
        assertTrue(NielsenProxy.Companion.getAppSdk().isValid());
    }

    /** Runs a startup task in the started app as the sequence runs it; true once it completed. */
    private static java.util.concurrent.atomic.AtomicBoolean run(app.task.sequence.ContextTask task) {
        final java.util.concurrent.atomic.AtomicBoolean completed = new java.util.concurrent.atomic.AtomicBoolean();
        task.setListener(new app.task.sequence.Task.Listener() {
            @Override
            public void onCompleted() {
                completed.set(true);
            }

            @Override
            public void onError(Throwable throwable) {
                throw new AssertionError(throwable);
            }
        });
        task.execute();
        return completed;
    }

    // 10. the user's location is detected, and a refresh every poll interval follows
    @Test
    public void userLocationIsDetected() throws Exception {
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager locations = (android.location.LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        android.location.Location here = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
        here.setLatitude(34.09);
        here.setLongitude(-118.41);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER, here);
        com.symerex.client.connect.core.location.LocationDetectionManager.setLocationDetectionInProgress(false);
        com.symerex.client.connect.core.location.LocationDetectionManager.setLocationDetectionComplete(false);

        app.di.AppComponent.RestComponent graph = (app.di.AppComponent.RestComponent) AppManager.dependencies;
        java.util.concurrent.atomic.AtomicBoolean done = run(new app.startup.tasks.LocationCheckTask(
                main.getApplicationContext(), graph.getLocationDetectionManager(), graph.getDeviceInfo()));
        Start.idle(main);
        assertTrue(done.get());
        assertTrue(com.symerex.client.connect.core.location.LocationDetectionManager.isLocationDetectionComplete());
        assertEquals(900, com.symerex.client.connect.core.location.LocationDetectionManager.getPollTime());
        assertEquals(34.09, graph.getLocationChecker().getLocation().getLatitude(), 0.001);
    }

    // 13. the launch analytics context and the advertising id
    @Test
    public void launchAnalyticsContextIsFilled() throws Exception {
        Logger2.getLog().contextInitialized = false;
        Start.startSignedIn("anna@example.com", "harbour-lights");
        assertTrue(Logger2.getLog().contextInitialized);
        assertEquals("Android", Logger2.getLog().eventContext.deviceInfo.DeviceOS);
        // no Play Services on this device: the advertising id stays "0"
        assertEquals("0", Logger2.getLog().eventContext.deviceInfo.DeviceAdId);
        assertEquals("wifi", Logger2.getLog().eventContext.deviceInfo.DeviceNetworkType);
        assertEquals("acc-1001", Logger2.getLog().eventContext.userInfo.UserAccountID);
        assertFalse(PreferenceStore.getInstance().prefs.getString("anonymous_user_id", "").isEmpty());
    }

    // 14. the trick-play thumbnail URL templates are stored, one per media type and form
    @Test
    public void thumbnailTemplatesAreStored() throws Exception {
        // the templates are fetched once per process; this test starts a fresh one
        java.lang.reflect.Field fetched = app.startup.tasks.UrlTemplateTask.class.getDeclaredField("fetched");
        fetched.setAccessible(true);
        fetched.setBoolean(null, false);
        Start.launch(60_000L);
        PreferenceStore preferences = PreferenceStore.getInstance();
        String url = System.getProperty("start.server.url");
        assertEquals(url + "/thumbnails/live/{MEDIA_ID}/{TIME}.jpg",
                preferences.getThumbnailTemplate(false, SupportedMediaType.values()[0]));
        assertEquals(url + "/thumbnails/vod/{MEDIA_ID}/list.json",
                preferences.getThumbnailTemplate(true, SupportedMediaType.values()[1]));
        assertEquals(url + "/thumbnails/recording/{MEDIA_ID}/list.json",
                preferences.getThumbnailTemplate(true, SupportedMediaType.values()[2]));
    }

    /** The devices that the stand-in lists for the profile's account. */
    private static String serverDevices(String token, String profileId) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(
                System.getProperty("start.server.url") + "/core/v5/profiles/" + profileId + "/devices").openConnection();
        connection.setRequestProperty("Authorization", "Bearer " + token);
        try (java.io.InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper until the condition holds (or the time is up). */
    private static void await(Activity activity, java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Start.idle(activity);
        }
    }

    /** The user leaves the app and comes back to its screen: the startup sequence runs again. */
    private static void leaveAndComeBack(Activity main) throws InterruptedException {
        org.robolectric.android.controller.ActivityController<com.symerex.client.connect.mobile.MainActivity> screen =
                Robolectric.buildActivity(com.symerex.client.connect.mobile.MainActivity.class, main.getIntent()).setup();
        screen.pause().stop();
        Start.idle(main);
        screen.restart().resume();
    }

    // 5. this device is registered with the account at sign-in, and deregistered at sign-out
    @Test
    public void deviceIsRegisteredAndDeregistered() throws Exception {
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");
        assertEquals("MainActivity", main.getClass().getSimpleName());
        String deviceId = "5f3a9c2e7b1d4a60"; // Start.prepareDevice's ANDROID_ID
        assertNotNull(DeviceManager.instance.getRegisteredDevice());
        assertEquals(deviceId, DeviceManager.instance.getRegisteredDevice().native_device_id);
        String token = DeviceManager.getAuthController().getAccessToken();
        assertTrue(serverDevices(token, "prf-anna").contains(deviceId));

        // removed from the account meanwhile (on another of its devices): the check on the way
        // back into the app registers it again
        java.net.HttpURLConnection remove = (java.net.HttpURLConnection) new java.net.URL(System.getProperty("start.server.url")
                + "/core/v5/profiles/prf-anna/devices/" + deviceId).openConnection();
        remove.setRequestMethod("DELETE");
        remove.setRequestProperty("Authorization", "Bearer " + token);
        assertEquals(204, remove.getResponseCode());
        com.symerex.client.connect.core.device.DeviceManagerHelper check =
                ((app.client.shared.base.core.di.AppServices.Component) AppManager.dependencies).deviceManagerHelper();
        // the start before the sign-in had no one to check the device against
        assertFalse(check.isDeviceCheckDone());
        leaveAndComeBack(main);
        await(main, check::isDeviceCheckDone);
        assertTrue(serverDevices(token, "prf-anna").contains(deviceId));

        DeviceManager.getLoginController().interactiveLogOut();
        await(main, () -> DeviceManager.instance.getRegisteredDevice() == null);
        assertNull(DeviceManager.instance.getRegisteredDevice());
        assertFalse(serverDevices(token, "prf-anna").contains(deviceId));
    }

    // 5. an account at its device limit refuses this device: the sign-in does not go through, the
    // user is told why and asked to sign in again, and nothing is left registered (nothing to
    // deregister)
    @Test
    public void deviceOverTheLimitIsRefused() throws Exception {
        // a fresh process: no device registered
        DeviceManager.instance.setRegisteredDevice(null);
        Activity screen = Start.startSignedIn("carl@example.com", "lantern-bay");
        assertEquals("LoginActivity", screen.getClass().getSimpleName());
        assertNull(DeviceManager.instance.getRegisteredDevice());
        assertFalse(DeviceManager.getAuthController().isLoggedIn());
        assertEquals(AppStartupSequence.SequenceState.INITIALIZING, state());
        // the user is told why
        String why = "This account has reached its device limit: remove one of its devices to sign in on this one.";
        await(screen, () -> shownDialog(0, why) != null);
        Dialog refusal = shownDialog(0, why);
        assertNotNull(refusal);
        assertTrue(dialogText(refusal).contains(screen.getString(R.string.auth_failure_header)));
    }

    // 6. stale entitlements (a refresh that failed) are refreshed when the app starts again
    @Test
    public void staleEntitlementsAreRefreshed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        android.content.SharedPreferences purchases = context.getSharedPreferences(VendingManager.PREFS_NAME, Context.MODE_PRIVATE);
        purchases.edit().putStringSet(VendingManager.KEY_PURCHASED_SKUS, java.util.Collections.singleton("sku-basic")).commit();
        VendingManager vending = VendingManager.getInstance();
        // the sign-in loads the purchases
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");
        assertTrue(vending.isPurchased(Arrays.asList("sku-basic")));

        // a refresh failed (offline) while another purchase came in: stale
        purchases.edit().putStringSet(VendingManager.KEY_PURCHASED_SKUS, new java.util.HashSet<>(Arrays.asList("sku-basic", "sku-sports"))).commit();
        vending.getVendingState().setOfflineReason("java.net.UnknownHostException");
        vending.getVendingState().setRefreshState(VendingState.RefreshState.NEEDS_REFRESH);
        assertFalse(vending.isPurchased(Arrays.asList("sku-sports")));

        leaveAndComeBack(main);
        await(main, () -> vending.getVendingState().getRefreshState() == VendingState.RefreshState.UP_TO_DATE);
        assertEquals(VendingState.RefreshState.UP_TO_DATE, vending.getVendingState().getRefreshState());
        assertNull(vending.getVendingState().getOfflineReason());
        assertTrue(vending.isPurchased(Arrays.asList("sku-sports")));
    }

    /** The screen that one of the activities started, followed until it stays. */
    private static Activity nextScreen(Activity... from) throws Exception {
        for (int i = 0; i < 400; i++) {
            for (Activity activity : from) {
                Start.idle(activity);
                if (shadowOf(activity).peekNextStartedActivity() != null) {
                    return Start.follow(activity, 60_000L);
                }
            }
        }
        throw new AssertionError("no screen opened");
    }

    // 2. a version the server may upgrade: the app offers the upgrade and lets the user go on
    @Test
    public void optionalUpgradeLetsTheUserGoOn() throws Exception {
        installVersion("2.16.0");
        Activity splash = startSplash();
        Activity upgrade = openLink(splash, "upgrade");
        assertEquals("ForceUpgradeActivity", upgrade.getClass().getSimpleName());
        List<String> texts = Start.screenText(upgrade);
        assertTrue(texts.toString(), texts.contains("A new version is available."));
        assertTrue(texts.contains(upgrade.getString(R.string.upgrade_now)));

        clickText(upgrade, upgrade.getString(R.string.upgrade_later));
        Activity next = nextScreen(upgrade, splash);
        assertEquals("LoginActivity", next.getClass().getSimpleName());
    }

    // 7. the parental filter tables are built from the client configuration and read back; the
    // guide's filters are on
    @Test
    public void filterTablesAreBuiltAndReadBack() throws Exception {
        // the tables are built once per process; this test starts a fresh one
        ParentalFilterCache.INSTANCE = null;
        ParentalFilterCache.categories = null;
        ParentalFilterCache.genres = new java.util.HashMap<>();
        Start.startSignedIn("anna@example.com", "harbour-lights");

        List<FilterCategory> categories = ParentalFilterCache.categories;
        // radio is no kind the app filters by; an entry without a label is left out
        assertEquals(2, categories.size());
        assertEquals("TV shows", categories.get(0).getDisplayName());
        assertEquals(Arrays.asList("All", "News", "Sports"), names(categories.get(0)));
        assertEquals("Movies", ParentalFilterCache.categoriesByType.get(FilterCategory.Type.FILTER_CAT_MOVIE_GENRE).getDisplayName());
        assertEquals("Sports", ParentalFilterCache.subcategoriesById.get("filter_tv_genre_sports").getDisplayName());
        // the genre table as the parental filter reads it: the server's values (TV genres) to labels
        assertEquals(Arrays.asList("News", "Sports"), ParentalFilterCache.getInstance()
                .mapGenres(Arrays.asList("Newsmagazine", "Talk", "Sports", "News", "Drama")));

        assertTrue(core.epg.EpgFilterSettings.getInstance().enabled);
        List<String> filters = new ArrayList<>();
        for (com.symerex.client.connect.core.epg.LiveFilter filter : core.epg.EpgFilterSettings.getInstance().getFilters()) {
            filters.add(filter.display_name);
        }
        assertEquals(Arrays.asList("All channels", "News", "Sports", "Kids"), filters);
    }

    // 9. inside the service area the start goes on (the stand-in refuses by the client's address,
    // and every request here comes from 127.0.0.1: only this path runs)
    @Test
    public void insideTheServiceAreaTheStartGoesOn() throws Exception {
        Logger2.getLog().eventContext.locationInfo.ValidLocation = null;
        Activity screen = Start.launch(60_000L);
        assertEquals("LoginActivity", screen.getClass().getSimpleName());
        assertEquals("yes", Logger2.getLog().eventContext.locationInfo.ValidLocation);
    }

    // 11. a first start on a device that has not allowed the location: the splash asks; refused,
    // it asks again; allowed, the start goes on to the sign-in
    @Test
    public void firstStartAsksForTheLocationOnTheSplash() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Start.prepareDevice(context);
        String location = android.Manifest.permission.ACCESS_COARSE_LOCATION;
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(location);
        // never refused on this device (an earlier test's app of this JVM may have been)
        PreferenceStore.getInstance().setPermissionDontAskAgain(false);
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(MainShellActivity.class, launcher).setup().get();
        await(splash, () -> shownDialog(0, "Permission needed") != null);
        clickText(shownDialog(0, "Permission needed").getWindow().getDecorView(), "Give permission");
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(location), Arrays.asList(asked));

        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(location, true);
        splash.onRequestPermissionsResult(1, asked, new int[] {android.content.pm.PackageManager.PERMISSION_DENIED});
        Start.idle(splash);
        clickText(shownDialog(0, "Permission needed").getWindow().getDecorView(), "Give permission");

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        splash.onRequestPermissionsResult(1, asked, new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED});
        Activity screen = Start.follow(splash, 60_000L);
        assertEquals("LoginActivity", screen.getClass().getSimpleName());
        assertNull(shownDialog(0, "Permission needed"));
    }

    // 11. the runtime permissions: an explanation first; a refusal asks again, or, refused for
    // good, sends the user to the settings; granted there, the app goes on when it is back
    @Test
    public void runtimePermissionsAreAsked() throws Exception {
        Activity main = Start.startSignedIn("anna@example.com", "harbour-lights");
        String location = android.Manifest.permission.ACCESS_COARSE_LOCATION;
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(location);
        // the sequence's task, as it runs when the permission is missing
        java.util.concurrent.atomic.AtomicBoolean done = run(new app.startup.tasks.PermissionCheckTask(
                main.getApplicationContext(), app.content.loader.PermissionHandler.getInstance()));
        Start.idle(main);
        Dialog overlay = shownDialog(0, "Permission needed");
        assertNotNull(overlay);
        clickText(overlay.getWindow().getDecorView(), "Give permission");
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(location), Arrays.asList(asked));

        // refused once: asked again
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(location, true);
        main.onRequestPermissionsResult(1, asked, new int[] {android.content.pm.PackageManager.PERMISSION_DENIED});
        Start.idle(main);
        clickText(shownDialog(0, "Permission needed").getWindow().getDecorView(), "Give permission");
        // refused for good: the way is through the settings
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(location, false);
        main.onRequestPermissionsResult(1, asked, new int[] {android.content.pm.PackageManager.PERMISSION_DENIED});
        Start.idle(main);
        assertTrue(PreferenceStore.getInstance().prefs.getBoolean("dont_ask_again_permission_mode", false));
        clickText(shownDialog(0, "Permission needed").getWindow().getDecorView(), "Open settings");
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertTrue(settings.getAction(), settings.getAction().startsWith("android.settings."));
        Start.idle(main);
        assertFalse(done.get());

        // granted in the settings; back in the app, the task goes on
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        leaveAndComeBack(main);
        await(main, done::get);
        assertTrue(done.get());
    }
}
