/*
 * Disables the speed test dialog's neutral button when the dialog is shown and routes its clicks
 * to a DispatchActionClickListener of type 1.
 */
package ui.dialog;

import android.content.DialogInterface;
import android.view.View;

import app.callbacks.DispatchActionClickListener;

public final class ButtonEnableListener implements DialogInterface.OnShowListener {
    public final SpeedTestDialogFragment fragment;

    public ButtonEnableListener(SpeedTestDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        SpeedTestDialogFragment fragment = this.fragment;

        // The button exists only once the dialog is shown. Setting the view's own click listener
        // replaces the dialog's handler, so a click no longer dismisses the dialog.
        View background = fragment.progressDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        background.setEnabled(false);
        background.setOnClickListener(new DispatchActionClickListener(1, fragment));
    }
}
