package app.callbacks;

import androidx.appcompat.widget.f0_2;

import messages.Toaster;
import pw.velnerio.vpnapp.app.DetailsActivity;
import pw.velnerio.vpnapp.app.MainActivity;
import work.DeferredAction;

/**
 * Runnable chosen by kind; target must match the cast in that branch.
 */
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

                Toaster.show(detailsActivity.getApplicationContext(), 2131886537, 0);

            }

            case 1 -> {

                final var log = MainActivity.LOG;

                final MainActivity mainActivity = (MainActivity) target;

                Toaster.show(mainActivity.getApplicationContext(), 2131886537, 0);

            }

            case 2 -> ((f0_2) target).c(false);

            case 3 -> {

                final var dropdownDelegate = (com.google.android.material.textfield.m_2) target;

                // Read once so the indicator and the stored m flag agree on the same popup state.
                final boolean popupShowing = dropdownDelegate.h.isPopupShowing();

                dropdownDelegate.t(popupShowing);

                dropdownDelegate.m = popupShowing;

            }

            case 4 -> ((com.google.android.material.timepicker.c_2) target).k();

            // Every kind above 4 expects a DeferredAction.
            default -> ((DeferredAction) target).execute();

        }

    }

}
