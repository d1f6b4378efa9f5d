/*
 * Fetches conditional properties for a package and event name and hands them to the callback as
 * Bundles. It first checks for a connected service API, then queries it with the stored metadata.
 * It converts the result and refreshes the connection. The finally block sends the list whether
 * the query succeeded, found no connection, or hit a RemoteException.
 */
package app.dispatch;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzp;

import java.util.ArrayList;

public final class ConditionalPropertiesQuery implements Runnable {
    public final String packageName;
    public final String eventName;
    public final zzp metadata;
    public final com.google.android.gms.internal.measurement.k0_2 callback;
    public final MeasurementService service;

    public ConditionalPropertiesQuery(MeasurementService service, String packageName, String eventName, zzp metadata, com.google.android.gms.internal.measurement.k0_2 callback) {
        this.packageName = packageName;
        this.eventName = eventName;
        this.metadata = metadata;
        this.callback = callback;
        this.service = service;
    }

    @Override
    public final void run() {
        zzp zzp = this.metadata;
        String eventName = this.eventName;
        String packageName = this.packageName;
        com.google.android.gms.internal.measurement.k0_2 callback = this.callback;
        MeasurementService measurementService = this.service;
        // Starts empty so that both early returns still deliver an empty list. It is replaced only
        // after toBundles succeeds.
        ArrayList<Bundle> list = new ArrayList<>();
        try {
            MeasurementServiceApi measurementServiceApi = measurementService.serviceApi;
            if (measurementServiceApi == null) {
                measurementService.logger().error.logValues(packageName, eventName, "Failed to get conditional properties; not connected to service");
                return;
            }
            list = BundleUtils.toBundles(measurementServiceApi.getConditionalProperties(packageName, eventName, zzp));
            // Runs only after both the query and the conversion have succeeded.
            measurementService.refreshConnection();
        } catch (RemoteException e) {
            measurementService.logger().error.log("Failed to get conditional properties; remote exception", packageName, eventName, e);
            return;
        } finally {
            // the callback always receives a list, empty on failure
            measurementService.sender().sendBundles(callback, list);
        }
    }
}
