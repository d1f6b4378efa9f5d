/*
 * Serves as a RecyclerView item animator whose animate methods report each holder finished
 * immediately and return false. Because nothing is ever queued, runPendingAnimations, endAnimation
 * and endAnimations have no work to do, and isRunning can always answer false.
 */
package serverlist;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

/**
 * Item animator that finishes every animation at once, so list changes show without animation.
 */
public final class ServerItemAnimator extends SimpleItemAnimator {
    @Override
    public void runPendingAnimations() {

    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {

    }

    @Override
    public void endAnimations() {

    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        dispatchAnimationFinished(holder);
        // Returning false tells RecyclerView that no runPendingAnimations call is needed for this
        // holder.
        return false;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        // When a change reuses the same holder, it is finished once so that it is not reported
        // twice.
        if (oldHolder == newHolder) {
            dispatchAnimationFinished(oldHolder);
        } else {
            dispatchAnimationFinished(oldHolder);
            dispatchAnimationFinished(newHolder);
        }
        return false;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        dispatchAnimationFinished(holder);
        return false;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        dispatchAnimationFinished(holder);
        return false;
    }
}
