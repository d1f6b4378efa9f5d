package app.callbacks;

import android.widget.Toast;

import pw.velnerio.vpnapp.app.MainActivity;
import ui.toast.Toaster;

/** Shows a VPN state (other than "connected") as a toast on the main screen. */
public final class ShowToastRunnable implements Runnable {
    public final MainActivity activity;
    public final int kind;
    public final String state;

    public ShowToastRunnable(MainActivity activity, int kind, String state) {
        this.activity = activity;
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final void run() {
        // The state string is shown as it is, with no resource or format, for the short duration.
        Toaster.showToast(this.activity, this.state, Toast.LENGTH_SHORT);
    }
}
