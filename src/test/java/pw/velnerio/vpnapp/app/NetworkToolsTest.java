package pw.velnerio.vpnapp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;

import org.junit.After;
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

import appserver.LocalAppServer;
import ui.dialog.LoadingDialogFragment;
import ui.dialog.SpeedTestDialogFragment;

/** IP check, speed test, the OpenVPN app notices, update and message of the day, installer. */
@RunWith(RobolectricTestRunner.class)
public class NetworkToolsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    LocalAppServer server;
    File folder;

    /**
     * Each test gets a fresh fixture and its own served folder. The server answers with the files
     * in that folder, so a test shapes a reply by writing or deleting a file there.
     */
    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
        folder = temp.getRoot();
        server = AppFixture.startServer(folder);
    }

    /**
     * Runs after every test, including a failed one, so no server outlives its test.
     */
    @After
    public void tearDown() {
        server.stop();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * setup() runs create, start and resume. The 300 ms settle lets work posted from onResume add
     * its dialog fragments before the caller looks them up.
     */
    static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppFixture.settle(300);
        return controller;
    }

    /**
     * Returns null when no fragment with that tag is added, and the cast fails on any other
     * fragment type.
     */
    static DialogFragment dialog(MainActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Works only for dialogs that use the standard message view; otherwise findViewById gives null
     * and this throws.
     */
    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void ipCheckShowsAddressAndCountryOrTheErrorText() throws Exception {
        // The served ip file is an address and a country separated by a space. The dialog shows
        // them as two lines.
        AppFixture.write(folder, "ip", "203.0.113.7 DE");
        MainActivity activity = start().get();
        shadowOf(activity).clickMenuItem(2131296323);
        AppFixture.settle(1000);
        LoadingDialogFragment fragment = (LoadingDialogFragment) dialog(activity, "ip_check");
        assertEquals("203.0.113.7\nDE", message(fragment.dialog));

        fragment.dismiss();
        // With the file gone the lookup fails. The first line then holds the failure text and the
        // second line is empty.
        new File(folder, "ip").delete();
        shadowOf(activity).clickMenuItem(2131296323);
        AppFixture.settle(1000);
        fragment = (LoadingDialogFragment) dialog(activity, "ip_check");
        assertEquals(activity.getString(R.string.check_failed) + "\n", message(fragment.dialog));
    }

    @Test
    public void speedTestShowsProgressAndSpeedAndRunsAgain() throws Exception {
        // 128 * 1024 'x' chars give 131072 bytes. The finished progress reads 128, so progress
        // counts KiB.
        AppFixture.write(folder, "static/128kb.bin", new String(new char[128 * 1024]).replace('\0', 'x'));
        MainActivity activity = start().get();
        shadowOf(activity).clickMenuItem(2131296338);
        AppFixture.settle(1500);
        SpeedTestDialogFragment fragment = (SpeedTestDialogFragment) dialog(activity, "speed_test");
        ProgressDialog progress = fragment.progressDialog;
        assertEquals(128, progress.getProgress());
        // The number depends on how fast the host serves the file. An optional '>' may precede it,
        // and the unit is KiB/s or MiB/s.
        assertTrue(message(progress), message(progress).matches("Speed: >?\\d+ [KM]iB/s"));
        // Here the local file arrives before the dialog's show message, which disables "again" (on
        // a device the download takes longer); the click is the one its listener gets.
        View again = progress.getButton(Dialog.BUTTON_NEUTRAL);

        // Without the file the second run fails. This shows the failure text and turns the button
        // back on.
        new File(folder, "static/128kb.bin").delete();
        again.performClick();
        // The button stays disabled from the click until the run ends.
        assertFalse(again.isEnabled());
        AppFixture.settle(1500);
        assertEquals(activity.getString(R.string.check_failed), message(progress));
        assertTrue(again.isEnabled());
    }

    @Test
    public void openVpnAppMissingOldOrCurrentGivesTheBarAndDialogsOnce() {
        MainActivity activity = start().get();
        // No package is installed yet, so the bar offers Install, the missing dialog shows, and
        // its shown flag is stored.
        assertEquals(View.VISIBLE, activity.warningGroup.getVisibility());
        assertEquals(activity.getString(R.string.install), activity.warningButton.getText().toString());
        assertNotNull(dialog(activity, "ofa_miss"));
        assertTrue(prefs().getBoolean("shown_ofa_msg", false));
        activity.warningButton.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=de.blinkt.openvpn", store.getDataString());
        // A second start finds shown_ofa_msg set and adds no dialog.
        assertNull(dialog(start().get(), "ofa_miss"));

        // Going by these assertions, version 187 counts as outdated and 188 as current (no bar).
        AppFixture.installOpenVpn(187);
        activity = start().get();
        assertEquals(activity.getString(R.string.update), activity.warningButton.getText().toString());
        // "Update" opens the store page, also when the old app is launchable.
        ((AlertDialog) dialog(activity, "ofa_update").getDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppFixture.settle(100);
        assertEquals(store.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
        // Like the missing dialog, the update dialog shows only once.
        assertNull(dialog(start().get(), "ofa_update"));

        AppFixture.installOpenVpn(188);
        activity = start().get();
        assertEquals(View.GONE, activity.warningGroup.getVisibility());
    }

    /** The branch onResume takes when an OpenVPN for Android activity launches but no package info reads. */
    @Test
    public void launchableOpenVpnWithoutPackageInfoNagsEveryHalfHour() {
        // Only resolve entries are registered and no package is installed. A launch intent
        // resolves, but reading package info fails.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "de.blinkt.openvpn";
        launcher.activityInfo.name = "de.blinkt.openvpn.LaunchVPN";
        PackageManager manager = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(manager).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("de.blinkt.openvpn"), launcher);
        // Registered after the launcher entry because getLaunchIntentForPackage returns null until
        // that entry exists.
        shadowOf(manager).addResolveInfoForIntent(manager.getLaunchIntentForPackage("de.blinkt.openvpn"), launcher);
        MainActivity activity = start().get();
        assertNotNull(dialog(activity, "ovpn_miss"));
        // warn_time holds the earliest time of the next nag. Right after showing it lies more than
        // 29 minutes ahead.
        assertTrue(prefs().getLong("warn_time", 0) > System.currentTimeMillis() + 29 * 60 * 1000);
        assertNull(dialog(start().get(), "ovpn_miss"));
        // Moving warn_time into the past lets the next start nag again.
        prefs().edit().putLong("warn_time", System.currentTimeMillis() - 1).commit();
        assertNotNull(dialog(start().get(), "ovpn_miss"));
    }

    @Test
    public void updateAndMessageOfTheDayShowOnceEach() throws Exception {
        AppFixture.write(folder, "release.json", "{\"version_code\": 471, \"motd\": \"Servers moved\"}");
        ActivityController<MainActivity> controller = start();
        AppFixture.settle(700);
        // The first start only loads release.json and stores its version. The dialogs wait for a
        // later resume.
        assertEquals(471, prefs().getInt("au_version_code", 0));
        controller.pause().resume();
        AppFixture.settle(100);
        // The update message comes first. Its version is stored as consumed, so it is not offered
        // again.
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(controller.get().getString(R.string.newVersionMessage), message(update));
        assertEquals(471, prefs().getInt("au_version_consumed", 0));
        update.dismiss();

        controller.pause().resume();
        AppFixture.settle(100);
        // The next resume shows the message of the day, once the update has been consumed.
        AlertDialog motd = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Servers moved", message(motd));
        motd.dismiss();

        // Further resumes and a new activity show no dialog and do not reload, so au_load_time
        // stays the same.
        long loaded = prefs().getLong("au_load_time", 0);
        controller.pause().resume();
        start();
        assertEquals(motd, ShadowDialog.getLatestDialog());
        assertEquals(loaded, prefs().getLong("au_load_time", 0));
    }

    @Test
    public void anInstallerOtherThanThePlayStoreIsReportedOnce() {
        PackageManager manager = RuntimeEnvironment.getApplication().getPackageManager();
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // An installer other than com.android.vending is stored and sent as a Crashlytics key.
        manager.setInstallerPackageName(app, "com.example.store");
        start();
        assertEquals("com.example.store", prefs().getString("pref_installer", null));
        assertEquals("com.example.store", FirebaseCrashlytics.getInstance().customKeys.get("installer"));

        // With the keys cleared, a second start with the same installer sends nothing.
        FirebaseCrashlytics.getInstance().customKeys.clear();
        start();
        assertNull(FirebaseCrashlytics.getInstance().customKeys.get("installer"));

        // With com.android.vending as installer, the value is stored but not sent.
        manager.setInstallerPackageName(app, "com.android.vending");
        start();
        assertEquals("com.android.vending", prefs().getString("pref_installer", null));
        assertNull(FirebaseCrashlytics.getInstance().customKeys.get("installer"));
    }
}
