/*
 * Click handler that, for kind 0, has the target MainActivity's presenter handle the TOGGLE_LIKE
 * server action. Any other kind ignores the click.
 */
package app.callbacks;

import android.view.View;

import app.serverconnect.ServerAction;
import pw.velnerio.vpnapp.app.MainActivity;

public final class ToggleClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ToggleClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((MainActivity) this.target).presenter.handleServerAction(ServerAction.TOGGLE_LIKE);
                return;
        }
    }
}
