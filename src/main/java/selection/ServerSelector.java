package selection;

import pw.velnerio.vpnapp.app.MainActivity;

/**
 * Hands the list rows the screen that hosts them: a row click (app.callbacks.ServerClickListener)
 * and a row long click (serverlist.ServerLongClickListener) reach the MainActivity through it.
 */
public final class ServerSelector {
    public final MainActivity activity;

    public ServerSelector(MainActivity activity) {
        this.activity = activity;
    }
}
