// Stand-in for the remote control API of OpenVPN for Android (de.blinkt.openvpn.api.IOpenVPNAPIService,
// an AIDL interface the OpenVPN app publishes; no package registry serves it). Only the calls the app
// makes are here, and Stub.asInterface returns only a local (same-process) implementation.
package de.blinkt.openvpn.api;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IOpenVPNAPIService extends IInterface {
    /** An Intent to start when the calling app is not yet allowed to control the OpenVPN app, else null. */
    Intent prepare(String packageName) throws RemoteException;

    /** An Intent to start when Android's VPN permission for the OpenVPN app is missing, else null. */
    Intent prepareVPNService() throws RemoteException;

    /** Starts a VPN with the given OpenVPN configuration text. */
    void startVPN(String inlineConfig) throws RemoteException;

    void disconnect() throws RemoteException;

    void registerStatusCallback(IOpenVPNStatusCallback callback) throws RemoteException;

    void unregisterStatusCallback(IOpenVPNStatusCallback callback) throws RemoteException;

    /**
     * There is no onTransact override, so calls sent through transact() never reach these methods,
     * unlike in generated AIDL stubs.
     */
    abstract class Stub extends Binder implements IOpenVPNAPIService {
        public static final String DESCRIPTOR = "de.blinkt.openvpn.api.IOpenVPNAPIService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IOpenVPNAPIService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IOpenVPNAPIService ? (IOpenVPNAPIService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
