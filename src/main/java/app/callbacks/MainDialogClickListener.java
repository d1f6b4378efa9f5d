/*
 * Dialog button handler that asks the MainActivity's presenter to connect the active server,
 * whichever button was pressed.
 */
package app.callbacks;

import android.content.DialogInterface;

import pw.velnerio.vpnapp.app.MainActivity;

public final class MainDialogClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public MainDialogClickListener(MainActivity target) {
        this.activity = target;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.presenter.connectActiveServer();
    }
}
