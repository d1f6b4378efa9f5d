/*
 * Shows an error-styled dialog whose message is info_dialog_message formatted with the "server"
 * argument, with a single OK button.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import pw.velnerio.vpnapp.R;

public class InfoDialogFragment extends DialogFragment {
    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Context context = requireActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.error_dialog_title);

        builder.setIcon(R.drawable.ic_dialog_error);
        // requireArguments throws IllegalStateException if the fragment was created without
        // arguments; a missing "server" key passes null to the format.
        builder.setMessage(context.getString(R.string.info_dialog_message, requireArguments().getString("server")));

        // A null listener leaves the button to simply dismiss the dialog.
        final DialogInterface.OnClickListener lis = null;
        builder.setPositiveButton(R.string.dialog_ok, lis);

        return builder.create();
    }
}
