/*
 * Animator listener whose behaviour is picked by an int kind, so one class can serve several
 * animations. Kind 2 disables the target and its x view when the animation starts and re-enables
 * both on cancel or end, so they are disabled only while it runs. Kind 0 clears the target
 * behaviour's h field when the animation ends. Any other case falls through to the empty
 * AnimatorListenerAdapter callbacks.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.gms.ads.internal.overlay.zzu;
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;

public final class AnimatorAdapter extends AnimatorListenerAdapter {
    /**
     * Each case casts target to its own type, so kind and target must be passed as a matching
     * pair.
     */
    public final int kind;
    public final Object target;

    public AnimatorAdapter(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // Cancel repeats the end handling, so the views are re-enabled however the animation
        // stops.
        switch(this.kind) {
            case 2:
                ((zzu)this.target).setEnabled(true);
                ((zzu)this.target).x.setEnabled(true);
                return;
            default:
                super.onAnimationCancel(animator);
                return;
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        switch(this.kind) {
            case 0:
                ((HideBottomViewOnScrollBehavior) this.target).h = null;
                return;
            case 2:
                ((zzu)this.target).setEnabled(true);
                ((zzu)this.target).x.setEnabled(true);
                return;
            default:
                super.onAnimationEnd(animator);
                return;
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        switch(this.kind) {
            case 1:
                throw null;
            case 2:
                ((zzu)this.target).setEnabled(false);
                ((zzu)this.target).x.setEnabled(false);
                return;
            default:
                super.onAnimationStart(animator);
                return;
        }
    }
}
