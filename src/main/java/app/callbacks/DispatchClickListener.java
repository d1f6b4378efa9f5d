/*
 * Handles a view click by kind. Kind 0 asks the details screen's presenter to toggle the like and
 * flips the bit worth 256 in its status. Every other kind hands the click to the target detail
 * fragment's cancel listener. Target must be a DetailsActivity for kind 0 and a DetailFragment
 * otherwise, or the cast throws.
 */
package app.callbacks;

import android.view.View;

import app.serverconnect.ServerAction;
import pw.velnerio.vpnapp.app.DetailsActivity;
import pw.velnerio.vpnapp.app.fragments.DetailFragment;

public final class DispatchClickListener implements View.OnClickListener {
    public final int kind;

    public final Object target;

    public DispatchClickListener(int discriminant, Object object) {

        this.kind = discriminant;

        this.target = object;

    }

    @Override
    public final void onClick(View view) {

        switch (kind) {

            case 0 -> {

                final var log = DetailsActivity.LOG;

                final var detailsActivity = (DetailsActivity) target;

                detailsActivity.presenter.handleServerAction(ServerAction.TOGGLE_LIKE);

                detailsActivity.status ^= 256;

            }

            default -> ((DetailFragment) target).cancelClickListener.onClick(view);

        }

    }

}
