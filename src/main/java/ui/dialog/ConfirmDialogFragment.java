package ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.callbacks.DispatchDialogListener;
import app.callbacks.DispatchRateDialogListener;

import components.ComponentHost;

/**
 * Confirm dialog with replaceable resources. The positive and dangerous buttons dispatch through
 * shared listeners of type 1; the neutral button only closes.
 */
public class ConfirmDialogFragment extends DialogFragment {
    /**
     * Marks that a resource field is not used.
     */
    public static final int NONE = 0;

    public int titleRes = 2131886289;

    public int messageRes = 2131886288;

    public int iconRes = 2131231175;

    public int positiveButtonRes = 2131886287;

    public ComponentHost callback;

    @Override
    public final Dialog h0(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(l());
        AlertController.AlertParams params = builder.a;
        params.c = iconRes;
        builder.d(titleRes);
        builder.b(messageRes);
        builder.c(positiveButtonRes, new DispatchRateDialogListener(1, this));

        params.j = params.a.getText(2131886286);
        params.k = null;

        final DispatchDialogListener dispatchListener = new DispatchDialogListener(1, this);
        params.l = params.a.getText(2131886531);
        params.n = dispatchListener;
        return builder.a();
    }

    /**
     * Receives the confirmation from the positive button.
     */
    public interface ConfirmListener {
        void onConfirmed();
    }
}
