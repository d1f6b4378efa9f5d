/*
 * Runs one of two tasks on the measurement side, chosen by kind. Kind 0 reads the stored bundle
 * setting and submits a service task that gets result, fresh metadata and that bundle. Kind 1 sets
 * result to a config value for the app id and notifies any thread waiting on result.
 */
package app.dispatch;

import android.os.Bundle;

import com.google.android.gms.measurement.internal.zzp;

import java.util.concurrent.atomic.AtomicReference;

import util.StringTemplates;

public final class ServiceTaskRunnable implements Runnable {
    // 0: request the stored bundle from the service, 1: read the app value into result
    public final int kind;
    public AtomicReference result;
    public AppController source;

    public ServiceTaskRunnable(AppController source, AtomicReference result) {
        this.kind = 1;
        this.result = result;
        this.source = source;
    }

    /**
     * Leaves source and result null, so a caller must assign both before run, which dereferences
     * them.
     */
    public ServiceTaskRunnable() {
        this.kind = 0;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                AppController appController = this.source;
                Bundle bundle = appController.store().bundleSetting.read();
                MeasurementService service = StringTemplates.serviceFor(appController.helper);
                zzp metadata = service.buildMetadata(false);
                // The flag only chooses which task type carries the same service, result, metadata
                // and bundle.
                boolean useRequest = service.helper.config.isEnabled(null, MeasurementFlags.requestRunnable);
                AtomicReference atomicReference = this.result;
                if (useRequest) {
                    ServiceRequest taskRunnable = new ServiceRequest();
                    taskRunnable.service = service;
                    taskRunnable.result = atomicReference;
                    taskRunnable.config = metadata;
                    taskRunnable.bundle = bundle;
                    service.submit(taskRunnable);
                } else {
                    service.submit(new ServiceCallback(service, atomicReference, metadata, bundle));
                }
                return;
            default:
                // Locking result is required because notify may only be called by the monitor's
                // owner. The finally block wakes a waiter even when reading the value throws, and
                // result then keeps its previous value.
                synchronized (this.result) {
                    try {
                        AtomicReference atomicReference2 = this.result;
                        AppController appController2 = this.source;
                        ComponentHelper componentHelper = appController2.helper;
                        atomicReference2.set(componentHelper.config.getValue(componentHelper.appIdentity().appId(), MeasurementFlags.appValue));
                        return;
                    } finally {
                        this.result.notify();
                    }
                }
        }
    }
}
