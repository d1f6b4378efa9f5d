/*
 * Looks up the measurement service client, gets its app data and queues a user-properties task on
 * that service, which writes its result into the shared AtomicReference.
 */
package app.dispatch;

import com.google.android.gms.measurement.internal.zzp;

import lookup.ServiceLookup;

import java.util.concurrent.atomic.AtomicReference;

public final class ServiceQueryRunner implements Runnable {
    public final AtomicReference resultRef;

    public final boolean enabled;

    public final String name;

    public final String origin;

    public final AppController owner;

    public ServiceQueryRunner(AppController owner, AtomicReference resultRef, String name, String origin, boolean enabled) {
        this.resultRef = resultRef;
        this.name = name;
        this.origin = origin;
        this.enabled = enabled;
        this.owner = owner;
    }

    @Override
    public final void run() {
        MeasurementService service = ServiceLookup.getServiceClient(this.owner.runtime);
        // The false argument is passed straight to getAppData and shapes the app data the task
        // receives.
        zzp appData = service.getAppData(false);
        UserPropertiesTask task = new UserPropertiesTask(service, this.resultRef, this.name, this.origin, appData, this.enabled);
        // run() only queues the task and returns; a caller watching resultRef must wait until the
        // task has filled it.
        service.runOnService(task);
    }
}
