/*
 * Handles a dialog button click by kind. Kind 0 connects the active server through a details
 * screen's presenter. Every other kind opens the help screen from a confirm dialog. Target must be
 * a DetailsActivity for kind 0 and a ConfirmDialogFragment otherwise.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.content.Intent;

import pw.velnerio.vpnapp.app.DetailsActivity;
import pw.velnerio.vpnapp.app.HelpActivity;
import ui.dialog.ConfirmDialogFragment;

public final class DispatchDialogListener implements DialogInterface.OnClickListener {
    public final int kind;

    public final Object target;

    public DispatchDialogListener(int discriminant, Object object) {

        this.kind = discriminant;

        this.target = object;

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        switch (kind) {

            case 0 -> ((DetailsActivity) target).presenter.connectActiveServer();

            default -> {

                final var confirmDialogFragment = (ConfirmDialogFragment) target;

                // The intent is built from the fragment's host activity and started through the
                // fragment, so the help screen opens on top of that activity.
                final var intent = new Intent(confirmDialogFragment.getActivity(), HelpActivity.class);

                confirmDialogFragment.startActivity(intent);

            }

        }

    }

}
