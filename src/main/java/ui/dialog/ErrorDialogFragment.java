package ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import pw.velnerio.vpnapp.app.MainActivity;

/**
 * Error dialog whose message comes from the "error" argument. A "partial" error shows only a
 * single dismiss button; otherwise it offers refresh and a neutral button that only closes.
 */
public class ErrorDialogFragment extends DialogFragment {
    @Override
    public final Dialog h0(Bundle bundle) {
        // Assumes the arguments hold an "error" string; a missing bundle throws here.
        String string = this.C.getString("error");
        // The host must be a MainActivity, or the cast fails.
        MainActivity mainActivity = (MainActivity) l();

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.d(2131886530);
        AlertController.AlertParams params = builder.a;
        params.c = 2131231147;
        params.g = string;

        final HelpClickListener helpListener = new HelpClickListener(this, mainActivity);
        AlertController.AlertParams dangerButtonParams = builder.a;
        dangerButtonParams.l = dangerButtonParams.a.getText(2131886531);
        dangerButtonParams.n = helpListener;

        // Refresh is offered only for a full failure, not a partial one.
        if (this.C.getBoolean("partial")) {
            builder.c(2131886089, null);
        } else {
            final RefreshClickListener refreshListener = new RefreshClickListener(mainActivity);
            builder.c(2131886533, refreshListener);
            AlertController.AlertParams neutralButtonParams = builder.a;
            neutralButtonParams.j = neutralButtonParams.a.getText(2131886141);
            neutralButtonParams.k = null;
        }
        return builder.a();
    }
}
