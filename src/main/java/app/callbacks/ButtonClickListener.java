package app.callbacks;

import android.view.View;

import pw.velnerio.vpnapp.app.StartActivity;

/** Kind 1: the consent screen's "only non-personalised ads" button. */
public final class ButtonClickListener implements View.OnClickListener {
    public final StartActivity activity;
    public final int kind;

    public ButtonClickListener(StartActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // Every click goes to onAcceptNPAClick with the clicked view, whatever the kind.
        this.activity.onAcceptNPAClick(view);
    }
}
