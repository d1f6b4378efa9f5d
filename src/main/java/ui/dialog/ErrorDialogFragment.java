package ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import pw.velnerio.vpnapp.R;
import pw.velnerio.vpnapp.app.MainActivity;

/**
 * Error dialog whose message comes from the "error" argument. A "partial" error shows only a
 * single dismiss button; otherwise it offers refresh and a negative button that only closes.
 */
public class ErrorDialogFragment extends DialogFragment {
    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        // Assumes the arguments hold an "error" string; a missing bundle throws here.
        String message = requireArguments().getString("error");
        // The host must be a MainActivity, or the cast fails.
        MainActivity mainActivity = (MainActivity) getActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setTitle(R.string.error_dialog_title);
        builder.setIcon(R.drawable.ic_dialog_error);
        builder.setMessage(message);

        final HelpClickListener helpListener = new HelpClickListener(this, mainActivity);
        builder.setNeutralButton(R.string.help, helpListener);

        // Refresh is offered only for a full failure, not a partial one.
        if (requireArguments().getBoolean("partial")) {
            builder.setPositiveButton(R.string.dialog_ok, null);
        } else {
            final RefreshClickListener refreshListener = new RefreshClickListener(mainActivity);
            builder.setPositiveButton(R.string.retry, refreshListener);
            builder.setNegativeButton(R.string.cancel, null);
        }
        return builder.create();
    }
}
