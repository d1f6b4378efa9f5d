/*
 * Lets the user pick one of four regions from a list dialog. The host activity is cast to
 * ServerActionCallback on attach and kept in listener. The chosen index goes, together with this
 * fragment, to a DispatchDialogClickListener of type 1.
 */
package ui.dialog;

import actions.ServerActionCallback;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.callbacks.DispatchDialogClickListener;
import pw.velnerio.vpnapp.R;

public class ItemPickerDialogFragment extends DialogFragment {
    public ServerActionCallback listener;

    @Override
    public final void onAttach(Context activity) {
        // The host activity must implement ServerActionCallback, otherwise attaching throws
        // ClassCastException.
        this.listener = (ServerActionCallback) activity;
        super.onAttach(activity);
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        // Item order fixes the index the click listener receives: 0 Europe, 1 America, 2 Asia, 3
        // Oceania.
        final String[] items = new String[]{getString(R.string.region_europe), getString(R.string.region_america),
                getString(R.string.region_asia), getString(R.string.region_oceania)};

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setIcon(R.drawable.ic_public);
        builder.setTitle(R.string.region_dialog_title);

        final DispatchDialogClickListener lis = new DispatchDialogClickListener(1, this);
        builder.setItems(items, lis);

        return builder.create();
    }
}
