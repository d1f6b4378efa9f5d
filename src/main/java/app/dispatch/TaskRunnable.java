package app.dispatch;

import android.content.Context;
import android.os.RemoteException;

import com.android.billingclient.api.C_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.p_2;
import com.google.android.gms.ads.internal.client.zzbl;
import com.google.android.gms.ads.internal.client.zzfk;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.measurement.internal.zzp;

/**
 * Runs one of several tasks, chosen by kind, against a target object. The caller must pass a
 * target whose type matches that kind, or the cast fails. Kind 0 sends consent settings, kind 1
 * handles the app going to the background, and kind 2 runs the target's pending work. Kind 3
 * passes a fixed result to a listener's client and the listener, and any other kind notifies an
 * optional callback.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    /**
     * Left null by the one-argument constructor, so only the non-casting kinds work with it, and
     * none do as the code stands.
     */
    public Object target;

    public TaskRunnable(int kind) {
        this.kind = kind;
    }

    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                MeasurementService service = (MeasurementService)this.target;
                MeasurementServiceApi serviceApi = service.serviceApi;
                // With no service API the settings are only logged as an error, and no retry is
                // made.
                if (serviceApi == null) {
                    service.zzj().error.log("Failed to send storage consent settings to service");
                } else {
                    try {
                        zzp request = service.buildRequest(false);
                        serviceApi.setConsentSettings(request);
                        // Called only after a successful send. A RemoteException skips it and is
                        // logged instead.
                        service.resetConnectionState();
                    }
                    catch (RemoteException e) {
                        service.zzj().error.logValue("Failed to send storage consent settings to the service", e);
                    }
                }
            }
            break;
            case 1: {
                BackgroundTransition transition = (BackgroundTransition)this.target;
                BundleUtils2 bundleUtils2 = transition.bundleUtils2;
                ((MeasurementCore)bundleUtils2.core).checkInitialized();
                MeasurementCore core2 = (MeasurementCore)bundleUtils2.core;
                long elapsed = transition.elapsed;
                core2.zzj().debug.log("Application going to the background");
                SessionPrefs prefs = core2.getSessionPrefs();
                // The background flag is saved in the prefs before the in-memory flag is set.
                prefs.backgroundFlag.setValue(true);
                core2.checkInitialized();
                core2.inBackground = true;
                ComponentHelper helper = core2.componentHelper;
                // The session is closed here only when the feature is disabled.
                if (!helper.featureConfig.isFeatureEnabled()) {
                    SessionController sessionController = core2.sessionController;
                    final boolean f = false;
                    sessionController.closeSession(elapsed, f, f);
                    sessionController.timer.cancel();
                }
                AppLogger logger = core2.zzj();
                Long ts = transition.timestampMillis;
                logger.verbose.logValue("Application backgrounded at: timestamp_millis", ts);
                AppController appController = core2.getAppController();
                appController.ensureReady();
                appController.refresh();
                ComponentHelper helper2 = appController.componentHelper;
                ComponentHelper ch2 = helper2;
                MeasurementService service = ServiceLocator.StringTemplates.resolveService(helper2);
                // Queues a dispatch when the service is not connected, or when its SDK version is
                // at least 242600. A connected service below that version gets none.
                if (!service.isConnected() || service.getBundleUtils().getSdkVersion() >= 242600) {
                    // The service is resolved again from the same helper before the request is
                    // built.
                    service = ServiceLocator.StringTemplates.resolveService(ch2);
                    zzp request2 = service.buildRequest(true);
                    DispatchRunnable task = new DispatchRunnable(service, 2, request2);
                    service.submitTask(task);
                }
                MeasurementCore core3 = core2;
                // When batch upload is disabled, the task stops here and no upload is scheduled.
                if (!core3.componentHelper.featureConfig.isEnabledFor(null, MeasurementFlags.BATCH_UPLOAD_ENABLED)) {
                    return;
                }
                BundleUtils bundleUtils = core3.getBundleUtils();
                Context context = core3.componentHelper.context;
                long minLatencyMs;
                // A package with batching enabled gets a fixed 1000 ms latency. Any other package
                // takes its latency from the per-package flag.
                if (bundleUtils.isBatchEnabledFor(context.getPackageName(), core3.componentHelper.featureConfig.batchConfig)) {
                    minLatencyMs = 1000L;
                } else {
                    String packageName = context.getPackageName();
                    minLatencyMs = core3.componentHelper.featureConfig.getLongFlag(packageName, MeasurementFlags.BATCH_MIN_LATENCY_MS);
                }
                AppLogger logger2 = core3.zzj();
                Long latencyMs = minLatencyMs;
                logger2.info.logValue("[sgtm] Scheduling batch upload with minimum latency in millis", latencyMs);
                // Scheduling happens after the latency is logged.
                core3.componentHelper.getScheduler().schedule(minLatencyMs);
            }
            break;
            case 2: {
                ((AppController)this.target).runPending();
            }
            break;
            case 3: {
                p_2 listener = (p_2)this.target;
                d_2 client = listener.b;
                client.n(0);
                // The same result object, C_2.l, goes to the client call and to the listener.
                com.android.billingclient.api.f result = C_2.l;
                client.u(24, 6, result);
                listener.a(result);
            }
            break;
            // Taken for every kind other than 0 to 3.
            default: {
                zzfk listener = (zzfk)this.target;
                zzbl callback = listener.x;
                // A listener with no callback is silently skipped.
                if (callback == null) {
                    break;
                }
                try {
                    // A RemoteException is logged and not rethrown, so run still returns normally.
                    callback.zze(1);
                }
                catch (RemoteException e) {
                    zzo.zzk("Could not notify onAdFailedToLoad event.", e);
                }
            }
            break;
        }
    }
}
