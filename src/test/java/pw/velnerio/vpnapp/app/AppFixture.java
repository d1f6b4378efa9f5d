package pw.velnerio.vpnapp.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowPackageManager;

import app.billing.BillingHelper;
import appserver.LocalAppServer;
import database.DatabaseHelper;
import de.blinkt.openvpn.api.OpenVpnApiStandIn;
import pw.velnerio.vpnapp.app.list.StateCache;

/**
 * Test and run support: resets the app's process-wide state (Robolectric keeps static fields between
 * tests), starts the local server stand-in with the Remote Config values pointing at it, and writes
 * server lists in the CSV format the app downloads.
 */
public final class AppFixture {
    public static final String HEADER = "#HostName,IP,Score,Ping,Speed,CountryLong,CountryShort,NumVpnSessions,"
            + "Uptime,TotalUsers,TotalTraffic,LogType,Operator,Message,OpenVPN_ConfigData_Base64";

    /** The process-wide state of the app back to a fresh install. */
    public static void reset() {
        if (DatabaseHelper.instance != null) {
            DatabaseHelper.instance.close();
            DatabaseHelper.instance = null;
        }
        StateCache cache = MainApp.StateCacheHolder.stateCache;
        cache.setObserver(StateCache.ChangeObserver.NOOP);
        cache.setAllServers(Collections.emptyList());
        cache.resetConnectedState();
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.defaults.clear();
        config.active.clear();
        config.fetched = null;
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.exceptions.clear();
        crashlytics.customKeys.clear();
        BillingClient.resetTestState();
        BillingHelper.instance = null;
        System.clearProperty("vpnapp.remoteconfig");
        online(true);
    }

    /** The device's networks have internet (validated), or none has. */
    public static void online(boolean online) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (online) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        for (Network network : manager.getAllNetworks()) {
            shadowOf(manager).setNetworkCapabilities(network, capabilities);
        }
    }

    /** Starts the local server on the folder and makes its URLs the active Remote Config values. */
    public static LocalAppServer startServer(File folder) throws IOException {
        LocalAppServer server = new LocalAppServer(folder);
        server.writeRemoteConfig();
        FirebaseRemoteConfig.getInstance().fetch(0);
        FirebaseRemoteConfig.getInstance().activate();
        return server;
    }

    /**
     * OpenVPN for Android of that version is installed on this machine (with its launcher activity),
     * its remote control API answered by the stand-in.
     */
    public static OpenVpnApiStandIn installOpenVpn(int versionCode) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "de.blinkt.openvpn";
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.installPackage(info);
        ComponentName launcher = new ComponentName("de.blinkt.openvpn", "de.blinkt.openvpn.activities.MainActivity");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, main);
        OpenVpnApiStandIn api = new OpenVpnApiStandIn();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("de.blinkt.openvpn", "de.blinkt.openvpn.api.ExternalOpenVPNService"), api);
        return api;
    }

    /** An OpenVPN profile with the options the app requires (proto, remote, key). */
    public static String profile(String proto, String host, int port) {
        return "client\ndev tun\nproto " + proto + "\nremote " + host + " " + port + "\ncipher AES-128-CBC\n"
                + "<ca>\n-----BEGIN CERTIFICATE-----\nMIIB\n-----END CERTIFICATE-----\n</ca>\n"
                + "<key>\n-----BEGIN PRIVATE KEY-----\nMIIE\n-----END PRIVATE KEY-----\n</key>\n";
    }

    /**
     * One CSV row: host name, IP, speed (bit/s), country code and name, sessions, uptime (ms), users,
     * traffic, and the profile for proto/port.
     */
    public static String row(String host, String ip, long speed, String countryCode, String countryName,
                             long uptimeMs, String proto, int port) {
        String profile = Base64.encodeToString(profile(proto, ip, port).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return host + "," + ip + ",100," + "20," + speed + "," + countryName + "," + countryCode + ",3,"
                + uptimeMs + ",1200,5000000000,2weeks,Operator's owner,Welcome," + profile;
    }

    /** A whole list as the server sends it. */
    public static String csv(String... rows) {
        StringBuilder text = new StringBuilder("*vpn_servers\n").append(HEADER).append('\n');
        for (String row : rows) {
            text.append(row).append('\n');
        }
        return text.append("*\n").toString();
    }

    public static void write(File folder, String path, String text) throws IOException {
        File file = new File(folder, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper until nothing is due, with background work given the time it needs. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }
}
