/*
 * Runs one of two deferred actions picked by kind, which each constructor fixes. Kind 0 asks the
 * bound measurement service for the app instance id, respecting analytics-storage consent, caches
 * the id and reports the result to a receiver. Kind 1 sends a string through an sE request built
 * from the given options, or queues it on the owner's executor when options are null. The three
 * Object fields serve both kinds and are cast back in run.
 */
package app.dispatch;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.util.client.zzt;
import com.google.android.gms.ads.internal.util.client.zzv;
import com.google.android.gms.ads.internal.util.client.zzx;
import com.google.android.gms.internal.ads.KK;
import com.google.android.gms.internal.ads.RK;
import com.google.android.gms.internal.ads.sE;
import com.google.android.gms.internal.ads.xE;
import com.google.android.gms.internal.measurement.k0_2;
import com.google.android.gms.measurement.internal.zzp;

import java.util.concurrent.RejectedExecutionException;

public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;
    public final Object extra;

    public ActionRunnable(xE owner, String value, zzv options) {
        this.kind = 1;
        this.target = owner;
        this.payload = value;
        this.extra = options;
    }

    @Override
    public final void run() {
        int i = this.kind;
        if (i == 0) {
            MeasurementServiceClient client = (MeasurementServiceClient) this.extra;
            zzp metadata = (zzp) this.target;
            k0_2 receiver = (k0_2) this.payload;
            String appInstanceId = null;
            try {
                try {
                    // Without analytics-storage consent, the cached id is cleared in both identity
                    // and prefs and the receiver gets null.
                    if (!client.prefs().consent().isGranted(Consent.ConsentType.ANALYTICS_STORAGE)) {
                        client.log().info.log("Analytics storage consent denied; will not get app instance id");
                        client.identity().setAppInstanceId(null);
                        client.prefs().appInstanceId.set(null);
                    } else {
                        MeasurementService service = client.service;
                        if (service == null) {
                            client.log().error.log("Failed to get app instance id");
                        } else {
                            appInstanceId = service.getAppInstanceId(metadata);
                            // A null answer leaves the previously cached id untouched, but the
                            // receiver is still sent null.
                            if (appInstanceId != null) {
                                client.identity().setAppInstanceId(appInstanceId);
                                client.prefs().appInstanceId.set(appInstanceId);
                            }
                            client.markActive();
                        }
                    }
                } catch (RemoteException e) {
                    // A failed remote call leaves appInstanceId null, so the receiver is sent
                    // null.
                    client.log().error.log("Failed to get app instance id", e);
                }
            } catch (Throwable th) {
                client.callbacks().sendString(appInstanceId, receiver);
                throw th;
            }
            client.callbacks().sendString(appInstanceId, receiver);
        } else {
            xE owner = (xE) this.target;
            RK executor = owner.c;
            String value = (String) this.payload;
            zzv options = (zzv) this.extra;
            if (options != null) {
                zzx settings = options.zzb();

                sE request = new sE(settings, owner.d, executor, owner.e);
                try {
                    request.a(1, value, 0L);
                    return;
                } catch (RejectedExecutionException | NullPointerException ignored) {
                    KK.t(zzt.PERMANENT_FAILURE);
                    return;
                }
            } else {
                // Without options, the string is deferred to the owner's executor as a kind 5
                // DeferredTask.
                executor.z(new DeferredTask(owner, 5, value));
            }
        }
    }

    /**
     * The field order differs from the other constructor: metadata goes to target, receiver to
     * payload and client to extra, matching the casts in run.
     */
    public ActionRunnable(MeasurementServiceClient client, zzp metadata, k0_2 receiver) {
        this.kind = 0;
        this.target = metadata;
        this.payload = receiver;
        this.extra = client;
    }
}
