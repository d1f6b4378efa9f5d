package app.callbacks;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputLayout;

import app.billing.BillingHelper;
import pw.velnerio.vpnapp.app.MainActivity;
import pw.velnerio.vpnapp.app.fragments.DetailFragment;

/**
 * Runs one deferred action chosen by kind; the target must be of the type that kind casts to.
 */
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
                // The detail fragment may not exist yet, in which case the tint is skipped.
                if (detailFragment != null) {
                    detailFragment.tintFavoriteIcon();
                }
                return;
            case 1:
                ((BillingHelper) this.target).refreshNoAdsState();
                return;
            case 2:
                ((Toolbar) this.target).o();
                return;
            case 3:
                for (FragmentManager.g_2 callback : ((FragmentManager) this.target).n) {
                    callback.getClass();
                }
                return;
            case 4:
                androidx.lifecycle.r_2 lifecycleOwner = (androidx.lifecycle.r_2) this.target;
                int resumedCount = lifecycleOwner.y;
                androidx.lifecycle.l_2 registry = lifecycleOwner.C;
                // ON_PAUSE is dispatched first and sets z when y is zero. The ON_STOP check below
                // reads z, so both events can fire in one run.
                if (resumedCount == 0) {
                    lifecycleOwner.z = true;
                    registry.e(androidx.lifecycle.f.a_2.ON_PAUSE);
                }
                // ON_STOP needs x at zero and an earlier pause; A records that the stop was sent.
                if (lifecycleOwner.x == 0 && lifecycleOwner.z) {
                    registry.e(androidx.lifecycle.f.a_2.ON_STOP);
                    lifecycleOwner.A = true;
                }
                return;
            default:
                ((TextInputLayout) this.target).A_3.requestLayout();
        }
    }
}
