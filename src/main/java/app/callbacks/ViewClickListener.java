/*
 * Click handler whose kind, fixed at construction, picks both the target's type and the action, so
 * a mismatched target makes the cast throw ClassCastException on click. Kind 0 calls
 * presenter.onConfirmed(). Kinds above 2 ignore the click.
 */
package app.callbacks;

import android.view.View;

import pw.velnerio.vpnapp.app.MainActivity;
import pw.velnerio.vpnapp.app.StartActivity;
import pw.velnerio.vpnapp.app.fragments.DetailFragment;

public final class ViewClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ViewClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 0 opens the OpenVPN app, 1 handles payment, and 2 forwards to the detail fragment's
     * dismiss listener.
     */
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((MainActivity) this.target).presenter.onConfirmed();
                return;
            case 1:
                ((StartActivity) this.target).onPayClick(view);
                return;
            case 2:
                ((DetailFragment) this.target).dismissClickListener.onClick(view);
                return;
        }
    }
}
