/*
 * Offers five server filters in a list dialog and passes the chosen one as an integer code to the
 * host activity's onFilterSelected. The host is cast to ServerActionCallback on attach, so it must
 * implement that interface.
 */
package ui.dialog;

import actions.ServerActionCallback;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import pw.velnerio.vpnapp.R;

public class SortDialogFragment extends DialogFragment {
    public ServerActionCallback listener;

    @Override
    public final void onAttach(Context activity) {
        this.listener = (ServerActionCallback) activity;
        super.onAttach(activity);
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        // Item positions fix the codes below: index 0 gives 769, and indexes 1 to 4 give 513 to
        // 516 in order.
        final String[] items = new String[]{getString(R.string.filter_reachable), getString(R.string.filter_known_ports), getString(R.string.filter_stable),
                getString(R.string.filter_tcp), getString(R.string.filter_udp)};

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(R.string.filter_dialog_title);
        builder.setIcon(R.drawable.ic_filter_list);

        final DialogInterface.OnClickListener lis = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                String item = items[which];

                final int option;
                // The list has exactly five items, so the default branch is reached only if this
                // list and the switch no longer match.
                switch (which) {
                    case 0:
                        option = 769;
                        break;
                    case 1:
                        option = 513;
                        break;
                    case 2:
                        option = 514;
                        break;
                    case 3:
                        option = 515;
                        break;
                    case 4:
                        option = 516;
                        break;
                    default:
                        throw new IllegalArgumentException();
                }

                // Runs on the dialog's click, so listener must still hold the activity set in
                // onAttach.
                listener.onFilterSelected(option);
            }
        };
        builder.setItems(items, lis);

        return builder.create();
    }
}
