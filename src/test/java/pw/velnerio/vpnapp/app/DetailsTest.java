package pw.velnerio.vpnapp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMimeTypeMap;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.extras.ProfileUploader;
import app.extras.ServerRepository;
import appserver.LocalAppServer;
import database.DatabaseHelper;
import de.blinkt.openvpn.api.OpenVpnApiStandIn;
import pw.velnerio.vpnapp.app.fragments.DetailFragment;
import pw.velnerio.vpnapp.app.list.ServerVO;
import pw.velnerio.vpnapp.app.list.StateCache;

/** The details screen, connecting through the OpenVPN app, and the server actions. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    LocalAppServer appServer;
    final StateCache cache = MainApp.StateCacheHolder.stateCache;

    @Before
    public void setUp() throws Exception {
        AppFixture.reset();
        appServer = AppFixture.startServer(tmp.getRoot());
    }

    @After
    public void tearDown() {
        appServer.stop();
    }

    /** A TCP server on the local server's port, so a live ping reaches it. */
    ServerVO server(String host) {
        int port = appServer.server.getAddress().getPort();
        byte[] profile = AppFixture.profile("tcp", "127.0.0.1", port).getBytes(StandardCharsets.UTF_8);
        return new ServerVO("127.0.0.1", "Japan", "JP", 0, "AS", profile, 12_340_000, 50 * 3600_000L, port,
                ServerVO.Protocol.TCP, host, "Quiet Fox", 7, 15_500, 3072L << 30, "Operator's owner", "", -1,
                ServerVO.ServerStatus.NEW, false, false, 0);
    }

    /** The server in the list and the database, and active. */
    void select(ServerVO server) {
        cache.setAllServers(new ArrayList<>(Collections.singletonList(server)));
        cache.setActiveServer(server);
        new ServerRepository(RuntimeEnvironment.getApplication()).saveServers(Collections.singletonList(server), true, false);
    }

    /** The server selected and its details screen open. */
    DetailsActivity open(ServerVO server) {
        select(server);
        DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        AppFixture.settle(300);
        return activity;
    }

    static boolean hasRow(String table, String code) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT 1 FROM " + table + " WHERE code=?", new String[]{code})) {
            return c.moveToFirst();
        }
    }

    /** The positive button of the dialog shown last. */
    static void confirmLatestDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFixture.settle(500);
    }

    @Test
    public void detailsShowTheServersFieldsAndItsLivePing() {
        DetailFragment f = open(server("vpn101")).detailFragment;
        assertEquals("Quiet Fox", f.binding.nameText.getText().toString());
        assertEquals("127.0.0.1:" + appServer.server.getAddress().getPort() + " TCP", f.binding.addressText.getText().toString());
        assertEquals("Japan", f.binding.countryText.getText().toString());
        assertEquals("vpn101", f.binding.hostNameText.getText().toString());
        assertEquals("Operator's owner", f.binding.operatorText.getText().toString());
        assertEquals("12.34 Mbps", f.binding.speedText.getText().toString());
        assertEquals("2 days", f.binding.uptimeText.getText().toString());
        assertEquals("7", f.binding.sessionsText.getText().toString());
        assertEquals("15k", f.binding.usersText.getText().toString());
        assertEquals("3.0 TiB", f.binding.trafficText.getText().toString());
        AppFixture.settle(1000);
        // The local server's port answers the TCP ping.
        assertTrue(f.binding.pingText.getText().toString().matches(f.getString(R.string.ping_status_good) + " \\d+ms"));
        assertTrue(f.server.ping >= 0);
    }

    @Test
    public void connectHandsTheProfileToOpenVpnAndConnectedTintsToastsAndReports() throws Exception {
        OpenVpnApiStandIn api = AppFixture.installOpenVpn(200);
        new File(tmp.getRoot(), "s").mkdirs();
        ServerVO server = server("vpn102");
        DetailsActivity activity = open(server);
        DetailFragment f = activity.detailFragment;
        File posted = new File(tmp.getRoot(), "s/vpn102.posted");
        byte[] key = ProfileUploader.keyBytes.clone();
        try {
            testSigningKey();
            f.connectButton.performClick();
            assertFalse(f.connectButton.isEnabled());
            for (int i = 0; i < 50 && !posted.exists(); i++) {
                AppFixture.settle(200);
            }
        } finally {
            System.arraycopy(key, 0, ProfileUploader.keyBytes, 0, key.length);
        }
        assertEquals(new String(server.profile, StandardCharsets.UTF_8), api.lastConfig);
        assertNotNull(f.connectButton.getCompoundDrawablesRelative()[0]);
        assertEquals(activity.getString(R.string.toast_vpn_connected), ShadowToast.getTextOfLatestToast());
        assertEquals("connected: 127.0.0.1", f.binding.statusText.getText().toString());
        assertEquals(ServerVO.ServerStatus.CONNECTED, server.status);
        assertTrue(hasRow("used", "vpn102"));
        assertTrue(hasRow("connected", "vpn102"));
        AppFixture.settle(5000);
        assertTrue(f.connectButton.isEnabled());
        assertEquals("{\"crc\":\"" + ServerVO.checksum(server.profile) + "\",\"state\":\"connected\"}\n",
                new String(Files.readAllBytes(posted.toPath()), StandardCharsets.UTF_8));
    }

    /** A signing key of the test's own (the app's key is not in the source): 8 bytes as the app decodes them. */
    static void testSigningKey() {
        String reversedBase64 = new StringBuilder("dGVzdGtl").reverse().toString();
        for (int i = 0; i < 8; i++) {
            ProfileUploader.keyBytes[i] = (byte) (reversedBase64.charAt(i) ^ 0xD0);
        }
    }

    @Test
    public void authFailedMarksTheServer() {
        OpenVpnApiStandIn api = AppFixture.installOpenVpn(200);
        api.stateAfterStart = "AUTH_FAILED";
        ServerVO server = server("vpn103");
        DetailsActivity activity = open(server);
        activity.detailFragment.connectButton.performClick();
        AppFixture.settle(1000);
        assertTrue(server.authFailed);
        assertEquals(activity.getString(R.string.toast_auth_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(hasRow("auth_failed", "vpn103"));
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT auth_failed FROM server WHERE user=?", new String[]{"vpn103"})) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
        }
        // Shown again (red icon) when the details open later.
        DetailsActivity again = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        AppFixture.settle(300);
        assertNotNull(again.detailFragment.connectButton.getCompoundDrawablesRelative()[0]);
    }

    @Test
    public void connectedButtonOpensOpenVpnAndActionButtonDisconnects() {
        OpenVpnApiStandIn api = AppFixture.installOpenVpn(200);
        DetailsActivity activity = open(server("vpn107"));
        DetailFragment f = activity.detailFragment;
        f.connectButton.performClick();
        AppFixture.settle(800);
        f.actionButton.performClick();
        AppFixture.settle(500);
        assertEquals("noprocess: No process running.", f.binding.statusText.getText().toString());
        assertNull(f.connectButton.getCompoundDrawablesRelative()[0]);
        f.binding.connectedButton.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("de.blinkt.openvpn", started.getComponent().getPackageName());
    }

    @Test
    public void mainScreenPaneShowsTheStates() {
        RuntimeEnvironment.setQualifiers("+land");
        AppFixture.installOpenVpn(200);
        ServerVO server = server("vpn108");
        select(server);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppFixture.settle(300);
        activity.onActiveServerChanged(true);
        DetailFragment pane = activity.detailFragment;
        pane.connectButton.performClick();
        AppFixture.settle(800);
        assertEquals(activity.getString(R.string.toast_vpn_connected), ShadowToast.getTextOfLatestToast());
        assertNotNull(pane.connectButton.getCompoundDrawablesRelative()[0]);
        int toasts = ShadowToast.shownToastCount();
        pane.actionButton.performClick();
        AppFixture.settle(500);
        assertEquals("noprocess: No process running.", pane.binding.statusText.getText().toString());
        assertNull(pane.connectButton.getCompoundDrawablesRelative()[0]);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void connectMakesAShortcutToTheServerAndRefreshRemovesIt() throws Exception {
        DetailsActivity activity = open(server("vpn109"));
        activity.detailFragment.connectButton.performClick();
        AppFixture.settle(300);
        ShortcutManager shortcuts = activity.getSystemService(ShortcutManager.class);
        List<ShortcutInfo> made = shortcuts.getDynamicShortcuts();
        assertEquals(1, made.size());
        assertEquals("Quiet Fox", made.get(0).getShortLabel().toString());
        assertEquals(Uri.parse("https://appserver.example/s/vpn109"), made.get(0).getIntent().getData());
        AppFixture.write(tmp.getRoot(), "csv", AppFixture.csv());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onRefreshServers(null);
        assertTrue(shortcuts.getDynamicShortcuts().isEmpty());
        // The (empty) download ends before the next test.
        for (int i = 0; i < 50 && main.presenter.refreshTask.task.getStatus() != AsyncTask.Status.FINISHED; i++) {
            AppFixture.settle(100);
        }
    }

    @Test
    public void exportWritesTheProfileTextToDownloads() throws Exception {
        ServerVO server = server("vpn104");
        DetailsActivity activity = open(server);
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean(activity.getString(R.string.pref_key_convert_ovpn_text), true).commit();
        // The device's shared storage, whose media store knows the .ovpn type.
        shadowOf(activity.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "primary", tmp.newFolder("sdcard"), "Internal", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                .setIsPrimary(true).build());
        ShadowMimeTypeMap types = shadowOf(MimeTypeMap.getSingleton());
        types.clearMappings();
        types.addExtensionMimeTypeMapping("ovpn", "application/x-openvpn-profile");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit_server));
        AppFixture.settle(300);
        Uri downloads = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        try (Cursor c = activity.getContentResolver().query(downloads, new String[]{MediaStore.Downloads._ID,
                MediaStore.Downloads.DISPLAY_NAME}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertTrue(c.getString(1).matches("JP Quiet Fox \\d{6}\\.ovpn"));
            Uri file = ContentUris.withAppendedId(downloads, c.getLong(0));
            try (InputStream in = activity.getContentResolver().openInputStream(file)) {
                assertEquals(new String(server.profile, StandardCharsets.UTF_8), new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        TextView snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.snackbar_exported), snackbar.getText().toString());
    }

    @Test
    public void shareSendsTheServersLink() {
        DetailsActivity activity = open(server("vpn105"));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_share_server));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://appserver.example/s/vpn105", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void favouriteToggleChangesTheIconAndTheDatabase() {
        ServerVO server = server("vpn106");
        DetailsActivity activity = open(server);
        DetailFragment f = activity.detailFragment;
        f.binding.favoriteIcon.performClick();
        AppFixture.settle(300);
        assertEquals(ServerVO.ServerStatus.FAVORITE, server.status);
        assertEquals(R.drawable.ic_status_favorite, shadowOf(f.binding.favoriteIcon.getDrawable()).getCreatedFromResId());
        assertTrue(hasRow("favorite", "vpn106"));
        // The flag toggles it back.
        f.binding.flagImage.performClick();
        AppFixture.settle(300);
        assertEquals(R.drawable.ic_status_default, shadowOf(f.binding.favoriteIcon.getDrawable()).getCreatedFromResId());
        assertFalse(hasRow("favorite", "vpn106"));
    }

    @Test
    public void permissionAndInstallDialogsGoOnWithTheConnect() {
        OpenVpnApiStandIn api = AppFixture.installOpenVpn(200);
        api.prepareIntent = new Intent("de.blinkt.openvpn.api.ConfirmDialog");
        DetailsActivity activity = open(server("vpn110"));
        activity.detailFragment.connectButton.performClick();
        AppFixture.settle(500);
        // The explanation first; its button opens the OpenVPN app's request, whose OK connects.
        confirmLatestDialog();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(api.prepareIntent, request.intent);
        assertEquals(1001, request.requestCode);
        assertNull(api.lastConfig);
        api.prepareIntent = null;
        activity.onActivityResult(1001, Activity.RESULT_OK, null);
        AppFixture.settle(500);
        assertNotNull(api.lastConfig);
        // Android's VPN permission for the OpenVPN app: the install dialog, then the start.
        api.lastConfig = null;
        api.vpnServiceIntent = new Intent("android.net.VpnService.prepare");
        activity.detailFragment.connectButton.performClick();
        AppFixture.settle(500);
        confirmLatestDialog();
        request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(api.vpnServiceIntent, request.intent);
        assertNull(api.lastConfig);
        api.vpnServiceIntent = null;
        activity.onActivityResult(request.requestCode, Activity.RESULT_OK, null);
        AppFixture.settle(500);
        assertNotNull(api.lastConfig);
    }

    @Test
    public void detailsReportTheirResultBitsCloseAfterARotationAndShowTheBanner() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_consent_given", true).commit();
        DetailsActivity activity = open(server("vpn111"));
        assertEquals(View.VISIBLE, activity.adView.getVisibility());
        activity.detailFragment.binding.favoriteIcon.performClick();
        activity.onActivityResult(24081, Activity.RESULT_OK, null);
        Bundle saved = new Bundle();
        activity.onSaveInstanceState(saved);
        activity.finish();
        assertEquals(256 ^ 0xf0, shadowOf(activity).getResultCode());
        // Created again in the other orientation, the screen closes with the same result.
        RuntimeEnvironment.setQualifiers(activity.rotation == Configuration.ORIENTATION_PORTRAIT ? "+land" : "+port");
        DetailsActivity rotated = Robolectric.buildActivity(DetailsActivity.class).create(saved).get();
        assertTrue(rotated.isFinishing());
        assertEquals(256 ^ 0xf0, shadowOf(rotated).getResultCode());
    }
}
