/*
 * Handles a dialog button or list click by kind. Kind 0 starts the VPN through a details screen's
 * presenter. Kind 1 turns the picked list position into a filter code for an item picker's
 * listener. Every other kind starts a purchase from the settings screen. Target must have the type
 * its branch casts to.
 */
package app.callbacks;

import android.content.DialogInterface;

import app.settings.SettingsFragment;
import app.tasks.TaskHolder;
import pw.velnerio.vpnapp.app.DetailsActivity;
import ui.dialog.ItemPickerDialogFragment;

public final class DispatchDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public final Object target;

    public DispatchDialogClickListener(int discriminant, Object object) {

        this.kind = discriminant;

        this.target = object;

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        switch (kind) {

            case 0 -> {

                final DetailsActivity detailsActivity = (DetailsActivity) target;

                detailsActivity.presenter.startVpn();

            }

            case 1 -> {

                final ItemPickerDialogFragment itemPickerDialogFragment = (ItemPickerDialogFragment) target;

                // Maps the picked list position to its action code.
                final int i = switch (which) {

                    // Position 0 gives 257, and each later position adds one, so position 3 gives
                    // 260. Any other position throws IllegalArgumentException before the listener
                    // is called.
                    case 0 -> 257;

                    case 1 -> 258;

                    case 2 -> 259;

                    case 3 -> 260;

                    default -> throw new IllegalArgumentException();

                };

                itemPickerDialogFragment.listener.onFilterSelected(i);

            }

            // Reached by every kind other than 0 and 1.
            default -> {

                final SettingsFragment settingsFragment = (SettingsFragment) target;

                SettingsFragment.LOG.getClass();
                // The purchase starts only while the fragment's view still exists and a task
                // holder is present; otherwise the click is dropped silently.
                if (!settingsFragment.viewDestroyed) {

                    final TaskHolder taskHolder = settingsFragment.taskHolder;

                    if (taskHolder != null) {

                        taskHolder.startPurchase();

                    }

                }

            }

        }

    }

}
