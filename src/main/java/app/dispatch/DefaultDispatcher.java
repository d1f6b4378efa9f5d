/*
 * Dispatcher that hands each event to an executor. dispatch only wraps the context, callback and
 * event in a DispatchRunnable with mode 1 and queues it, so the call returns before any work runs.
 * The backend, store, guard and clock fields are held for that runnable, which receives this
 * instance.
 */
package app.dispatch;

import runnables.DispatchRunnable;

import transport.EventPayload;
import transport.TransportContext;
import transport.TransportRuntime;

import backend.EventStore;

import callbacks.TransportCallback;

import ads.buffering.StateListener;

import upload.Uploader;

import function.ValueRunner;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public final class DefaultDispatcher implements Dispatcher {
    /**
     * Named after TransportRuntime, so log output appears under that class rather than this one.
     */
    public static final Logger logger = Logger.getLogger(TransportRuntime.class.getName());
    public final EventStore backend;
    public final Executor executor;
    public final Uploader guard;
    public final StateListener store;
    public final ValueRunner clock;

    public DefaultDispatcher(Executor executor2, EventStore backend2, StateListener store2, Uploader guard2, ValueRunner clock2) {
        this.executor = executor2;
        this.backend = backend2;
        this.store = store2;
        this.guard = guard2;
        this.clock = clock2;
    }

    @Override
    public void dispatch(TransportContext transportContext, EventPayload eventInternal, TransportCallback transportCallback) {
        this.executor.execute(new DispatchRunnable(this, transportContext, transportCallback, eventInternal, 1));
    }
}
