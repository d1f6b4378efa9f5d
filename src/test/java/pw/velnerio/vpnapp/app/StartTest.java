package pw.velnerio.vpnapp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.billing.BillingHelper;
import appserver.LocalAppServer;
import handlers.UrlUtils;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

/** The start: StartActivity as the launcher (or a shared link) starts it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Each test gets a new folder, deleted after it, for the server files and the Remote Config
     * file.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    SharedPreferences prefs;

    @Before
    public void setUp() {
        AppFixture.reset();
        // Offline, the consent screen asks no outside host for the ad vendor config.
        AppFixture.online(false);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The intent the launcher starts the app with (from the manifest). */
    static Intent launcher() {
        // This is null if the manifest declares no launcher activity for the package, and the
        // first test then fails on getComponent.
        return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("pw.velnerio.vpnapp");
    }

    static StartActivity start(Intent intent) {
        // setup() runs the whole create, start and resume sequence before the startup task has
        // given its result.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        // Until the startup task's result shows the consent screen or opens the main screen.
        for (int i = 0; i < 100 && !activity.consentRequested && !activity.isFinishing(); i++) {
            AppFixture.settle(100);
        }
        // This lets work posted after the switch finish, such as the consent views filling in or
        // the finish taking effect.
        AppFixture.settle(200);
        return activity;
    }

    String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void launcherStartHasItsThemeAndASecondStartThatIsNotTheTaskRootFinishes() {
        // Without this reset, a handler left by an earlier test could pass the instanceof check,
        // so the check proves that this start sets it.
        RxJavaPlugins.reset();
        assertEquals(StartActivity.class.getName(), launcher().getComponent().getClassName());
        StartActivity first = start(launcher());
        assertEquals(R.style.AppTheme, first.getThemeResId());
        assertTrue(RxJavaPlugins.getErrorHandler() instanceof UrlUtils);
        assertFalse(first.isFinishing());

        ActivityController<StartActivity> second = Robolectric.buildActivity(StartActivity.class, launcher());
        // Not being the task root is what tells the app this is a second start on top of a running
        // task.
        shadowOf(second.get()).setIsTaskRoot(false);
        second.create();
        assertTrue(second.get().isFinishing());
        // A null binding shows that the second start finishes before its layout is inflated.
        assertNull(second.get().binding);
    }

    @Test
    public void installationIdAndInstallTimeAreStoredOnce() {
        start(launcher());
        String id = prefs.getString(string(R.string.pref_key_installation_id), null);
        long time = prefs.getLong(string(R.string.pref_key_first_start), 0);
        assertNotNull(id);
        assertTrue(time > 0);
        // The second start uses the same preferences, so equal values show that both are written
        // only when absent.
        start(launcher());
        assertEquals(id, prefs.getString(string(R.string.pref_key_installation_id), null));
        assertEquals(time, prefs.getLong(string(R.string.pref_key_first_start), 0));
    }

    @Test
    public void acceptStoresTheConsentSetsCollectionAndOpensTheMainScreen() {
        StartActivity activity = start(launcher());
        // Turning the switch off before accepting makes both collection preferences and
        // Crashlytics collection false.
        activity.binding.analyticsSwitch.setChecked(false);
        activity.binding.acceptButton.performClick();

        assertTrue(prefs.getBoolean("pref_consent_given", false));
        assertTrue(prefs.getBoolean("pref_consent_pa_given", false));
        assertFalse(prefs.getBoolean(string(R.string.prefKey_usage_collection), true));
        assertFalse(prefs.getBoolean(string(R.string.prefKey_data_collection), true));
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        assertEquals(Boolean.FALSE, crashlytics.collectionEnabled);
        assertEquals(prefs.getString(string(R.string.pref_key_installation_id), null), crashlytics.userId);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void acceptWithNonPersonalisedAdsStoresThatChoice() {
        StartActivity activity = start(launcher());
        activity.binding.acceptNpaButton.performClick();

        assertTrue(prefs.getBoolean("pref_consent_given", false));
        assertFalse(prefs.getBoolean("pref_consent_pa_given", true));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void payButtonShowsThePriceBuysAndAnOwnedPurchaseLeavesOnlyAccept() {
        // The product must exist before the start, because the pay label is "<consent_pay>
        // <price>" and uses the price string exactly as given.
        BillingClient.addTestProduct("no_ads_2017", BillingClient.ProductType.INAPP, "€1.99");
        StartActivity activity = start(launcher());
        assertEquals(string(R.string.consent_pay) + " €1.99", activity.binding.payButton.getText().toString());
        assertTrue(activity.binding.payButton.isEnabled());

        activity.binding.payButton.performClick();
        AppFixture.settle(100);
        // The store answers that the user owns it already.
        BillingHelper.getInstance(activity).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED).build(), null);
        assertFalse(activity.binding.payButton.isEnabled());
        assertFalse(activity.binding.acceptNpaButton.isEnabled());
        assertEquals(string(R.string.consent_accept_continue), activity.binding.acceptButton.getText().toString());
    }

    @Test
    public void returningUserGoesStraightToTheMainScreenAndRefreshesTheRemoteConfig() throws Exception {
        // commit writes synchronously, so the flag is stored before the activity reads it.
        prefs.edit().putBoolean("pref_consent_given", true).commit();
        new LocalAppServer(temp.getRoot()).writeRemoteConfig();
        StartActivity activity = start(launcher());

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // The written file has no data_ciphers value, so this value comes from the app's defaults.
        assertEquals("AES-128-CBC", config.defaults.get("data_ciphers"));
        assertNotNull(config.fetched);
        assertEquals(470, prefs.getInt("fa_refresh_version", 0));
    }

    /** A returning user opens https://appserver.example/s/<id>; MainActivity starts with the intent. */
    static MainActivity openLink(String id, Predicate<MainActivity> done) {
        StartActivity start = start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://appserver.example/s/" + id)));
        Intent next = shadowOf(start).getNextStartedActivity();
        // Robolectric only records the started intent, so MainActivity is built from it here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // As in start, this gives up after 100 rounds, and the caller's assertions decide the
        // result.
        for (int i = 0; i < 100 && !done.test(main); i++) {
            AppFixture.settle(100);
        }
        return main;
    }

    @Test
    public void sharedLinkSelectsItsServerFromTheApi() throws Exception {
        File folder = temp.getRoot();
        AppFixture.write(folder, "s/vpn7.csv", AppFixture.csv(
                AppFixture.row("vpn7", "127.0.0.7", 9000000, "JP", "Japan", 3600000L, "tcp", 443)));
        LocalAppServer server = AppFixture.startServer(folder);
        prefs.edit().putBoolean("pref_consent_given", true).commit();

        openLink("vpn7", main -> MainApp.StateCacheHolder.stateCache.getActiveServerVO() != null);
        server.stop();
        assertEquals("vpn7", MainApp.StateCacheHolder.stateCache.getActiveServerVO().hostName);
    }

    @Test
    public void unknownSharedIdShowsTheErrorDialog() throws Exception {
        LocalAppServer server = AppFixture.startServer(temp.getRoot());
        prefs.edit().putBoolean("pref_consent_given", true).commit();

        MainActivity main = openLink("nosuch",
                activity -> activity.getSupportFragmentManager().findFragmentByTag("single_error") != null);
        server.stop();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("single_error"));
    }
}
