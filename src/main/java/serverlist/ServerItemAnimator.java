package serverlist;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.h_2;

/**
 * Item animator that finishes every animation at once, so list changes show without animation.
 */
public final class ServerItemAnimator extends h_2 {
    @Override
    public void f() {

    }

    @Override
    public void c(RecyclerView.ViewHolder holder) {

    }

    @Override
    public void d() {

    }

    @Override
    public boolean e() {
        // Reports that no animation is running, since every change is finished at once.
        return false;
    }

    @Override
    public boolean g(RecyclerView.ViewHolder itemAnimator) {
        // Marks the holder's animation as finished right away; returning false means no later run
        // of pending animations is requested.
        b(itemAnimator);
        return false;
    }

    @Override
    public boolean h(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        // When both holders are the same, finishing it twice would report one change as two.
        if (oldHolder == newHolder) {
            b(oldHolder);
        } else {
            b(oldHolder);
            b(newHolder);
        }
        return false;
    }

    @Override
    public boolean i(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        // Moves jump straight to the end position.
        b(holder);
        return false;
    }

    @Override
    public boolean j(RecyclerView.ViewHolder holder) {
        b(holder);
        return false;
    }
}
