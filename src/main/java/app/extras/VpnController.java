package app.extras;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteException;

import de.blinkt.openvpn.api.IOpenVPNAPIService;
import de.blinkt.openvpn.api.IOpenVPNStatusCallback;

import app.base.ComponentHost;
import app.lifecycle.ServiceLifecycle;
import app.profiles.ProfileText;
import app.serverconnect.ServerListPresenter;
import app.views.VpnStatusView;
import database.DatabaseHelper;
import helpers.VersionUtil;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import logging.Logger;
import pw.velnerio.vpnapp.app.MainApp;
import pw.velnerio.vpnapp.app.list.ServerVO;
import pw.velnerio.vpnapp.app.list.StateCache;

/**
 * Connects servers through OpenVPN for Android (package de.blinkt.openvpn) over its remote control
 * API, and reports the app's states "connected", "auth failed" and "noprocess" to the presenter's
 * view. The presenter sets itself as presenter when it is built.
 */
public final class VpnController implements ServiceLifecycle {
    /**
     * Package of OpenVPN for Android; the bind intent is limited to it so no other app's service
     * answers.
     */
    public static final String OPENVPN_PACKAGE = "de.blinkt.openvpn";
    /** Request code of the OpenVPN app's permission for this app to control it. */
    public static final int REQUEST_API_PERMISSION = 1001;

    public final Logger log = Logger.forClass(VpnController.class);
    public ComponentHost host;
    public ServerListPresenter presenter;
    public IOpenVPNAPIService service;
    public boolean bound;
    /** The server to start once the API is bound and allowed. */
    public ServerVO pending;
    /** The permission dialog was shown, so the next connect opens the OpenVPN app's permission request. */
    public boolean permissionExplained;

    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder comes from the OpenVPN app's process; asInterface wraps it as the API.
            service = IOpenVPNAPIService.Stub.asInterface(binder);
            try {
                // The callback is registered before the pending start, so the states of that
                // connect reach onState.
                service.registerStatusCallback(callback);
            } catch (RemoteException e) {
                log.getClass();
            }
            // A connect made while the bind was still under way is carried out here.
            if (pending != null) {
                start();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // bound stays true, so connect does not bind again; with BIND_AUTO_CREATE the binding
            // is kept and onServiceConnected runs again when the service returns.
            service = null;
        }
    };

    public final IOpenVPNStatusCallback callback = new IOpenVPNStatusCallback.Stub() {
        @Override
        public void newStatus(String uuid, String state, String message, String level) {
            // The OpenVPN app calls in on a binder thread; the states are handled on the main thread.
            AndroidSchedulers.mainThread().scheduleDirect(() -> onState(state, message));
        }
    };

    /**
     * prefs is not kept; registering with view ties destroy to that host's lifecycle.
     */
    public VpnController(ComponentHost host, AppSettings prefs, ComponentHost view) {
        this.host = host;
        view.register(this);
    }

    /** Starts the server, binding the API first when needed. */
    public void connect(ServerVO server) {
        if (server == null || host == null) {
            return;
        }
        // pending is set before every early return, so retry and onServiceConnected can resume
        // this server.
        this.pending = server;
        // An index of -1 from VersionUtil shows the missing-app message; pending is kept.
        if (VersionUtil.getOpenVpnVersion(host).index == -1) {
            showMissing();
            return;
        }
        if (service != null) {
            start();
            return;
        }
        // A bind already under way is not repeated; onServiceConnected starts the pending server.
        if (!bound) {
            Intent intent = new Intent("de.blinkt.openvpn.api.IOpenVPNAPIService").setPackage(OPENVPN_PACKAGE);
            bound = host.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            // No matching service in the OpenVPN package; bound stays false, so the next connect
            // tries again.
            if (!bound) {
                showMissing();
            }
        }
    }

    /** Goes on with the pending connect after the OpenVPN app's permission was given. */
    public void retry() {
        connect(pending);
    }

    /** Opens Android's VPN permission request for the OpenVPN app, then starts the pending server. */
    public void startVpn() {
        // host is null after destroy.
        if (service == null || pending == null || host == null) {
            return;
        }
        try {
            Intent permission = service.prepareVPNService();
            if (permission != null) {
                // Its OK comes back as onActivityResult(1001, OK), which connects again.
                host.startActivityForResult(permission, REQUEST_API_PERMISSION);
                return;
            }
            startProfile(pending);
        } catch (RemoteException e) {
            log.getClass();
        }
    }

    public void disconnect() {
        if (service == null) {
            return;
        }
        try {
            service.disconnect();
        } catch (RemoteException e) {
            log.getClass();
        }
    }

    /**
     * Called only with service and pending set, from connect or onServiceConnected.
     */
    public void start() {
        try {
            // null once the OpenVPN app allows this package to control it.
            Intent permission = service.prepare(host.getPackageName());
            if (permission != null) {
                // First the app explains the request; its positive button connects again, which
                // then opens the request. onActivityResult(1001, OK) retries.
                if (!permissionExplained) {
                    permissionExplained = true;
                    VpnStatusView view = presenter.view;
                    if (view != null) {
                        view.showPermissionDialog();
                    }
                } else {
                    host.startActivityForResult(permission, REQUEST_API_PERMISSION);
                }
                return;
            }
            // Non-null while Android's VPN permission for the OpenVPN app is missing.
            if (service.prepareVPNService() != null) {
                // The install dialog's positive button calls startVpn.
                VpnStatusView view = presenter.view;
                if (view != null) {
                    view.showInstallDialog();
                }
                return;
            }
            startProfile(pending);
        } catch (RemoteException e) {
            log.getClass();
        }
    }

    public void startProfile(ServerVO server) throws RemoteException {
        // Cleared first, so a later onServiceConnected does not start the same server again.
        this.pending = null;
        StateCache cache = presenter.serverState;
        cache.registerActiveServerConnectAttempt();
        if (server.status == ServerVO.ServerStatus.NEW) {
            cache.setServerStatus(server, ServerVO.ServerStatus.USED);
        }
        // The serial executor keeps this write in order with the other database writes queued on
        // it.
        AsyncTask.SERIAL_EXECUTOR.execute(new DatabaseWriteTask(presenter.serverRepo, server, 0));
        service.startVPN(ProfileText.render(server));
    }

    /** Handles one state of the OpenVPN app on the main thread; states other than the three are ignored. */
    public void onState(String state, String message) {
        ServerListPresenter presenter = this.presenter;
        // The OpenVPN app reports to every bound screen; its states belong to the server whose
        // connect was started last, from whichever screen.
        ServerVO server = presenter == null ? null : presenter.serverState.getConnectingServer();
        // States that come before the presenter is set, or with no connecting server, are dropped.
        if (server == null) {
            return;
        }
        String reported;
        StateCache cache = presenter.serverState;
        if ("CONNECTED".equals(state)) {
            reported = "connected";
            cache.registerActiveServerConnectSuccess();
            // A favorite stays a favorite when it connects.
            if (server.status != ServerVO.ServerStatus.FAVORITE) {
                cache.setServerStatus(server, ServerVO.ServerStatus.CONNECTED);
            }
            writeState(server, "connected", false);
        } else if ("AUTH_FAILED".equals(state)) {
            reported = "auth failed";
            cache.setServerAuthFail(server);
            writeState(server, "auth_failed", true);
        } else if ("NOPROCESS".equals(state)) {
            reported = "noprocess";
            // noprocess writes nothing to the database and posts nothing.
            cache.resetConnectedState();
        } else {
            return;
        }
        VpnStatusView view = presenter.view;
        if (view != null) {
            view.onVpnStateChanged(reported, true);
            view.showConnectionMessage(reported, message, server.ip);
        }
    }

    /**
     * Stores the state row of the server (connected or auth_failed: code and profile checksum, one
     * row per code) and posts the state to the server API, both off the main thread.
     */
    public void writeState(ServerVO server, String table, boolean authFailed) {
        ServerRepository repository = presenter.serverRepo;
        ProfileUploader uploader = presenter.uploader;
        // Computed on the calling thread, before the write and the post are queued.
        String crc = ServerVO.checksum(server.profile);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                repository.importCountries();
                SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
                // table is the state's name, "connected" or "auth_failed".
                ContentValues values = new ContentValues(2);
                values.put("code", server.hostName);
                values.put("crc", crc);
                db.insert(table, null, values);
                if (authFailed) {
                    repository.updateAuthFailed(server);
                }
            } catch (Exception e) {
                log.getClass();
            }
        });
        String state = authFailed ? "auth failed" : "connected";
        // The uploader remembers the last few posts, so a repeated state of the same profile is
        // sent once.
        if (ProfileUploader.ClientHolder.client.recordIfNew(crc + state)) {
            MainApp.ExecutorHolder.executor.execute(() -> {
                try {
                    uploader.postState(server.hostName, crc, state);
                } catch (IllegalArgumentException e) {
                    // The signing key cannot be decoded (ProfileUploader.keyBytes), so nothing is sent.
                    log.getClass();
                }
            });
        }
    }

    public void showMissing() {
        VpnStatusView view = presenter == null ? null : presenter.view;
        if (view != null) {
            view.showOvpnMissing();
        }
    }

    @Override
    public void destroy() {
        if (service != null) {
            try {
                service.unregisterStatusCallback(callback);
            } catch (RemoteException e) {
                log.getClass();
            }
        }
        // unbindService on a connection that is not bound throws IllegalArgumentException.
        if (bound && host != null) {
            host.unbindService(connection);
        }
        service = null;
        bound = false;
        // With host null, connect and startVpn return at once.
        host = null;
    }
}
