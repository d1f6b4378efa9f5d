/*
 * Adapts a TaskHandler to the Executor interface by posting every submitted runnable to the
 * handler's worker.
 */
package app.dispatch;

import java.util.concurrent.Executor;

public final class HandlerExecutor implements Executor {
    public final TaskHandler handler;

    public HandlerExecutor(TaskHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void execute(Runnable runnable) {
        this.handler.getWorker().post(runnable);
    }
}
