/*
 * Passes work from the dynamite service to its measurement service. run looks the service up
 * through the service's x field, builds metadata, and submits a UserPropertiesFetchTask carrying
 * the stored name, origin, flag and listener. The fetch itself therefore runs later on that
 * service, not inside this runnable.
 */
package app.dispatch;

import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.measurement.internal.zzp;

import util.StringTemplates;

public final class ServiceDispatchRunnable implements Runnable {
    public final com.google.android.gms.internal.measurement.k0_2 listener;
    public final boolean flag;
    public final String name;
    public final String origin;
    public final AppMeasurementDynamiteService service;

    public ServiceDispatchRunnable(AppMeasurementDynamiteService service, com.google.android.gms.internal.measurement.k0_2 listener, String name, String origin, boolean flag) {
        this.listener = listener;
        this.name = name;
        this.origin = origin;
        this.flag = flag;
        this.service = service;
    }

    @Override
    public final void run() {
        MeasurementService measurementService = StringTemplates.serviceFor(this.service.x);
        // Metadata is built when run executes, not when the runnable is created.
        zzp metadata = measurementService.buildMetadata(false);
        boolean flag = this.flag;
        com.google.android.gms.internal.measurement.k0_2 listener = this.listener;
        String name = this.name;
        String origin = this.origin;
        measurementService.submit(new UserPropertiesFetchTask(measurementService, name, origin, metadata, flag, listener));
    }
}
