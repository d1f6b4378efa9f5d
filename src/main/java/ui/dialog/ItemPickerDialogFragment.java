package ui.dialog;

import actions.ServerActionCallback;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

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
    public final void onAttach(Context activity) {
        // The host activity must implement ServerActionCallback.
        this.listener = (ServerActionCallback) activity;
        super.onAttach(activity);
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        final String[] items = new String[]{getString(2131886083), getString(2131886081),
                getString(2131886082), getString(2131886085)};

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setIcon(2131231165);
        builder.setTitle(2131886500);

        final DispatchDialogClickListener lis = new DispatchDialogClickListener(1, this);
        builder.setItems(items, lis);

        return builder.create();
    }
}
