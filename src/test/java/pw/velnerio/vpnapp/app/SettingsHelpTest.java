package pw.velnerio.vpnapp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.extras.ReviewCompleteListener;
import app.extras.ServerFilterState;
import app.misc.FilterFactoryTest;
import appserver.LocalAppServer;
import pw.velnerio.vpnapp.app.list.ServerViewHolder;
import review.ReviewFlowListener;

/** Settings and their result, rate the app, feedback, help, privacy and legal links. */
@RunWith(RobolectricTestRunner.class)
public class SettingsHelpTest {
    static final String MARKET = "market://details?id=pw.velnerio.vpnapp";
    static final String WEB_STORE = "https://play.google.com/store/apps/details?id=pw.velnerio.vpnapp";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        AppFixture.reset();
    }

    /**
     * Settles 100 ms so the preference fragment is attached before the caller looks it up.
     */
    static SettingsActivity open(Intent intent) {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        AppFixture.settle(100);
        return activity;
    }

    /**
     * The target extra names the preference screen to open, such as privacy_preferencescreen.
     */
    static SettingsActivity open(String target) {
        return open(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra("target", target));
    }

    static PreferenceFragmentCompat screen(SettingsActivity activity) {
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Throws NullPointerException if the key is not on the shown screen.
     */
    static void click(SettingsActivity activity, String key) {
        screen(activity).findPreference(key).performClick();
        AppFixture.settle(100);
    }

    /**
     * Holds only while row 0 is laid out; otherwise the view holder is null and this throws.
     */
    static boolean firstRowShowsItsAddress(MainActivity main) {
        ServerViewHolder row = (ServerViewHolder) main.serverList.findViewHolderForAdapterPosition(0);
        return row.subtitleView.getText().toString().contains(row.server.ip);
    }

    @Test
    public void settingChangeReturnsOkAndTheMainScreenRebuildsItsRows() {
        MainApp.StateCacheHolder.stateCache.setAllServers(new ArrayList<>(FilterFactoryTest.ALL));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        AppFixture.settle(300);
        assertTrue(firstRowShowsItsAddress(main));

        shadowOf(main).clickMenuItem(2131296334);
        // The menu item starts settings for a result. The same intent is passed back with the
        // result below.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // The main screen is paused and stopped as when settings covers it, so the restart and
        // result below follow the platform order.
        controller.pause().stop();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, request).setup();
        // A rotation: the restored fragment is created before the activity hands it its settings.
        settings.recreate();
        AppFixture.settle(100);
        click(settings.get(), "pref_key_list_show_address");
        settings.get().onBackPressed();
        settings.pause().stop().destroy();
        // RESULT_OK comes from the preference change and is still readable after destroy.
        assertEquals(Activity.RESULT_OK, shadowOf(settings.get()).getResultCode());

        // The result is delivered between restart and resume, as the platform does. The rows
        // rebuild on resume, now without the address.
        controller.restart();
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        controller.resume();
        AppFixture.settle(300);
        assertFalse(firstRowShowsItsAddress(main));
    }

    @Test
    public void privacySwitchesSetTheCollectionAndTheConsentCanBeWithdrawn() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putBoolean("pref_consent_given", true).commit();
        // null means never set, so the FALSE below can only come from the switch.
        FirebaseCrashlytics.getInstance().collectionEnabled = null;
        SettingsActivity privacy = open("privacy_preferencescreen");
        assertEquals("Privacy", privacy.getTitle().toString());

        click(privacy, "prefKey_data_collection");
        assertEquals(Boolean.FALSE, FirebaseCrashlytics.getInstance().collectionEnabled);
        assertEquals(privacy.getString(R.string.promise_stop_collecting_data), ShadowToast.getTextOfLatestToast());
        click(privacy, "prefKey_usage_collection");
        assertFalse(prefs.getBoolean("prefKey_usage_collection", true));
        // The switch changes set RESULT_OK on the privacy screen as well.
        assertEquals(Activity.RESULT_OK, shadowOf(privacy).getResultCode());

        // Confirming the dialog clears the stored consent.
        click(privacy, "prefKey_show_consent");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFixture.settle(100);
        assertFalse(prefs.getBoolean("pref_consent_given", true));
    }

    @Test
    public void serverLookupSwitchStaysOnOnlyWhileTheApiAnswers() throws Exception {
        LocalAppServer server = AppFixture.startServer(tmp.newFolder());
        SettingsActivity settings = open((Intent) null);
        SwitchPreference lookup = screen(settings).findPreference("prefKey_server_search");
        // The switch stays on only after the lookup API answers, checked here after 1 s.
        lookup.performClick();
        AppFixture.settle(1000);
        assertTrue(lookup.isChecked());

        server.stop();
        // Off and on again with the server stopped: the check fails and the switch turns itself
        // off. It is polled for up to 5 s.
        lookup.performClick();
        lookup.performClick();
        for (long end = System.currentTimeMillis() + 5000; lookup.isChecked() && System.currentTimeMillis() < end; ) {
            AppFixture.settle(100);
        }
        assertFalse(lookup.isChecked());
    }

    @Test
    public void rateAppOpensTheStorePageWhenThereIsNoPlayStore() {
        SettingsActivity settings = open((Intent) null);
        click(settings, "prefKey_dispatch");
        AppFixture.settle(300);
        // Without checkActivities every started intent is recorded, so the market link counts as
        // opened.
        assertEquals(MARKET, shadowOf(settings).getNextStartedActivity().getDataString());
    }

    @Test
    public void reviewFlowOpensTheStorePageOnlyWhenItEndsAtOnce() {
        SettingsActivity settings = open((Intent) null);
        ServerFilterState state = new ServerFilterState(settings);
        ReviewManager manager = new FakeReviewManager(settings);
        // FakeReviewManager completes at once, which the listener takes as the flow ending at
        // once, so it opens the store page.
        manager.requestReviewFlow().addOnCompleteListener(new ReviewFlowListener(state, manager));
        AppFixture.settle(100);
        assertEquals(MARKET, shadowOf(settings).getNextStartedActivity().getDataString());

        // The start time lies one second back (1_000_000_000 ns). A flow that took that long opens
        // nothing.
        new ReviewCompleteListener(state, System.nanoTime() - 1_000_000_000L).onComplete(null);
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void withoutAStoreAppTheWebStorePageOpensOrAToastTellsSo() {
        SettingsActivity settings = open((Intent) null);
        // Unresolvable intents now throw on start. With neither link resolving, the toast with
        // open_market_error is the only outcome.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(settings, "prefKey_dispatch");
        AppFixture.settle(300);
        assertEquals(settings.getString(R.string.open_market_error), ShadowToast.getTextOfLatestToast());

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        // Once a browser resolves the web link, that link opens instead of the toast.
        shadowOf(settings.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_STORE)), browser);
        click(settings, "prefKey_dispatch");
        AppFixture.settle(300);
        assertEquals(WEB_STORE, shadowOf(settings).getNextStartedActivity().getDataString());
    }

    @Test
    public void feedbackLooksUpTheIpAndOpensTheMailWithTheDeviceLines() throws Exception {
        File folder = tmp.newFolder();
        AppFixture.write(folder, "ip", "198.51.100.7 DE");
        LocalAppServer server = AppFixture.startServer(folder);
        SettingsActivity settings = open((Intent) null);
        click(settings, "prefKey_settings");
        Intent chooser = null;
        // The IP lookup runs in the background, so the test polls up to 10 s for the chooser.
        for (long end = System.currentTimeMillis() + 10000; chooser == null && System.currentTimeMillis() < end; ) {
            AppFixture.settle(100);
            chooser = shadowOf(settings).getNextStartedActivity();
        }
        server.stop();

        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("feedback@vpnapp.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Android: "));
        // The IP line repeats the served ip file content unchanged.
        assertTrue(text, text.contains("App-Version: 47-470\nIP: 198.51.100.7 DE\n"));
    }

    @Test
    public void helpFromTheErrorAndConfirmDialogsShowsTheHtmlWithItsIcons() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppFixture.settle(300);
        main.showErrorDialog("Download failed", false);
        AppFixture.settle(100);
        pressNeutral(main, "dl_error");
        Intent help = shadowOf(main).getNextStartedActivity();
        main.showOvpnMissing();
        AppFixture.settle(100);
        pressNeutral(main, "ovpn_miss");
        // The neutral buttons of both dialogs start the same help activity.
        assertEquals(help.getComponent(), shadowOf(main).getNextStartedActivity().getComponent());

        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        Spanned text = (Spanned) ((TextView) activity.findViewById(R.id.content)).getText();
        ImageSpan[] icons = text.getSpans(0, text.length(), ImageSpan.class);
        // Icons in the order the help text places them. The count must match exactly, so an added
        // icon breaks this.
        int[] expected = {R.drawable.ic_lock_black_24dp, R.drawable.ic_done_black_24dp,
                R.drawable.ic_done_all_black_24dp, R.drawable.ic_star_black_24dp};
        assertEquals(expected.length, icons.length);
        for (int i = 0; i < icons.length; i++) {
            assertEquals(expected[i], shadowOf(icons[i].getDrawable()).getCreatedFromResId());
        }
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Home shows as up and finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    static void pressNeutral(MainActivity main, String tag) {
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppFixture.settle(100);
    }

    @Test
    public void privacyAndLegalLinksOpen() {
        SettingsActivity settings = open((Intent) null);
        click(settings, "privacy_preferencescreen");
        // Each sub-screen opens as a new SettingsActivity from the started intent, which carries
        // the target.
        SettingsActivity privacy = open(shadowOf(settings).getNextStartedActivity());
        click(privacy, "pref_privacy_link");
        assertEquals("https://appserver.example/privacy", shadowOf(privacy).getNextStartedActivity().getDataString());

        click(settings, "legal_preferencescreen");
        SettingsActivity legal = open(shadowOf(settings).getNextStartedActivity());
        click(legal, "pref_license_joda");
        assertEquals("https://www.apache.org/licenses/LICENSE-2.0", shadowOf(legal).getNextStartedActivity().getDataString());
    }
}
