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
     * Kind 0 refreshes, 1 handles payment, and 2 forwards to the detail fragment's dismiss
     * listener. Any other kind calls u() on the target.
     */
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((MainActivity) this.target).presenter.onRefresh();
                return;
            case 1:
                ((StartActivity) this.target).onPayClick(view);
                return;
            case 2:
                ((DetailFragment) this.target).dismissClickListener.onClick(view);
                return;
            default:
                ((com.google.android.material.textfield.m_2) this.target).u();
        }
    }
}
