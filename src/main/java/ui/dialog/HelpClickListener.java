/*
 * Opens HelpActivity when the error dialog's help button is clicked.
 */
package ui.dialog;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import pw.velnerio.vpnapp.app.HelpActivity;
import pw.velnerio.vpnapp.app.MainActivity;

public final class HelpClickListener implements DialogInterface.OnClickListener {
    public final ErrorDialogFragment fragment;
    public final MainActivity activity;

    public HelpClickListener(ErrorDialogFragment fragment, MainActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Fragment fragment = this.fragment;
        fragment.getClass();
        // The intent uses the activity as context but is started through the fragment, so the
        // fragment must still be attached to a host.
        fragment.startActivity(new Intent(activity, HelpActivity.class));
    }
}
