package app.listeners;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.settings.SettingsFragment;
import pw.velnerio.vpnapp.R;

/**
 * Updates the settings screen on the main thread; kind 2 puts the price on the support dialog's buy
 * button.
 */
public final class PreferenceUpdateRunnable implements Runnable {
    public final SettingsFragment fragment;
    public final int kind;
    public final String price;

    public PreferenceUpdateRunnable(SettingsFragment fragment, int kind, String price) {
        this.fragment = fragment;
        this.kind = kind;
        this.price = price;
    }

    @Override
    public void run() {
        AlertDialog dialog = fragment.dialog;
        // The dialog is set only once it is shown (DialogShowCallback); before that the price is
        // not applied.
        if (dialog != null) {
            // AlertDialog returns its buttons only after it is shown.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setText(fragment.context.getString(R.string.progress_dialog_negative_option) + " " + price);
        }
    }
}
