/*
 * Deferred task whose kind picks the target's type. Kind 0 treats it as a MainActivity and tints
 * the detail fragment's favorite icon when that fragment exists. Kind 1 makes a BillingHelper
 * refresh its no-ads state. Any other kind does nothing.
 */
package app.callbacks;

import app.billing.BillingHelper;
import pw.velnerio.vpnapp.app.MainActivity;
import pw.velnerio.vpnapp.app.fragments.DetailFragment;

public final class DeferredActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DeferredActionRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final void run() {
        DetailFragment detailFragment;
        switch (this.kind) {
            case 0:
                detailFragment = ((MainActivity) this.target).detailFragment;
                if (detailFragment != null) {
                    detailFragment.tintFavoriteIcon();
                }
                return;
            case 1:
                ((BillingHelper) this.target).refreshNoAdsState();
                return;
        }
    }
}
