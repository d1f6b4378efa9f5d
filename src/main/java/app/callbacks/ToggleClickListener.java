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
            // Kind 0 toggles the like on the current server, the same as ServerClickListener kind
            // 0.
            case 0:
                ((MainActivity) this.target).presenter.handleServerAction(ServerAction.TOGGLE_LIKE);
                return;
            default:
                com.google.android.material.datepicker.q_2 picker = (com.google.android.material.datepicker.q_2) this.target;
                picker.i1.setEnabled(picker.i0().p());
                picker.g1.toggle();
                // V0 alternates: 1 becomes 0, and any other value becomes 1.
                picker.V0 = picker.V0 == 1 ? 0 : 1;
                picker.m0(picker.g1);
                picker.l0();
        }
    }
}
