/*
 * When the dialog button is clicked, asks the main activity to refresh the server list, passing
 * null as the argument.
 */
package ui.dialog;

import android.content.DialogInterface;

import pw.velnerio.vpnapp.app.MainActivity;

public final class RefreshClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public RefreshClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.onRefreshServers(null);
    }
}
