package app.callbacks;

import android.widget.Toast;
import pw.velnerio.vpnapp.R;
import pw.velnerio.vpnapp.app.DetailsActivity;
import ui.toast.Toaster;

/**
 * Kind 0: DetailsActivity shows the authentication-failed toast (string R.string.toast_auth_failed).
 */
public final class DeferredUiAction implements Runnable {
    public final int kind;
    public final Object target;

    public DeferredUiAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final void run() {
        // Uses the application context rather than the activity. target has to be a
        // DetailsActivity.
        Toaster.showResourceToast(((DetailsActivity) this.target).getApplicationContext(), R.string.toast_auth_failed, Toast.LENGTH_SHORT);
    }
}
