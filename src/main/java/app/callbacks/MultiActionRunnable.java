/*
 * Shows a toast chosen by kind. Kind 0 shows toast_auth_failed briefly through a MainActivity's
 * application context. Kind 3 shows toast_database_full for the long duration through a
 * ServerRepository's context. Any other kind does nothing.
 */
package app.callbacks;

import android.widget.Toast;
import app.extras.ServerRepository;
import pw.velnerio.vpnapp.R;
import pw.velnerio.vpnapp.app.MainActivity;
import ui.toast.Toaster;

public final class MultiActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public MultiActionRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final void run() {
        switch (this.kind) {
            case 0:
                Toaster.showResourceToast(((MainActivity) this.target).getApplicationContext(), R.string.toast_auth_failed, Toast.LENGTH_SHORT);
                return;
            case 3:
                Toaster.showResourceToast(((ServerRepository) this.target).context, R.string.toast_database_full, Toast.LENGTH_LONG);
                return;
        }
    }
}
