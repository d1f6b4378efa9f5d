/*
 * Dismiss action for a view managed by a SwipeDismissBehavior. When the behavior's s check accepts
 * the view, the view is moved one full width sideways and made fully transparent, and the
 * behavior's listener b, if set, gets a call to a. The result tells whether the view was
 * dismissed.
 */
package app.animation;

import viewcompat.ViewCompatHelper;
import viewcompat.ViewRecord;

import viewactions.ViewAction;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.util.WeakHashMap;

public final class SwipeDismissHandler implements ViewAction {
    public final SwipeDismissBehavior behavior;

    public SwipeDismissHandler(SwipeDismissBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public boolean dismissView(View view) {
        boolean rtl;
        boolean z = false;
        if (behavior.s(view)) {
            WeakHashMap<View, ViewRecord> viewRecords = ViewCompatHelper.viewRecords;
            if (view.getLayoutDirection() == 1) {
                rtl = true;
            } else {
                rtl = false;
            }
            int direction = behavior.e;
            // Slides left (negative offset) when direction 0 meets a right-to-left layout or
            // direction 1 meets left-to-right; for example, e = 0 in a left-to-right layout slides
            // right by getWidth().
            if ((direction == 0 && rtl) || (direction == 1 && !rtl)) {
                z = true;
            }
            view.offsetLeftAndRight(z ? -view.getWidth() : view.getWidth());
            view.setAlpha(0.0f);
            com.google.android.material.snackbar.f listener = behavior.b;
            if (listener != null) {
                listener.a(view);
            }
            return true;
        }
        return false;
    }
}
