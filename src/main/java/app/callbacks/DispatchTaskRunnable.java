/*
 * Shows the VPN-connected toast from either the details screen for kind 0 or the main screen for
 * kind 1. Both branches do the same thing and differ only in the cast, so target must match the
 * kind. Other kinds do nothing.
 */
package app.callbacks;

import android.widget.Toast;
import pw.velnerio.vpnapp.R;
import pw.velnerio.vpnapp.app.DetailsActivity;
import pw.velnerio.vpnapp.app.MainActivity;
import ui.toast.Toaster;

public final class DispatchTaskRunnable implements Runnable {
    public final int kind;

    public final Object target;

    public DispatchTaskRunnable(int discriminant, Object object) {

        this.kind = discriminant;

        this.target = object;

    }

    @Override
    public final void run() {

        switch (kind) {

            case 0 -> {

                final var log = DetailsActivity.LOG;

                final DetailsActivity detailsActivity = (DetailsActivity) target;

                // Uses the application context, so the toast does not hold this activity.
                Toaster.showResourceToast(detailsActivity.getApplicationContext(), R.string.toast_vpn_connected, Toast.LENGTH_SHORT);

            }

            case 1 -> {

                final MainActivity mainActivity = (MainActivity) target;

                Toaster.showResourceToast(mainActivity.getApplicationContext(), R.string.toast_vpn_connected, Toast.LENGTH_SHORT);

            }

        }

    }

}
