/*
 * Handles two kinds of clicks. Kind 0 asks the MainActivity's presenter to handle the TOGGLE_LIKE
 * action. Any other kind tries to make the clicked row's server the active one, locating it by
 * index in the shared state cache, so the presenter works with positions rather than objects.
 */
package app.callbacks;

import android.view.View;

import app.serverconnect.ServerAction;
import app.serverconnect.ServerListPresenter2;
import pw.velnerio.vpnapp.app.MainActivity;
import pw.velnerio.vpnapp.app.MainApp;
import pw.velnerio.vpnapp.app.list.ServerVO;
import pw.velnerio.vpnapp.app.list.ServerViewHolder;
import selection.ServerSelector;

public final class ServerClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ServerClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final void onClick(View view) {
        ServerListPresenter2 listPresenter;
        switch (this.kind) {
            case 0:
                ((MainActivity) this.target).presenter.handleServerAction(ServerAction.TOGGLE_LIKE);
                return;
            default:
                ServerViewHolder serverViewHolder = (ServerViewHolder) this.target;
                ServerVO serverVO = serverViewHolder.server;
                // A row with no bound server ignores the click.
                if (serverVO != null) {
                    ServerSelector clickTracker = serverViewHolder.onItemClick;
                    clickTracker.getClass();
                    // The selector's activity must be a MainActivity, or the cast throws.
                    MainActivity mainActivity = (MainActivity) clickTracker.activity;
                    int indexOf = MainApp.StateCacheHolder.stateCache.getIndexOf(serverVO);
                    MainActivity.log.getClass();
                    // Only servers still present in the shared list can become the active one.
                    if (indexOf >= 0) {
                        listPresenter = mainActivity.presenter;
                        listPresenter.log.getClass();
                        listPresenter.log.getClass();
                        // Tracking restarts only when setActiveServer returns true, while
                        // hasActiveServer is set for any server that was found. If
                        // setActiveServer(3) returns false, for example, tracking is skipped but
                        // the flag still becomes true.
                        if (listPresenter.serverState.setActiveServer(indexOf)) {
                            listPresenter.trackActiveServer(false);
                        }
                        mainActivity.hasActiveServer = true;
                    }
                }
                return;
        }
    }
}
