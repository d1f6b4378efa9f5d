// Stand-in for the service behind the OpenVPN for Android remote control API (the OpenVPN app's
// ExternalOpenVPNService). It accepts a profile and reports the app's states to the registered
// callbacks: startVPN keeps the config and reports stateAfterStart (CONNECTED unless a test chooses
// another, e.g. AUTH_FAILED); disconnect reports NOPROCESS. prepare/prepareVPNService return the
// Intents a test sets (null: permission already given). Tests bind it with Robolectric's
// ShadowApplication.setComponentNameAndServiceForBindService.
package de.blinkt.openvpn.api;

import android.content.Intent;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class OpenVpnApiStandIn extends IOpenVPNAPIService.Stub {
    public final List<IOpenVPNStatusCallback> callbacks = new ArrayList<>();
    /** The config text of the last startVPN, null before any. */
    public String lastConfig;
    /** The state reported after startVPN. */
    public String stateAfterStart = "CONNECTED";
    /** Returned by prepare(packageName). */
    public Intent prepareIntent;
    /** Returned by prepareVPNService(). */
    public Intent vpnServiceIntent;
    public String uuid = "00000000-0000-0000-0000-000000000001";
    /** Each state reported so far, in order. */
    public final List<String> reported = new ArrayList<>();

    @Override
    public Intent prepare(String packageName) {
        return prepareIntent;
    }

    @Override
    public Intent prepareVPNService() {
        return vpnServiceIntent;
    }

    @Override
    public void startVPN(String inlineConfig) throws RemoteException {
        lastConfig = inlineConfig;
        report(stateAfterStart, "CONNECTED".equals(stateAfterStart) ? "SUCCESS" : stateAfterStart);
    }

    @Override
    public void disconnect() throws RemoteException {
        report("NOPROCESS", "No process running.");
    }

    @Override
    public void registerStatusCallback(IOpenVPNStatusCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void unregisterStatusCallback(IOpenVPNStatusCallback callback) {
        callbacks.remove(callback);
    }

    /** Sends one state to every registered callback, as the OpenVPN app does. */
    public void report(String state, String message) throws RemoteException {
        String level = "CONNECTED".equals(state) ? "LEVEL_CONNECTED"
                : "AUTH_FAILED".equals(state) ? "LEVEL_AUTH_FAILED" : "LEVEL_NOTCONNECTED";
        reported.add(state);
        for (IOpenVPNStatusCallback callback : new ArrayList<>(callbacks)) {
            callback.newStatus(uuid, state, message, level);
        }
    }
}
