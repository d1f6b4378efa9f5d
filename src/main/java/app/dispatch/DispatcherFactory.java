/*
 * Factory that builds a new DefaultDispatcher on each get call by pulling one value from each
 * provider, so no dispatcher is cached here.
 */
package app.dispatch;

import inject.Provider;

import backend.EventStore;

import factories.Factory;

import upload.Uploader;

import ads.buffering.StateListener;

import function.ValueRunner;

import java.util.concurrent.Executor;

public final class DispatcherFactory implements Factory {
    public final Provider<Executor> executor;
    public final Provider<EventStore> backendProvider;
    public final Provider<ValueRunner> clockProvider;
    public final Provider<Uploader> guardProvider;
    public final SchedulerModule storeProvider;

    public DispatcherFactory(Provider<Executor> executor2, Provider<EventStore> backendProvider2, SchedulerModule storeProvider2, Provider<Uploader> guardProvider2, Provider<ValueRunner> clockProvider2) {
        this.executor = executor2;
        this.backendProvider = backendProvider2;
        this.storeProvider = storeProvider2;
        this.guardProvider = guardProvider2;
        this.clockProvider = clockProvider2;
    }

    @Override
    public Object get() {
        // Arguments follow the DefaultDispatcher constructor order (executor, backend, store,
        // guard, clock), not the field order. The SchedulerModule result is cast to StateListener,
        // so any other type fails here with ClassCastException.
        return new DefaultDispatcher(this.executor.get(), this.backendProvider.get(), (StateListener) this.storeProvider.get(), this.guardProvider.get(), this.clockProvider.get());
    }
}
