/*
 * Posts a prebuilt runnable after a delay on a handler bound to the main looper, one handler being
 * shared by every instance. schedule() first cancels any pending post, stamps scheduledTime from
 * the host clock, then posts; cancel() zeroes scheduledTime and removes the post. Subclasses
 * supply runTask().
 */
package app.dispatch;

import android.os.Handler;

import util.Preconditions;

public abstract class DelayedTask {
    /**
     * Zero means nothing is pending; otherwise it holds the host-clock time when the last post was
     * made, not when it fires.
     */
    public volatile long scheduledTime;
    public final MeasurementHost host;
    public final com.google.android.gms.internal.play_billing.O0_2 postRunnable;

    public static volatile com.google.android.gms.internal.measurement.e0_2 mainHandler;

    public DelayedTask(MeasurementHost host) {
        com.google.android.gms.internal.play_billing.O0_2 runnable;
        Preconditions.checkNotNull(host);
        this.host = host;
        runnable = new com.google.android.gms.internal.play_billing.O0_2(2, this, this.host, false);
        this.postRunnable = runnable;
    }

    public abstract void runTask();

    public final void cancel() {
        this.scheduledTime = 0;
        getHandler().removeCallbacks(this.postRunnable);
    }

    public final void schedule(long j) {
        // Cancelling first makes a reschedule replace the earlier post rather than add a second
        // one. A negative delay therefore only cancels and leaves scheduledTime at 0.
        cancel();
        String str = "Failed to schedule delayed post. time";
        if (j >= 0) {
            this.scheduledTime = this.host.getClock().currentTimeMillis();
            Handler handler = getHandler();
            Runnable runnable = this.postRunnable;
            if (!handler.postDelayed(runnable, j)) {
                this.host.getLogger().warning.log(str, j);
            }
        }
    }

    // Lazily creates one handler on the main looper, shared by all delayed tasks.
    public final Handler getHandler() {
        com.google.android.gms.internal.measurement.e0_2 handler;
        if (DelayedTask.mainHandler != null) {
            return DelayedTask.mainHandler;
        }
        // The second null check under the class lock keeps two racing callers from each creating a
        // handler. The volatile field makes that handler visible to the unlocked fast path.
        synchronized (DelayedTask.class) {
            if (DelayedTask.mainHandler == null) {
                com.google.android.gms.internal.measurement.e0_2 newHandler = new com.google.android.gms.internal.measurement.e0_2(this.host.getContext().getMainLooper());
                DelayedTask.mainHandler = newHandler;
            }
            handler = DelayedTask.mainHandler;
        }
        return handler;
    }
}
