package pw.velnerio.vpnapp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import appserver.LocalAppServer;
import database.DatabaseHelper;
import de.blinkt.openvpn.api.OpenVpnApiStandIn;
import pw.velnerio.vpnapp.app.list.ServerVO;
import pw.velnerio.vpnapp.app.list.StateCache;
import ui.dialog.ProgressDialogFragment;

/**
 * The main screen's jobs, each through MainActivity as the app builds it, with the
 * local server stand-in serving the lists. A tall screen shows every row of the small lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MainScreenTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File folder;
    LocalAppServer server;
    /**
     * This is one static cache shared by every activity built in a test. Emptying it forces the
     * next start to rebuild from what the app stored.
     */
    final StateCache cache = MainApp.StateCacheHolder.stateCache;

    /** Three servers on a port where nothing answers. */
    int port;
    String jp;
    String de;
    String us;

    @Before
    public void setUp() throws IOException {
        AppFixture.reset();
        folder = tmp.newFolder();
        server = AppFixture.startServer(folder);
        // All three rows point at this port, so a check marks them unreachable unless a test
        // supplies a listener.
        port = closedPort();
        // 20000000 shows as "20.00 Mbps", and 90000000 ms is 25 h, which shows as "up 1d"; the
        // Germany row's 3600000 ms is 1 h.
        jp = AppFixture.row("vpn111111111", "127.0.0.1", 20000000, "JP", "Japan", 90000000L, "tcp", port);
        de = AppFixture.row("vpn222222222", "127.0.0.1", 30000000, "DE", "Germany", 3600000L, "udp", port);
        us = AppFixture.row("public-vpn-3", "127.0.0.1", 40000000, "US", "United States", 90000000L, "tcp", port);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup() runs the activity through create, start, resume and visible, as the app launches it.
     */
    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppFixture.settle(300);
        return activity;
    }

    /** The app started and refreshed from the local server serving these rows. */
    MainActivity loaded(String... rows) throws IOException {
        AppFixture.write(folder, "csv", AppFixture.csv(rows));
        MainActivity activity = start();
        // The refresh handler is called directly, with no view.
        activity.onRefreshServers(null);
        AppFixture.settle(4000);
        return activity;
    }

    /** Host names of the rows the list shows, in order. */
    static List<String> shown(MainActivity activity) {
        List<String> hosts = new ArrayList<>();
        for (Object server : activity.adapter.getCurrentList()) {
            hosts.add(((ServerVO) server).hostName);
        }
        return hosts;
    }

    /** The title and then every message of the progress dialogs the activity shows from now on. */
    static List<String> progressTexts(MainActivity activity) {
        List<String> texts = new ArrayList<>();
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                texts.add(s.toString());
            }
        };
        // These callbacks only see fragments started after registration, so callers register
        // before the action that opens the dialog. The false flag leaves out nested child
        // fragments.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentStarted(FragmentManager manager, Fragment fragment) {
                if (fragment instanceof ProgressDialogFragment) {
                    // The title is added when the fragment starts, so it always precedes the
                    // messages recorded by the watcher.
                    texts.add(fragment.requireArguments().getString("title"));
                    // The message view is read through the dialog's private field mMessageView. If
                    // that field is renamed, this lookup fails, not the assertions.
                    TextView message = ReflectionHelpers.getField(((ProgressDialogFragment) fragment).progressDialog, "mMessageView");
                    message.addTextChangedListener(watcher);
                }
            }
        }, false);
        return texts;
    }

    static View row(MainActivity activity, int position) {
        return activity.serverList.getLayoutManager().findViewByPosition(position);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int color(CharSequence text) {
        // This takes the first ForegroundColorSpan. It fails if the text isn't Spanned or carries
        // no such span.
        return ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class)[0].getForegroundColor();
    }

    /** Picks item `which` of the list dialog that the menu item opens. */
    static void pick(MainActivity activity, int menuItem, String tag, int which) {
        shadowOf(activity).clickMenuItem(menuItem);
        AppFixture.settle(200);
        // Each list dialog is found by its fragment tag. Item clicks pass the position as both
        // position and id.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) dialog.getDialog()).getListView().performItemClick(null, which, which);
        AppFixture.settle(500);
    }

    static void longPress(MainActivity activity, int position, int item) {
        row(activity, position).performLongClick();
        AppFixture.settle(300);
        pickFrom(activity, "long_click", item);
    }

    static void pickFrom(MainActivity activity, String tag, int which) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) dialog.getDialog()).getListView().performItemClick(null, which, which);
        AppFixture.settle(1000);
    }

    static boolean removeFilterItemShown(MainActivity activity) {
        // The PopupMenu only supplies an empty Menu. Running create and then prepare on it
        // reflects the activity's current filter state, whatever menu the activity last built.
        Menu menu = new PopupMenu(activity, activity.serverList).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu.findItem(R.id.action_remove_filter).isVisible();
    }

    static boolean hasRow(String table, String code) {
        try (Cursor c = DatabaseHelper.getInstance().getReadableDatabase()
                .rawQuery("SELECT 1 FROM " + table + " WHERE " + (table.equals("server") ? "user" : "code") + "=?", new String[]{code})) {
            return c.moveToFirst();
        }
    }

    /** A UDP peer that answers the app's ping as a VPN Gate server does, after a few ms. */
    static DatagramSocket udpPeer() throws IOException {
        // Binding port 0 on the loopback address lets the system pick a free port, so parallel
        // runs don't collide; the app reaches the peer through getLocalPort().
        DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try {
                while (true) {
                    DatagramPacket ping = new DatagramPacket(new byte[64], 64);
                    socket.receive(ping);
                    // Only a 14-byte datagram counts as the app's ping; anything else is dropped
                    // and the loop waits for the next packet.
                    if (ping.getLength() != 14) {
                        continue;
                    }
                    DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(ping.getData()));
                    in.readByte();
                    long sent = in.readLong();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    DataOutputStream pong = new DataOutputStream(bytes);
                    pong.writeByte(64);
                    pong.writeLong(7);
                    pong.writeByte(0);
                    pong.writeInt(0);
                    // The reply echoes the long read from the ping, so the app can match it to its
                    // request and time it. The reply is 1+8+1+4+8 = 22 bytes.
                    pong.writeLong(sent);
                    // The delay keeps the measured ping at 5 ms or more, which the check test
                    // asserts for the UDP row.
                    Thread.sleep(5);
                    socket.send(new DatagramPacket(bytes.toByteArray(), bytes.size(), ping.getSocketAddress()));
                }
            } catch (Exception closed) {
                // the test closed the socket
            }
        }).start();
        return socket;
    }

    /**
     * The port is bound and then released, so nothing listens on it afterwards, and TCP or UDP
     * checks against it get no answer.
     */
    static int closedPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void refreshShowsAndStoresTheServersOfAThreeRowList() throws Exception {
        AppFixture.write(folder, "csv", AppFixture.csv(jp, de, us));
        MainActivity activity = start();
        // The recorder is set up before the refresh so the loading dialog's title is entry 0.
        List<String> progress = progressTexts(activity);
        activity.onRefreshServers(null);
        AppFixture.settle(4000);
        assertEquals(activity.getString(R.string.progress_loading_servers), progress.get(0));
        assertTrue(progress.toString(), progress.contains(activity.getString(R.string.server_send3, 1, 1)));
        assertTrue(progress.toString(), progress.contains(activity.getString(R.string.server_loaded, 1, 1, 3)));

        assertEquals(List.of("vpn111111111", "vpn222222222", "public-vpn-3"), shown(activity));
        ServerVO germany = cache.getServerAt(1);
        assertEquals("de", germany.countryCode);
        assertEquals(ServerVO.Protocol.UDP, germany.protocol);
        assertTrue(new String(germany.profile).contains("remote 127.0.0.1 " + port));
        assertTrue(hasRow("server", "vpn222222222") && hasRow("server", "public-vpn-3"));
        assertTrue(activity.prefs.preferences.getLong("loadDateLong", 0) > 0);
        assertTrue(activity.statusText.getText().toString().startsWith(activity.getString(R.string.last_updated_label)));
        assertEquals("ColossalResilientBelfry [vpn222222222]", text(row(activity, 1), R.id.server_name));
        // The progress dialog field is cleared once loading ends.
        assertNull(activity.progressDialog);
    }

    // Download errors
    @Test
    public void aFailingSourceShowsItsErrorAndNoNetworkShowsTheNetworkDialog() throws Exception {
        // server_br0 ("proxy 1") is missing; the fallback list loads.
        AppFixture.write(folder, "vpngate", AppFixture.csv(jp));
        MainActivity activity = start();
        activity.onRefreshServers(null);
        AppFixture.settle(4000);
        assertEquals(List.of("vpn111111111"), shown(activity));
        DialogFragment error = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dl_error");
        assertTrue(error.requireArguments().getString("error").startsWith(activity.getString(R.string.error_404, "proxy 1")));

        // With no network the refresh stops before any download, so a short wait is enough for the
        // dialog.
        AppFixture.online(false);
        activity.onRefreshServers(null);
        AppFixture.settle(300);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(2131886529), message.getText().toString());
    }

    @Test
    public void startShowsTheCachedRowsOrTheRemoveFilterButtonWhenAllAreFilteredOut() throws Exception {
        loaded(jp, de, us);
        // Clearing the in-memory list makes the second start show rows taken from the stored
        // servers, not the previous activity's list.
        cache.setAllServers(Collections.emptyList());
        MainActivity activity = start();
        AppFixture.settle(500);
        assertEquals(List.of("vpn111111111", "vpn222222222", "public-vpn-3"), shown(activity));
        View japan = row(activity, 0);
        assertEquals("LovelyEasterlyCloak [vpn111111111]", text(japan, R.id.server_name));
        assertTrue(text(japan, R.id.server_location).startsWith("127.0.0.1:" + port + " TCP\n20.00 Mbps, up 1d, Welcome"));
        assertNotNull(((ImageView) japan.findViewById(R.id.server_flag)).getDrawable());

        // A stored filter that no server passes (Oceania): the remove-filter button instead.
        activity.prefs.putInt("selected_filter", 260);
        // The cache is cleared again so this start reloads and then applies the stored filter to
        // every row.
        cache.setAllServers(Collections.emptyList());
        activity = start();
        AppFixture.settle(500);
        assertEquals(View.VISIBLE, activity.secondaryButton.getVisibility());
        assertTrue(shown(activity).isEmpty());
    }

    @Test
    public void checkMarksAClosedPortUnreachableAndSortsByPing() throws Exception {
        try (ServerSocket open = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
             DatagramSocket peer = udpPeer()) {
            // One closed port serves a TCP and a UDP row, so both protocols' failure paths give
            // -2.
            int closed = closedPort();
            MainActivity activity = loaded(
                    AppFixture.row("vpn111111111", "127.0.0.1", 1, "DE", "Germany", 0, "tcp", closed),
                    AppFixture.row("vpn222222222", "127.0.0.1", 1, "DE", "Germany", 0, "udp", closed),
                    AppFixture.row("vpn333333333", "127.0.0.1", 1, "DE", "Germany", 0, "udp", peer.getLocalPort()),
                    AppFixture.row("vpn444444444", "127.0.0.1", 1, "DE", "Germany", 0, "tcp", open.getLocalPort()));
            for (ServerVO server : cache.getAllServers()) {
                // Resetting every ping makes the check treat all four as unchecked, so the values
                // below come from this check alone.
                server.ping = -1;
            }
            List<String> progress = progressTexts(activity);
            shadowOf(activity).clickMenuItem(R.id.action_check_servers);
            AppFixture.settle(4000);
            assertEquals(List.of(activity.getString(R.string.refreshing_server), activity.getString(R.string.checked_servers, 4, 4)),
                    List.of(progress.get(0), progress.get(progress.size() - 1)));
            List<String> shown = shown(activity);
            // Both reachable servers lead the list. Their order between them depends on measured
            // pings, so it's compared as a set.
            assertEquals(Set.of("vpn333333333", "vpn444444444"), Set.copyOf(shown.subList(0, 2)));
            ServerVO closedTcp = cache.getServerAt(shown.indexOf("vpn111111111"));
            assertEquals(-2, closedTcp.ping);
            assertEquals(-2, cache.getServerAt(shown.indexOf("vpn222222222")).ping);
            assertTrue(cache.getServerAt(shown.indexOf("vpn333333333")).ping >= 5);
            assertTrue(cache.getServerAt(shown.indexOf("vpn444444444")).ping >= 0);
            assertNull(activity.progressDialog);
        }
    }

    @Test
    public void autoPingColoursTheMarkersOfTheRowsInView() throws Exception {
        try (ServerSocket open = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // Ordered by name, a refresh runs no check: the pings are the rows' own.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("ordering", 4097).commit();
            MainActivity activity = loaded(
                    AppFixture.row("vpn111111111", "127.0.0.1", 1, "DE", "Germany", 0, "tcp", open.getLocalPort()),
                    AppFixture.row("vpn222222222", "127.0.0.1", 1, "DE", "Germany", 0, "tcp", closedPort()));
            // With two rows, the other row's position is 1 - openRow.
            int openRow = shown(activity).indexOf("vpn111111111");
            assertEquals(0xFF11AA11, color(((TextView) row(activity, openRow).findViewById(R.id.server_ping)).getText()));
            assertEquals(0xFFDD1111, color(((TextView) row(activity, 1 - openRow).findViewById(R.id.server_ping)).getText()));
            // The rows in view were pinged within the last minute, which shows the markers come
            // from a fresh automatic ping.
            assertTrue(cache.getServerAt(openRow).lastPingAttempt > System.currentTimeMillis() - 60000L);
        }
    }

    @Test
    public void lastUpdatedLineIsOrangeWhenStaleAndRefreshedEveryMinute() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("loadDateLong", System.currentTimeMillis() - 3 * 86400000L).commit();
        MainActivity activity = start();
        assertEquals(0xFFFFA500, color(activity.statusText.getText()));
        // The stored time changes before the clock advances, so the per-minute update reads five
        // minutes ago.
        activity.prefs.putLong("loadDateLong", System.currentTimeMillis() - 5 * 60000L);
        // Advancing 61 s passes one full minute, enough to fire the status line's periodic update.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(activity.getString(R.string.last_updated_label) + "5 min. ago", activity.statusText.getText().toString());
    }

    @Test
    public void propertyFilterKeepsTheMatchingServers() throws Exception {
        try (DatagramSocket peer = udpPeer()) {
            MainActivity activity = loaded(jp, de, us,
                    AppFixture.row("vpn444444444", "127.0.0.1", 1, "FR", "France", 0, "udp", peer.getLocalPort()));
            pick(activity, R.id.action_filter, "filter", 3);
            assertEquals(List.of("vpn111111111", "public-vpn-3"), shown(activity));
            assertEquals(515, activity.prefs.preferences.getInt("selected_filter", -1));
            // A refresh in the default order checks the servers; the saved filter still applies.
            activity.onRefreshServers(null);
            AppFixture.settle(4000);
            assertEquals(Set.of("vpn111111111", "public-vpn-3"), Set.copyOf(shown(activity)));
            // The remove-filter item stays visible while a filter is stored.
            assertTrue(removeFilterItemShown(activity));
            // Reachable: its check finds every ping fresh from the refresh, the filter still applies.
            pick(activity, R.id.action_filter, "filter", 0);
            // This filter runs a check, so the wait is longer than after other picks.
            AppFixture.settle(1000);
            assertEquals(List.of("vpn444444444"), shown(activity));
            assertEquals(769, activity.prefs.preferences.getInt("selected_filter", -1));
        }
    }

    @Test
    public void regionFilterKeepsTheServersOfThatRegion() throws Exception {
        MainActivity activity = loaded(jp, de, us);
        pick(activity, R.id.action_filter_region, "region", 0);
        assertEquals(List.of("vpn222222222"), shown(activity));
        assertEquals(257, activity.prefs.preferences.getInt("selected_filter", -1));
        pick(activity, R.id.action_filter_region, "region", 1);
        assertEquals(List.of("public-vpn-3"), shown(activity));
    }

    @Test
    public void sameCountryFromTheLongPressMenu() throws Exception {
        MainActivity activity = loaded(jp, de, us, AppFixture.row("vpn444444444", "127.0.0.1", 1, "DE", "Germany", 0, "tcp", port));
        longPress(activity, shown(activity).indexOf("vpn444444444"), 0);
        assertEquals(Set.of("vpn222222222", "vpn444444444"), Set.copyOf(shown(activity)));
        assertEquals("de", activity.prefs.preferences.getString("last_filter_country", null));
        assertEquals(1025, activity.prefs.preferences.getInt("selected_filter", -1));
    }

    @Test
    public void removeFilterRestoresTheList() throws Exception {
        MainActivity activity = loaded(jp, de, us);
        pick(activity, R.id.action_filter_region, "region", 3);
        assertTrue(shown(activity).isEmpty());
        assertEquals(View.VISIBLE, activity.secondaryButton.getVisibility());
        assertTrue(removeFilterItemShown(activity));
        // The secondary button is the remove-filter button shown when no row passes.
        activity.secondaryButton.performClick();
        AppFixture.settle(300);
        assertEquals(3, shown(activity).size());
        // -1 is the stored value for no filter.
        assertEquals(-1, activity.prefs.preferences.getInt("selected_filter", 0));
        // The menu item hides once the filter is gone.
        assertFalse(removeFilterItemShown(activity));
    }

    @Test
    public void sortOrdersReorderTheListAndTheDefaultOrderChecksAgain() throws Exception {
        try (ServerSocket open = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            MainActivity activity = loaded(jp, de,
                    AppFixture.row("vpn444444444", "127.0.0.1", 1, "FR", "France", 0, "tcp", open.getLocalPort()));
            pick(activity, R.id.action_sort, "sort", 2);
            assertEquals(List.of("vpn222222222", "vpn111111111", "vpn444444444"), shown(activity));
            assertEquals(4098, activity.prefs.preferences.getInt("ordering", 0));
            pick(activity, R.id.action_sort, "sort", 3);
            assertEquals(List.of("vpn111111111", "vpn222222222", "vpn444444444"), shown(activity));
            // Ping (default): the only reachable server comes first.
            pick(activity, R.id.action_sort, "sort", 0);
            // The default order runs a check first, hence the longer wait.
            AppFixture.settle(1000);
            assertEquals("vpn444444444", shown(activity).get(0));
            assertEquals(4101, activity.prefs.preferences.getInt("ordering", 0));
        }
    }

    @Test
    public void tappingARowSelectsItsServerAndOpensTheDetails() throws Exception {
        MainActivity activity = loaded(jp, de, us);
        row(activity, 1).performClick();
        AppFixture.settle(300);
        assertEquals("vpn222222222", cache.getActiveServerVO().hostName);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        // Another order keeps the same server selected.
        pick(activity, R.id.action_sort, "sort", 3);
        // The active server follows its host across the reorder, not its old position.
        assertEquals(2, shown(activity).indexOf("vpn222222222"));
        assertEquals("vpn222222222", cache.getActiveServerVO().hostName);
    }

    // Two-pane layout
    @Test
    @Config(qualifiers = "w900dp-h600dp-land")
    public void tappingARowInTheTwoPaneLayoutShowsItsServerInThePane() throws Exception {
        MainActivity activity = loaded(jp, de, us);
        row(activity, 1).performClick();
        AppFixture.settle(300);
        assertTrue(activity.isDetailShown());
        assertEquals("ColossalResilientBelfry", ((TextView) activity.findViewById(R.id.name_text)).getText().toString());
        // In two panes the details show in place, and no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void longPressFavouriteAndHideLastBeyondARefreshAndConnectStartsTheVpn() throws Exception {
        MainActivity activity = loaded(jp, de, us);
        longPress(activity, 0, 1);
        assertTrue(hasRow("favorite", "vpn111111111"));
        // A favourite row gets a status drawable.
        assertNotNull(((ImageView) row(activity, 0).findViewById(R.id.server_status)).getDrawable());
        longPress(activity, 1, 2);
        assertTrue(hasRow("hidden", "vpn222222222"));
        assertEquals(List.of("vpn111111111", "public-vpn-3"), shown(activity));

        activity.onRefreshServers(null);
        AppFixture.settle(4000);
        // The hidden server stays out of the list after a refresh.
        assertEquals(List.of("vpn111111111", "public-vpn-3"), shown(activity));
        assertEquals(ServerVO.ServerStatus.FAVORITE, cache.getServerAt(0).status);
        // A hidden server is not stored in the server table.
        assertTrue(hasRow("server", "vpn111111111") && !hasRow("server", "vpn222222222"));

        OpenVpnApiStandIn openVpn = AppFixture.installOpenVpn(200);
        // Position 1 is now public-vpn-3, since the Germany row is hidden.
        longPress(activity, 1, 3);
        assertTrue(openVpn.lastConfig.contains("remote 127.0.0.1 " + port));
    }

    @Test
    public void settingsResultRebuildsTheRowsWithTheDisplaySettings() throws Exception {
        MainActivity activity = loaded(jp, de, us);
        assertTrue(text(row(activity, 0), R.id.server_location).startsWith("127.0.0.1:" + port + " TCP"));
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The settings change before the result arrives, so the rebuild reads the new values.
        activity.prefs.setBooleanByResId(R.string.pref_key_list_show_address, false);
        activity.prefs.setBooleanByResId(R.string.pref_key_list_show_usage, true);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        AppFixture.settle(500);
        assertEquals("20.00 Mbps, up 1d, Welcome, x ms\n4 GB traffic, 1200 users", text(row(activity, 0), R.id.server_location));
    }
}
