package app.callbacks;

import pw.velnerio.vpnapp.app.DetailsActivity;
import pw.velnerio.vpnapp.app.fragments.DetailFragment;

/**
 * Kind 0: DetailsActivity reports an authentication failure with the red icon on the connect
 * button.
 */
public final class ActivityRecreateTask implements Runnable {
    public final int kind;
    public final Object target;

    public ActivityRecreateTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final void run() {
        // The cast requires target to be a DetailsActivity. Any other type throws
        // ClassCastException.
        DetailFragment detailFragment = ((DetailsActivity) this.target).detailFragment;
        // The detail fragment may be gone already, in which case the tint is skipped.
        if (detailFragment != null) {
            detailFragment.tintFavoriteIcon();
        }
    }
}
