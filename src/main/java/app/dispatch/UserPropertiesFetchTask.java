package app.dispatch;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.k0_2;
import com.google.android.gms.measurement.internal.zzp;

import java.util.List;

/**
 * Fetches user properties from a connected measurement service on whatever thread runs it. It
 * always hands a Bundle to the callback through the host's bundle utils. If the fetch succeeds,
 * the Bundle holds the converted properties. If there is no connection or a remote error, the
 * Bundle is empty.
 */
public final class UserPropertiesFetchTask implements Runnable {
    public final String name;
    public final String origin;
    public final zzp options;
    public final boolean includeInternal;
    public final k0_2 callback;
    public final MeasurementService host;

    /**
     * The options and includeInternal values are passed unchanged to getUserProperties.
     */
    public UserPropertiesFetchTask(MeasurementService host, String name, String origin, zzp options, boolean includeInternal, k0_2 callback) {
        this.name = name;
        this.origin = origin;
        this.options = options;
        this.includeInternal = includeInternal;
        this.callback = callback;
        this.host = host;
    }

    @Override
    public final void run() {
        // Starts empty, so every failure path still sends a non-null Bundle.
        Bundle result = new Bundle();
        try {
            MeasurementService service = host;
            MeasurementServiceApi serviceApi = service.serviceApi;
            if (serviceApi == null) {
                service.zzj().error.logValues(name, origin, "Failed to get user properties; not connected to service");
            } else {
                List properties = serviceApi.getUserProperties(name, origin, includeInternal, options);
                Bundle bundle = BundleUtils.toBundle(properties);
                // result is replaced only once the conversion succeeds. If toBundle throws, the
                // empty Bundle is still sent.
                result = bundle;
                // Runs only after a successful fetch, not when there is no connection.
                service.resetConnectionState();
            }
        }
        catch (RemoteException e) {
            // Only RemoteException is caught here. Other exceptions still reach the finally block
            // and then propagate out of run.
            host.zzj().error.logValues(name, e, "Failed to get user properties; remote exception");
        }
        finally {
            // Runs on every exit path, so the callback gets exactly one result, even when an
            // uncaught exception follows.
            host.getBundleUtils().sendResult(callback, result);
        }
    }
}
