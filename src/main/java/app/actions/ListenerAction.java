package app.actions;

import app.extras.SupportManager;
import support.SupportListener;

/**
 * Work queued on BillingHelper.runWhenReady for a SupportManager; kind 2 tells its listener that
 * billing is ready.
 */
public final class ListenerAction implements Runnable {
    public final int kind;
    public final SupportManager manager;

    public ListenerAction(int kind, SupportManager manager) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public final void run() {
        // The listener is read when the action runs, not when it is queued. With no listener,
        // nothing is shown.
        SupportListener view = manager.listener;
        if (view != null) {
            view.showReady();
        }
    }
}
