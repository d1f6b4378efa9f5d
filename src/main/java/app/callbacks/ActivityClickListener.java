/*
 * Routes a view click to the MainActivity by the kind fixed at construction: kind 0 calls
 * onRefreshServers, and every other kind calls onRemoveFilter, each receiving the clicked view.
 */
package app.callbacks;

import android.view.View;

import pw.velnerio.vpnapp.app.MainActivity;

public final class ActivityClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public ActivityClickListener(MainActivity target, int kind) {
        this.kind = kind;
        this.activity = target;
    }

    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.activity.onRefreshServers(view);
                return;
            default:
                this.activity.onRemoveFilter(view);
        }
    }
}
