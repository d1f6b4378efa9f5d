package app.callbacks;

import android.widget.Toast;

import pw.velnerio.vpnapp.R;
import pw.velnerio.vpnapp.app.MainActivity;
import ui.toast.Toaster;

/** Shows the "connected" message with the server's IP as a toast on the main screen. */
public final class ConnectionMessageRunnable implements Runnable {
    public final MainActivity activity;
    public final String state;
    public final String ip;
    public final int kind;

    public ConnectionMessageRunnable(MainActivity activity, String state, String ip, int kind) {
        this.activity = activity;
        this.state = state;
        this.ip = ip;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // The state and the IP are format arguments 1 and 2 of R.string.connection_status, in that
        // order. The toast uses the long duration.
        Toaster.showToast(this.activity, this.activity.getString(R.string.connection_status, this.state, this.ip), Toast.LENGTH_LONG);
    }
}
