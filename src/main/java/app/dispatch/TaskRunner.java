/*
 * One Runnable whose kind picks one of five jobs over its two untyped references. Kind 0 queries
 * an install referrer for a package; kind 1 sends a measurement-enabled setting to a bound
 * service; kind 2 installs a newly connected service API; kind 3 enqueues a task; any other kind
 * cancels an unfinished Future. The constructors differ in argument order, so callers must match
 * first and second to what the chosen case casts them to.
 */
package app.dispatch;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.measurement.internal.zzp;

import java.util.ArrayList;
import java.util.concurrent.Future;

public final class TaskRunner implements Runnable {
    public final Object first;
    // Selects which of the tasks below this runnable performs.
    public final int kind;
    public final Object second;

    /**
     * The parameters come in this order: second comes first, so new TaskRunner(a, 1, b) sets
     * second=a and first=b.
     */
    public TaskRunner(Object second, int kind, Object first) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ReferrerRequest request = (ReferrerRequest) this.second;
                ReferrerClient client = request.client;
                ComponentHelper helper = client.helper;
                TaskScheduler scheduler = helper.taskScheduler;
                ComponentHelper.check(scheduler);
                scheduler.drain();
                com.google.android.gms.internal.measurement.U_2 referrer = (com.google.android.gms.internal.measurement.U_2) this.first;
                AppLogger logger = helper.appLogger;
                Bundle bundle = new Bundle();
                String packageName = request.packageName;
                bundle.putString("package_name", packageName);
                try {
                    // A null reply and a thrown exception both only log a warning. Neither one
                    // skips the code below, which always drains the scheduler again and then
                    // throws IllegalStateException.
                    if (referrer.i(bundle) == null) {
                        ComponentHelper.check(logger);
                        String msg = "Install Referrer Service returned a null response";
                        logger.warning.log(msg);
                    }
                } catch (Exception e) {
                    ComponentHelper.check(logger);
                    String message = e.getMessage();
                    logger.warning.log("Exception occurred while retrieving the Install Referrer", message);
                }
                TaskScheduler scheduler2 = client.helper.taskScheduler;
                ComponentHelper.check(scheduler2);
                scheduler2.drain();
                throw new IllegalStateException("Unexpected call on client side");
            }
            case 1: {
                zzp conditionalUserProperty = (zzp) this.first;
                MeasurementService service = (MeasurementService) this.second;
                MeasurementServiceApi api = service.api;
                // With no bound API the setting is dropped after a warning. A RemoteException is
                // likewise only logged, and flushPending runs only after a successful send.
                if (api == null) {
                    service.getLogger().warning.log("Failed to send measurementEnabled to service");
                    return;
                } else {
                    try {
                        api.setMeasurementEnabled(conditionalUserProperty);
                        service.flushPending();
                        return;
                    } catch (RemoteException e2) {
                        service.getLogger().warning.log("Failed to send measurementEnabled to the service", e2);
                        return;
                    }
                }
            }
            case 2: {
                synchronized ((ConnectionHolder) this.second) {
                    ConnectionHolder holder = (ConnectionHolder) this.second;
                    holder.connecting = false;
                    MeasurementService svc = holder.measurementService;
                    boolean connected = svc.isConnected();
                    // If the service already reports a connection, the new API object is ignored.
                    // Otherwise it is stored after checkInit, then pending work is flushed and the
                    // queue drained.
                    if (!connected) {
                        MeasurementService service2 = ((ConnectionHolder) this.second).measurementService;
                        service2.getLogger().info.log("Connected to service");
                        MeasurementService svc2 = ((ConnectionHolder) this.second).measurementService;
                        Object api = this.first;
                        svc2.checkInit();
                        svc2.api = (MeasurementServiceApi) api;
                        svc2.flushPending();
                        svc2.drainQueue();
                    }
                    return;
                }
            }
            case 3: {
                PendingTaskQueue queue = (PendingTaskQueue) this.first;
                queue.checkReady();
                queue.getScheduler().drain();
                // The task list is created on first use, so a queue may start with tasks null.
                // Each add is followed at once by flush.
                if (queue.tasks == null) {
                    queue.tasks = new ArrayList<>();
                }
                Object task = this.second;
                queue.tasks.add((Runnable) task);
                queue.flush();
                return;
            }
            default: {
                Future future = (Future) this.first;
                boolean done = future.isDone();
                // Only a future that is neither done nor already cancelled is interrupted, and
                // only then does the optional callback in second run.
                if (!done) {
                    boolean cancelled = future.isCancelled();
                    if (!cancelled) {
                        future.cancel(true);
                        int level = com.google.android.gms.internal.play_billing.H0_2.a;
                        Log.isLoggable("BillingClient", 5);
                        Runnable callback = (Runnable) this.second;
                        if (callback != null) {
                            callback.run();
                        }
                    }
                }
                return;
            }
        }
    }

    /**
     * Same fields in conventional order: new TaskRunner(a, r, k) gives first=a and second=r.
     */
    public TaskRunner(Object first, Runnable second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Always builds a kind 0 runner; the third argument is not stored.
     */
    public TaskRunner(ReferrerRequest second, com.google.android.gms.internal.measurement.U_2 first, ReferrerRequest other) {
        this.kind = 0;
        this.first = first;
        this.second = second;
    }
}
