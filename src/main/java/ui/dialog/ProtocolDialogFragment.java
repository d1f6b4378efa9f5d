package ui.dialog;

import actions.ServerActionCallback;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Protocol choice dialog handled by DispatchClickListener type 0.
 */
public class ProtocolDialogFragment extends DialogFragment {
    public ServerActionCallback listener;

    @Override
    public final void E(Activity activity) {
        // The host activity must implement ServerActionCallback.
        this.b0 = true;
        this.listener = (ServerActionCallback) activity;
    }

    @Override
    public final Dialog h0(Bundle bundle) {
        final String[] items = new String[]{r(2131886502), r(2131886515),
                r(2131886518), r(2131886517),
                r(2131886516)};

        AlertDialog.Builder builder = new AlertDialog.Builder(l());
        AlertController.AlertParams params = builder.a;
        params.c = 2131231172;
        builder.d(2131886385);

        final DispatchClickListener lis = new DispatchClickListener(0, this);
        params.q = items;
        params.s = lis;

        return builder.a();
    }
}
