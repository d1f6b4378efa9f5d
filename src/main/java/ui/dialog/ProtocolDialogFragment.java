/*
 * Offers five sort orders in a list dialog. The host activity is cast to ServerActionCallback on
 * attach and receives the choice through a DispatchClickListener of type 0. That listener maps the
 * item index to a mode for onSortChanged.
 */
package ui.dialog;

import actions.ServerActionCallback;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import pw.velnerio.vpnapp.R;

public class ProtocolDialogFragment extends DialogFragment {
    public ServerActionCallback listener;

    @Override
    public final void onAttach(Context activity) {
        super.onAttach(activity);
        // Unlike the other pickers, the cast runs after super.onAttach; a host that does not
        // implement ServerActionCallback throws ClassCastException.
        this.listener = (ServerActionCallback) activity;
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        // Index order must match the mapping in DispatchClickListener type 0, which handles only
        // indexes 0 to 4.
        final String[] items = new String[]{getString(R.string.sort_default), getString(R.string.sort_by_name),
                getString(R.string.sort_by_speed), getString(R.string.sort_by_uptime),
                getString(R.string.sort_favorites_first)};

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setIcon(R.drawable.ic_sort);
        builder.setTitle(R.string.sort_dialog_title);

        final DispatchClickListener lis = new DispatchClickListener(0, this);
        builder.setItems(items, lis);

        return builder.create();
    }
}
