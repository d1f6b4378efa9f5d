/*
 * Shows actions for one server, passed as a serialized ServerVO in the "server" argument: filter
 * by its country, add or remove it as a favorite, hide it, or connect. The host activity is held
 * in listener between onAttach and onDetach. It receives each choice as a call on
 * ServerActionCallback.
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
import pw.velnerio.vpnapp.app.list.ServerVO;

public class ServerOptionsDialogFragment extends DialogFragment {
    public ServerActionCallback listener;

    @Override
    public final void onAttach(Context activity) {
        this.listener = (ServerActionCallback) activity;
        super.onAttach(activity);
    }

    @Override
    public final void onDetach() {
        // Drops the reference to the activity once the fragment leaves it.
        this.listener = null;
        super.onDetach();
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        ServerVO server = (ServerVO) requireArguments().getSerializable("server");

        final Context context = requireActivity();
        // The favorite status decides both the item label and the value sent on click.
        final boolean favorite = server.status == ServerVO.ServerStatus.FAVORITE;
        final String favoriteString = favorite ? context.getString(R.string.favorite_remove)
                : context.getString(R.string.favorite_add);
        // The first label appends the server's country name to server_only_from.
        final String[] items = new String[]{context.getString(R.string.server_only_from) + server.countryName,
                favoriteString, context.getString(R.string.server_hide),
                context.getString(R.string.server_connect)};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(server.name);
        final DialogInterface.OnClickListener lis = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                String item = items[which];

                switch (which) {
                    case 0:
                        // Sends the fixed code 1025 to onFilterSelected; the country itself is not
                        // passed in this call.
                        listener.onFilterSelected(1025);
                        break;
                    case 1:
                        // Sends the new state: true when the server was not a favorite, false when
                        // it was.
                        listener.onFeedback(!favorite);
                        break;
                    case 2:
                        listener.onHideServer();
                        break;
                    case 3:
                        listener.onConnectStarted();
                        break;
                    default:
                }
            }
        };
        builder.setItems(items, lis);

        return builder.create();
    }
}
