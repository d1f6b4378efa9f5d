package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.callbacks.DispatchDialogListener;
import app.callbacks.DispatchRateDialogListener;
import pw.velnerio.vpnapp.R;

/**
 * Confirm dialog with replaceable resources. The positive and neutral buttons dispatch through
 * shared listeners of type 1; the negative button only closes.
 */
public class ConfirmDialogFragment extends DialogFragment {
    /**
     * Marks that a resource field is not used.
     */
    public static final int NONE = 0;

    public int titleRes = R.string.ovpn_missing_title;

    public int messageRes = R.string.ovpn_missing_message;

    public int iconRes = R.drawable.ic_dialog_warning;

    public int positiveButtonRes = R.string.install;

    public ConfirmListener callback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // After recreation no caller sets the callback again; the host activity is the listener.
        if (callback == null && context instanceof ConfirmListener) {
            callback = (ConfirmListener) context;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The callers set the resources as plain fields, so they are kept across recreation here.
        outState.putIntArray("res", new int[]{titleRes, messageRes, iconRes, positiveButtonRes});
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        int[] res = bundle == null ? null : bundle.getIntArray("res");
        if (res != null) {
            titleRes = res[0];
            messageRes = res[1];
            iconRes = res[2];
            positiveButtonRes = res[3];
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setIcon(iconRes);
        builder.setTitle(titleRes);
        builder.setMessage(messageRes);
        builder.setPositiveButton(positiveButtonRes, new DispatchRateDialogListener(1, this));

        builder.setNegativeButton(R.string.dialog_later, null);

        final DispatchDialogListener dispatchListener = new DispatchDialogListener(1, this);
        builder.setNeutralButton(R.string.help, dispatchListener);
        return builder.create();
    }

    /**
     * Receives the confirmation from the positive button.
     */
    public interface ConfirmListener {
        void onConfirmed();
    }
}
