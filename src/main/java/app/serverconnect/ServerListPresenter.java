package app.serverconnect;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Collections;

import app.extras.AppSettings;
import app.extras.ProfileExporter;
import app.extras.ProfileUploader;
import app.extras.ServerFilterState;
import app.extras.ServerRepository;
import app.extras.ShortcutBuilders;
import app.extras.ShortcutServices;
import app.extras.ShortcutUtils;
import app.extras.SupportManager;
import app.extras.VpnController;
import app.views.VpnStatusView;
import entries.ServerEntry;
import logging.Logger;
import pw.velnerio.vpnapp.app.MainActivity;
import pw.velnerio.vpnapp.app.list.ServerVO;
import pw.velnerio.vpnapp.app.list.StateCache;

/**
 * The presenter of the server screens (MainActivity through ServerListPresenter2, DetailsActivity):
 * server actions, connecting through the OpenVPN app, sharing, export and shortcuts.
 */
public class ServerListPresenter {
    public final Logger log = Logger.getLogger(ServerListPresenter.class);
    public VpnStatusView view;
    public final StateCache serverState;
    public final AppSettings prefs;
    public final VpnController vpnManager;
    public final ProfileExporter exporter;
    public final ProfileUploader uploader;
    public final ServerEntry entry;
    public final ServerRepository serverRepo;
    public final SupportManager supportManager;
    public final ShortcutServices shortcutHelper;
    public final ServerFilterState launcher;
    public final FirebaseAnalytics analytics;

    public ServerListPresenter(VpnStatusView view, StateCache stateCache, AppSettings prefs, VpnController vpnManager,
                               ProfileExporter exporter, ProfileUploader uploader, ServerEntry entry,
                               ServerRepository serverRepo, SupportManager supportManager,
                               ShortcutServices shortcutHelper, ServerFilterState launcher) {
        this.view = view;
        this.serverState = stateCache;
        this.prefs = prefs;
        this.vpnManager = vpnManager;
        this.exporter = exporter;
        this.uploader = uploader;
        this.entry = entry;
        this.serverRepo = serverRepo;
        this.supportManager = supportManager;
        this.shortcutHelper = shortcutHelper;
        this.launcher = launcher;
        this.analytics = FirebaseAnalytics.getInstance(prefs.context);
        // Both back references are set here, so the controller and the exporter can report only
        // once this presenter exists.
        exporter.listener = this;
        vpnManager.presenter = this;
        // The banner shows only while the app is not ad-free.
        view.updateAdVisibility(supportManager.getSupportState() < 1, false);
    }

    /**
     * LIKE, DISLIKE and TOGGLE_LIKE make the active server a favorite or a plain one again, in the
     * list and in the database; HIDE stores it as hidden (later downloads skip it) and removes it
     * from the list.
     */
    public void handleServerAction(ServerAction action) {
        ServerVO server = serverState.getActiveServerVO();
        if (server == null) {
            return;
        }
        if (action == ServerAction.HIDE) {
            // Queued before the removal; the task reads only the host name.
            AsyncTask.SERIAL_EXECUTOR.execute(new FavoriteTask(serverRepo, 2, server));
            serverState.removeActiveServer();
            return;
        }
        // && binds before ||: TOGGLE_LIKE on a favorite gives NEW, on any other status FAVORITE;
        // DISLIKE always gives NEW.
        boolean favorite = action == ServerAction.LIKE
                || action == ServerAction.TOGGLE_LIKE && server.status != ServerVO.ServerStatus.FAVORITE;
        // Unliking sets NEW, not the status held before the like.
        serverState.setServerStatus(server, favorite ? ServerVO.ServerStatus.FAVORITE : ServerVO.ServerStatus.NEW);
        serverRepo.updateAsync(server);
        if (view != null) {
            view.onActiveServerChanged(true);
        }
    }

    /** The view is gone: nothing is reported to it until it is set again. */
    public void detachView() {
        log.getClass();
        view = null;
    }

    /** Connects the active server through the OpenVPN app and offers it as a launcher shortcut. */
    public void connectActiveServer() {
        // With no active server connect returns without doing anything.
        vpnManager.connect(serverState.getActiveServerVO());
        // The shortcut is made even when the connect does not start.
        createShortcut();
    }

    /** Goes on with the connect after the dialog about the VPN permission of the OpenVPN app. */
    public void startVpn() {
        vpnManager.startVpn();
    }

    /** Opens OpenVPN for Android when it is installed, else its store page. */
    public void onConfirmed() {
        Intent launch = entry.host.getPackageManager().getLaunchIntentForPackage(VpnController.OPENVPN_PACKAGE);
        if (launch != null) {
            entry.host.startActivity(launch);
        } else {
            openOpenVpnStore();
        }
    }

    public void openOpenVpnStore() {
        try {
            entry.host.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + VpnController.OPENVPN_PACKAGE)));
        } catch (ActivityNotFoundException e) {
            entry.host.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + VpnController.OPENVPN_PACKAGE)));
        }
    }

    public void shareServer() {
        entry.share(serverState.getActiveServerVO());
    }

    /**
     * Makes the active server the one dynamic launcher shortcut (the builder's id is always the
     * same); it opens MainActivity with the server's link. Below API 25 there are no shortcuts.
     */
    public void createShortcut() {
        ServerVO server = serverState.getActiveServerVO();
        ShortcutManager manager = shortcutHelper.shortcutManager;
        if (server == null || manager == null) {
            return;
        }
        Context context = shortcutHelper.appContext;
        // The link is ServerEntry.LINK followed by the host name.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ServerEntry.LINK + server.hostName), context, MainActivity.class);
        ShortcutInfo.Builder builder = ShortcutBuilders.createBuilder(context).setShortLabel(server.name).setIntent(intent);
        // 0 means no flag resource, so no icon is set.
        if (server.flagResource != 0) {
            builder.setIcon(Icon.createWithResource(context, server.flagResource));
        }
        ShortcutUtils.setShortcuts(manager, Collections.singletonList(builder.build()));
    }

    /** 1001 is the OpenVPN app's permission for this app; once given, the pending connect goes on. */
    public void onActivityResult(int requestCode, int resultCode) {
        // A cancel or any other result keeps pending; the next connect tries it again.
        if (requestCode == VpnController.REQUEST_API_PERMISSION && resultCode == Activity.RESULT_OK) {
            vpnManager.retry();
        }
    }

    /** 61726 is the storage permission of the profile export; once granted, the export runs again. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted request gives empty arrays, so the length is checked before index 0.
        if (requestCode == 61726 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            exporter.exportProfile(serverState.getActiveServerVO());
        }
    }

    /** Shows the active server; ServerListPresenter2 replaces it with one that also logs it. */
    public void trackActiveServer(boolean connected) {
        if (view != null) {
            view.onActiveServerChanged(connected);
        }
    }
}
