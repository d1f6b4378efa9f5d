/*
 * Runs one of three small UI actions chosen by kind. Kind 0 clears the connect button's drawables
 * on a details screen. Kind 1 shows an authentication-failure toast from the main screen. Kind 2
 * scrolls the start screen back to the top. Target must be the activity type its kind casts to;
 * other kinds do nothing.
 */
package app.callbacks;

import android.widget.Toast;
import pw.velnerio.vpnapp.R;
import pw.velnerio.vpnapp.app.DetailsActivity;
import pw.velnerio.vpnapp.app.MainActivity;
import pw.velnerio.vpnapp.app.StartActivity;
import pw.velnerio.vpnapp.app.fragments.DetailFragment;
import ui.toast.Toaster;

public final class DispatchRunnable implements Runnable {
    public final int kind;

    public final Object target;

    public DispatchRunnable(int discriminant, Object object) {

        this.kind = discriminant;

        this.target = object;

    }

    @Override
    public final void run() {

        switch (kind) {

            case 0 -> {

                final var log = DetailsActivity.LOG;

                final DetailsActivity detailsActivity = (DetailsActivity) target;

                final DetailFragment detailFragment = detailsActivity.detailFragment;

                // Skipped when the details screen has no detail fragment yet.
                if (detailFragment != null) {

                    detailFragment.connectButton.setCompoundDrawablesRelative(null, null, null, null);

                }

            }

            case 1 -> {

                final MainActivity mainActivity = (MainActivity) target;

                // The toast uses the application context, so it does not hold the activity itself.
                Toaster.showResourceToast(mainActivity.getApplicationContext(), R.string.toast_auth_failed, Toast.LENGTH_SHORT);

            }

            // Scrolls to position 0, 0 with animation rather than jumping there at once.
            case 2 -> ((StartActivity) target).binding.scrollView.smoothScrollTo(0, 0);

        }

    }

}
