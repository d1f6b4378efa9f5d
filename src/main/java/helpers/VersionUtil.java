package helpers;

import app.misc.PingBuffer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import app.misc.SafeRunner;

/**
 * What this app needs to know about OpenVPN for Android (de.blinkt.openvpn) and the VPN state.
 */
public final class VersionUtil {
    /**
     * Reads the installed OpenVPN for Android package; the second PingBuffer argument is always 1
     * here.
     */
    public static PingBuffer getOpenVpnVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("de.blinkt.openvpn", 0);
            // versionCode is deprecated on newer Android but still gives the low 32 bits of the
            // long version code.
            return new PingBuffer(packageInfo.versionCode, 1, packageInfo.versionName);
        } catch (Exception unused) {
            // A version code of -1 and a null name mark the package as missing or unreadable.
            return new PingBuffer(-1, 1, null);
        }
    }

    public static boolean isOpenVpnInstalled(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage("de.blinkt.openvpn");
            if (launchIntentForPackage == null) {
                return false;
            }
            // Installed means a launchable activity resolves with MATCH_DEFAULT_ONLY (65536). A
            // package with no launcher entry counts as absent, and any exception also yields
            // false.
            return !packageManager.queryIntentActivities(launchIntentForPackage, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Any app that handles the profile MIME type counts, not only de.blinkt.openvpn.
     */
    public static boolean isProfileImportUnsupported(Context context) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setType("application/x-openvpn-profile");
            // True when no activity handles VIEW for this profile MIME type, and also when
            // resolving fails.
            return intent.resolveActivity(context.getPackageManager()) == null;
        } catch (Exception unused) {
            return true;
        }
    }

    /** True when some app (OpenVPN for Android) can import a profile. */
    public static boolean isActionSupported(Context context) {
        // Because this negates isProfileImportUnsupported, a resolving failure also counts as
        // unsupported.
        return !isProfileImportUnsupported(context);
    }

    /** True while a connected network runs over a VPN. */
    public static boolean isConnected(Context context) {
        // A null result from SafeRunner.callSafely is read as no VPN.
        ConnectivityManager connectivityManager = (ConnectivityManager) SafeRunner.callSafely(() -> context.getSystemService(Context.CONNECTIVITY_SERVICE));
        if (connectivityManager == null) {
            return false;
        }
        // getAllNetworks and getNetworkInfo are deprecated on newer Android but still answer. A
        // network counts only when it has the VPN transport and is also connected.
        for (Network network : connectivityManager.getAllNetworks()) {
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
            if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                    && networkInfo != null && networkInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }
}
