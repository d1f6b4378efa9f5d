/*
 * Handles a view click by kind. Kind 0 disconnects the VPN through a details screen's presenter
 * and then clears the connect button's drawables. Kind 1 passes the click to a detail fragment's
 * copy listener. Other kinds do nothing.
 */
package app.callbacks;

import android.view.View;

import pw.velnerio.vpnapp.app.DetailsActivity;
import pw.velnerio.vpnapp.app.fragments.DetailFragment;
import app.serverconnect.ServerListPresenter;

public final class DispatchPasswordClickListener implements View.OnClickListener {
    public final int kind;

    public final Object target;

    public DispatchPasswordClickListener(int discriminant, Object object) {

        this.kind = discriminant;

        this.target = object;

    }

    @Override
    public final void onClick(View view) {

        switch (kind) {

            case 0 -> {

                final DetailsActivity detailsActivity = (DetailsActivity) target;

                final ServerListPresenter serverListPresenter = detailsActivity.presenter;

                serverListPresenter.log.getClass();

                // Disconnects before touching the button, so the VPN is disconnected even when no
                // detail fragment is attached.
                serverListPresenter.vpnManager.disconnect();

                final DetailFragment detailFragment = detailsActivity.detailFragment;

                if (detailFragment != null) {

                    // Passing null for all four positions removes every compound drawable from the
                    // button.
                    detailFragment.connectButton.setCompoundDrawablesRelative(null, null, null, null);

                }

            }

            case 1 -> ((DetailFragment) target).copyClickListener.onClick(view);

        }

    }

}
