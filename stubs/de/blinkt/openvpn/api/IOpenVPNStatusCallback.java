// Stand-in for the status callback of the OpenVPN for Android remote control API
// (de.blinkt.openvpn.api.IOpenVPNStatusCallback, an AIDL interface; no package registry serves it).
// The OpenVPN app calls newStatus with its state names, e.g. CONNECTED, AUTH_FAILED, NOPROCESS.
package de.blinkt.openvpn.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IOpenVPNStatusCallback extends IInterface {
    void newStatus(String uuid, String state, String message, String level) throws RemoteException;

    /**
     * Without an onTransact override, transact() calls never reach newStatus, unlike in generated
     * AIDL stubs.
     */
    abstract class Stub extends Binder implements IOpenVPNStatusCallback {
        public static final String DESCRIPTOR = "de.blinkt.openvpn.api.IOpenVPNStatusCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IOpenVPNStatusCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IOpenVPNStatusCallback ? (IOpenVPNStatusCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
