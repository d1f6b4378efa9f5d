package ui.dialog;

import actions.ServerActionCallback;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.callbacks.DispatchDialogClickListener;

/**
 * Picker with four fixed items. Clicks go to a shared dispatch listener of type 1, which relies on
 * this item order.
 */
public class ItemPickerDialogFragment extends DialogFragment {
    public ServerActionCallback listener;

    @Override
    public final void E(Activity activity) {
        // The host activity must implement ServerActionCallback.
        this.listener = (ServerActionCallback) activity;
        this.b0 = true;
    }

    @Override
    public final Dialog h0(Bundle bundle) {
        final String[] items = new String[]{q().getString(2131886083), q().getString(2131886081),
                q().getString(2131886082), q().getString(2131886085)};

        AlertDialog.Builder builder = new AlertDialog.Builder(l());
        AlertController.AlertParams params = builder.a;
        params.c = 2131231165;
        builder.d(2131886500);

        final DispatchDialogClickListener lis = new DispatchDialogClickListener(1, this);
        params.q = items;
        params.s = lis;

        return builder.a();
    }
}
