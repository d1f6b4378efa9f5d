package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Info dialog that puts the "server" argument into a formatted message.
 */
public class InfoDialogFragment extends DialogFragment {
    @Override
    public final Dialog h0(Bundle bundle) {
        Object[] args = new Object[]{this.C.getString("server")};
        Context context = l();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.d(2131886530);

        AlertController.AlertParams params = builder.a;
        params.c = 2131231147;
        // The string resource takes the server text as its only format argument.
        params.g = context.getString(2131886511, args);

        final DialogInterface.OnClickListener lis = null;
        builder.c(2131886089, lis);

        return builder.a();
    }
}
