/*
 * Moves a view back to rest while an insets animation runs. Each progress step finds the first
 * animation whose type mask has bit 8 and sets translationY between startTranslationY and 0 by
 * that animation's fraction. Insets are returned unchanged.
 */
package ui.sheet;

import anim.AnimationMath;

import insets.InsetsAnimation;
import insets.InsetsState;

import android.view.View;

import java.util.Iterator;
import java.util.List;

public final class SheetInsetsListener extends InsetsAnimation.Callback {
    public final int[] location = new int[2];
    public final View view;
    public int startY;
    public int startTranslationY;

    public SheetInsetsListener(View view) {
        this.view = view;
    }

    @Override
    public final InsetsState onProgress(InsetsState insets, List<InsetsAnimation> animations) {
        Iterator<InsetsAnimation> iterator = animations.iterator();

        while(iterator.hasNext()) {
            InsetsAnimation animation = iterator.next();
            // only the first animation whose type mask has bit 8 moves the view
            if ((animation.impl.typeMask() & 8) != 0) {
                view.setTranslationY(AnimationMath.interpolate(animation.impl.fraction(), startTranslationY, 0));
                break;
            }
        }

        return insets;
    }
}
