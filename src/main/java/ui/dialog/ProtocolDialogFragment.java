package ui.dialog;

import actions.ServerActionCallback;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Protocol choice dialog handled by DispatchClickListener type 0.
 */
public class ProtocolDialogFragment extends DialogFragment {
    public ServerActionCallback listener;

    @Override
    public final void onAttach(Context activity) {
        // The host activity must implement ServerActionCallback.
        super.onAttach(activity);
        this.listener = (ServerActionCallback) activity;
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        final String[] items = new String[]{getString(2131886502), getString(2131886515),
                getString(2131886518), getString(2131886517),
                getString(2131886516)};

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setIcon(2131231172);
        builder.setTitle(2131886385);

        final DispatchClickListener lis = new DispatchClickListener(0, this);
        builder.setItems(items, lis);

        return builder.create();
    }
}
