/*
 * Handles a long press on a server row by making the row's bound server the active one and opening
 * its options dialog. The server is looked up in the shared state cache, and all later steps run
 * only when an index is found. Tracking starts when setActiveServer reports a change, and the
 * dialog receives the active ServerVO under "server". hasActiveServer is then set on the activity.
 * The press is reported as consumed in every case.
 */
package serverlist;

import app.misc.SafeRunner;

import android.os.Bundle;
import android.view.View;

import app.serverconnect.ServerListPresenter2;


import pw.velnerio.vpnapp.app.MainActivity;
import pw.velnerio.vpnapp.app.MainApp;
import pw.velnerio.vpnapp.app.list.ServerVO;
import pw.velnerio.vpnapp.app.list.ServerViewHolder;

import ui.dialog.ServerOptionsDialogFragment;

public final class ServerLongClickListener implements View.OnLongClickListener {
    public final ServerViewHolder holder;

    public ServerLongClickListener(ServerViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
    	ServerViewHolder host = holder;
        ServerVO server = host.server;
        // The server is set by the adapter's bind step; when it is null, there is nothing to act
        // on.
        if (server != null) {
            MainActivity activity = host.onItemLongClick.activity;
            int index = MainApp.StateCacheHolder.stateCache.getIndexOf(server);
            // A negative index means the server is not in the cache, so nothing changes.
            if (index >= 0) {
                ServerListPresenter2 presenter = activity.presenter;
                if (presenter.serverState.setActiveServer(index)) {
                    presenter.trackActiveServer(true);
                }
                // Without an attached activity the dialog is skipped, but the active server and
                // hasActiveServer are still updated.
                MainActivity presenterActivity = presenter.activity;
                if (presenterActivity != null) {
                    ServerVO activeServerVO = presenter.serverState.getActiveServerVO();
                    if (activeServerVO != null) {
                        // Open the options dialog for the server that is now active
                        ServerOptionsDialogFragment dialog = new ServerOptionsDialogFragment();
                        Bundle bundle = new Bundle(1);
                        bundle.putSerializable("server", activeServerVO);
                        dialog.setArguments(bundle);
                        // The dialog is committed under the tag "long_click".
                        SafeRunner.commitFragmentSafely(presenterActivity, dialog, "long_click");
                    }
                }
                activity.hasActiveServer = true;
            }
        }

        // Returning true consumes the long press even when nothing changed.
        return true;
    }
}
