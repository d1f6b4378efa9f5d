package ui.dialog;

import actions.ServerActionCallback;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Sort choice dialog. Each list index maps to a fixed option code, e.g. index 0 gives 769, indices
 * 1 to 4 give 513 to 516.
 */
public class SortDialogFragment extends DialogFragment {
    public ServerActionCallback listener;

    @Override
    public final void onAttach(Context activity) {
        this.listener = (ServerActionCallback) activity;
        super.onAttach(activity);
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        final String[] items = new String[]{getString(2131886084), getString(2131886080), getString(2131886086),
                getString(2131886087), getString(2131886088)};

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(2131886386);
        builder.setIcon(2131231152);

        final DialogInterface.OnClickListener lis = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                String item = items[which];

                final int option;
                // Must stay in step with the items array; an index beyond 4 throws.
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

                listener.onFilterSelected(option);
            }
        };
        builder.setItems(items, lis);

        return builder.create();
    }
}
