/*
 * Handles a toolbar click by kind on a component host. Kind 0 confirms on a details screen. Every
 * other kind starts the connection on the main screen.
 */
package app.callbacks;

import android.view.View;

import app.base.ComponentHost;
import pw.velnerio.vpnapp.app.DetailsActivity;
import pw.velnerio.vpnapp.app.MainActivity;

public final class ToolbarClickListener implements View.OnClickListener {
    public final int kind;

    public final ComponentHost target;

    /**
     * The host comes before kind here, and its runtime type must match kind, or the cast throws
     * ClassCastException.
     */
    public ToolbarClickListener(ComponentHost componentHost, int discriminant) {
        this.kind = discriminant;

        this.target = componentHost;

    }

    @Override
    public final void onClick(View view) {

        switch (kind) {

            case 0 -> {

                final var log = DetailsActivity.LOG;

                final var detailsActivity = (DetailsActivity) target;

                // Calls the same confirm handler the details screen uses for its own dialogs.
                detailsActivity.onConfirmed();

            }

            default -> {

                final var mainActivity = (MainActivity) target;

                mainActivity.onConnectStarted();

            }

        }

    }

}
