package app.settings;

import android.content.DialogInterface;

/**
 * The support dialog was cancelled (back or outside): the support switch goes back to the support
 * state, which the dialog did not change.
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final SettingsFragment fragment;

    public DialogCancelListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // selectedIndex stands for the support state, so the switch goes back with no purchase
        // made.
        fragment.onFlagChanged(fragment.selectedIndex);
    }
}
