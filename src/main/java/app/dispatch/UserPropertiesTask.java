/*
 * Runnable with two unrelated jobs that share six untyped fields, chosen by the constructor used.
 * Kind 0 asks the measurement service API for user properties, stores the list in an
 * AtomicReference and notifies a thread waiting on it. Kind 1 unpacks a Pair and passes its parts,
 * with the stored OW, TW, exception and flag, to e on du.b.h. run casts every field back to a
 * fixed type, so each field must hold what its constructor put there.
 */
package app.dispatch;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import com.google.android.gms.internal.ads.DU;
import com.google.android.gms.internal.ads.OW;
import com.google.android.gms.internal.ads.TW;
import com.google.android.gms.internal.ads.WW;
import com.google.android.gms.internal.ads.aV;
import com.google.android.gms.measurement.internal.zzp;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public final class UserPropertiesTask implements Runnable {
    // 0: fetch user properties from the service, 1: forward a load error to the ads handler
    public final int kind;
    public final boolean enabled;
    public final Object appMetadata;
    public final Object reference;
    public final Object firstArg;
    public final Object payload;
    public final Object secondArg;

    /**
     * reference serves as both lock and result holder, firstArg and secondArg hold the two
     * strings, appMetadata the zzp, and payload the service.
     */
    public UserPropertiesTask(MeasurementService measurementService, AtomicReference referenceArg, String adSpecObject, String nativeMediationAdapterApplication, zzp measurementConfig, boolean serviceConfig) {
        this.kind = 0;
        this.reference = referenceArg;
        this.firstArg = adSpecObject;
        this.secondArg = nativeMediationAdapterApplication;
        this.appMetadata = measurementConfig;
        this.enabled = serviceConfig;
        this.payload = measurementService;
    }

    /**
     * reference holds the DU. firstArg must be a Pair whose first is an Integer and whose second
     * is a WW, or run throws ClassCastException.
     */
    public UserPropertiesTask(DU du, Pair pair, OW ow, TW tw, IOException iOException, boolean enabled) {
        this.kind = 1;
        this.reference = du;
        this.firstArg = pair;
        this.secondArg = ow;
        this.appMetadata = tw;
        this.payload = iOException;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // The whole query runs under the reference's monitor, which the notify in the
                // finally block requires. A waiter is woken on success, on a missing connection
                // and on a RemoteException, and resumes only once this block releases the lock.
                synchronized ((AtomicReference) this.reference) {
                    try {
                        MeasurementService measurementService = (MeasurementService) this.payload;
                        MeasurementServiceApi measurementServiceApi = measurementService.serviceApi;
                        if (measurementServiceApi != null) {
                            if (TextUtils.isEmpty(null)) {
                                AtomicReference atomicReference = (AtomicReference) this.reference;
                                atomicReference.set(measurementServiceApi.getUserProperties((String) this.firstArg, (String) this.secondArg, this.enabled, (zzp) this.appMetadata));
                            } else {
                                AtomicReference atomicReference = (AtomicReference) this.reference;
                                atomicReference.set(measurementServiceApi.getUserPropertiesFor(null, (String) this.firstArg, this.enabled, (String) this.secondArg));
                            }
                            ((MeasurementService) this.payload).refreshConnection();
                        } else {
                            // Without a connection the reference is set to an empty list, so a
                            // woken waiter reads that instead of whatever the reference held
                            // before.
                            measurementService.logger().error.log("(legacy) Failed to get user properties; not connected to service", null, (String) this.firstArg, (String) this.secondArg);
                            ((AtomicReference) this.reference).set(Collections.emptyList());
                        }
                    } catch (RemoteException e) {
                        ((MeasurementService) this.payload).logger().error.log("(legacy) Failed to get user properties; remote exception", null, (String) this.firstArg, e);
                        ((AtomicReference) this.reference).set(Collections.emptyList());
                    } finally {
                        ((AtomicReference) this.reference).notify();
                    }
                }
                return;
            default:
                DU du = (DU) this.reference;
                Pair pair = (Pair) this.firstArg;
                aV handler = du.b.h;
                handler.e((Integer) pair.first, (WW) pair.second, (OW) this.secondArg, (TW) this.appMetadata, (IOException) this.payload, this.enabled);
                return;
        }
    }
}
