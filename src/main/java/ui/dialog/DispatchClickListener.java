/*
 * Handles a dialog click by branching on a type code given at construction. Type 0 treats the
 * fragment as a ProtocolDialogFragment and turns the chosen item index into a numeric mode passed
 * to its listener's onSortChanged. Every other type treats the fragment as a SettingsFragment and
 * tries to show a rewarded ad. When the ad cannot be shown, it sets a pending flag and starts a
 * new load.
 */
package ui.dialog;

import actions.ServerActionCallback;

import app.extras.RewardedAdHelper;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import app.settings.SettingsFragment;

import app.tasks.TaskHolder;

import java.util.concurrent.atomic.AtomicBoolean;

public final class DispatchClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Fragment fragment;

    public DispatchClickListener(int type, Fragment fragment) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The fragment must match the type, or the cast in the chosen branch throws
        // ClassCastException.
        switch (this.type) {
            case 0:
                ServerActionCallback callback = ((ProtocolDialogFragment) fragment).listener;
                int mode;
                // Only indexes 0 to 4 are mapped, matching the five items ProtocolDialogFragment
                // lists; any other index throws.
                switch (which) {
                    case 0:
                        mode = 4101;
                        break;
                    case 1:
                        mode = 4097;
                        break;
                    case 2:
                        mode = 4098;
                        break;
                    case 3:
                        mode = 4099;
                        break;
                    case 4:
                        mode = 4100;
                        break;
                    default:
                        throw new IllegalArgumentException();
                }
                callback.onSortChanged(mode);
                return;

            default:
                SettingsFragment settings = (SettingsFragment) this.fragment;
                SettingsFragment.LOG.getClass();

                // Nothing happens once the settings view is destroyed, or when there is no holder
                // or no helper.
                if (!settings.viewDestroyed) {
                    final TaskHolder holder = settings.taskHolder;
                    if (holder != null) {
                        final RewardedAdHelper helper = (RewardedAdHelper) holder.helper;
                        if (helper != null) {
                            final boolean success = helper.showAd();
                            // When showAd returns false, the holder's pending flag is set, and the
                            // helper, read again from the holder, is asked to load an ad.
                            if (!success) {
                                ((AtomicBoolean) holder.pending).set(true);
                                final RewardedAdHelper helper2 = (RewardedAdHelper) holder.helper;
                                if (helper2 != null) {
                                    helper2.loadAd();
                                }
                            }
                        }
                    }
                }
        }
    }
}
