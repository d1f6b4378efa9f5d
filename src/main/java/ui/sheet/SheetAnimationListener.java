/*
 * Copies each frame's animated value into the bottom sheet drawable's interpolation and redraws
 * it. The animator must produce Float values or the cast fails, and a null drawable in behavior.i
 * makes frames no-ops.
 */
package ui.sheet;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import shape.SheetDrawable;

public final class SheetAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final BottomSheetBehavior behavior;

    public SheetAnimationListener(BottomSheetBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        float fractionAnimated = (Float)animator.getAnimatedValue();
        SheetDrawable drawable = behavior.i;
        if (drawable != null) {
            SheetDrawable.State drawableState = drawable.state;
            // Skipping equal values avoids marking the drawable dirty and invalidating it on
            // frames that change nothing.
            if (drawableState.interpolation != fractionAnimated) {
                drawableState.interpolation = fractionAnimated;
                drawable.dirty = true;
                drawable.invalidateSelf();
            }
        }

    }
}
