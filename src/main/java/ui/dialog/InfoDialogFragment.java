package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Info dialog that puts the "server" argument into a formatted message.
 */
public class InfoDialogFragment extends DialogFragment {
    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Object[] args = new Object[]{requireArguments().getString("server")};
        Context context = requireActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(2131886530);

        builder.setIcon(2131231147);
        // The string resource takes the server text as its only format argument.
        builder.setMessage(context.getString(2131886511, args));

        final DialogInterface.OnClickListener lis = null;
        builder.setPositiveButton(2131886089, lis);

        return builder.create();
    }
}
