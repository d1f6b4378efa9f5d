/*
 * Handles two main-screen clicks. Kind 0 opens the OpenVPN store through the presenter. Every
 * other kind disconnects the VPN.
 */
package app.callbacks;

import android.view.View;

import app.serverconnect.ServerListPresenter;
import pw.velnerio.vpnapp.app.MainActivity;

public final class MainClickListener implements View.OnClickListener {
    public final int kind;

    public final MainActivity activity;

    /**
     * The arguments come in the order activity then kind, the reverse of the dispatch listeners
     * that take kind first.
     */
    public MainClickListener(MainActivity mainActivity, int discriminant) {
        this.kind = discriminant;

        this.activity = mainActivity;

    }

    @Override
    public final void onClick(View view) {

        switch (kind) {

            case 0 -> activity.presenter.openOpenVpnStore();

            default -> {

                final ServerListPresenter presenter = activity.presenter;

                presenter.log.getClass();

                // Disconnects through the presenter's VPN manager without any checks.
                presenter.vpnManager.disconnect();

            }

        }

    }

}
