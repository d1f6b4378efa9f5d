package app.callbacks;

import androidx.recyclerview.widget.RecyclerView;

import pw.velnerio.vpnapp.app.StartActivity;

/**
 * Kind 0 scrolls the start screen's consent text to the given y; kind 1 redraws the list row at
 * the given position (after its ping finished).
 */
public final class ScrollRunnable implements Runnable {
    public final Object target;
    public final int value;
    public final int kind;

    public ScrollRunnable(Object target, int value, int kind) {
        this.target = target;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // kind sets the type of target: a StartActivity for 0, a RecyclerView with an adapter for
        // 1. Any other kind does nothing.
        switch (this.kind) {
            case 0:
                ((StartActivity) this.target).binding.scrollView.smoothScrollTo(0, this.value);
                return;
            case 1:
                ((RecyclerView) this.target).getAdapter().notifyItemChanged(this.value);
                return;
        }
    }
}
