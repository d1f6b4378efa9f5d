/*
 * Runs one of several unrelated jobs chosen by the integer kind, reading three untyped slots
 * (payload, extra, owner) whose meaning depends on that kind. The constructors store the kind and
 * slots, and run() casts each slot to the type its kind expects, so a caller must pair a kind with
 * objects of those types or run() will fail with a ClassCastException. The largest case applies a
 * queued upload result to the upload_queue table and to the in-memory retry map. Other cases
 * update a user property, send default event parameters to a service, finish a job, or forward to
 * ad components.
 */
package app.dispatch;

import android.app.job.JobParameters;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.RemoteException;
import android.webkit.ValueCallback;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.internal.client.zzby;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.internal.ads.Bl;
import com.google.android.gms.internal.ads.Ex;
import com.google.android.gms.internal.ads.JK;
import com.google.android.gms.internal.ads.KK;
import com.google.android.gms.internal.ads.NG;
import com.google.android.gms.internal.ads.Px;
import com.google.android.gms.internal.ads.QC;
import com.google.android.gms.internal.ads.Uj;
import com.google.android.gms.internal.ads.Uy;
import com.google.android.gms.internal.ads.VT;
import com.google.android.gms.internal.ads.WC;
import com.google.android.gms.internal.ads.WU;
import com.google.android.gms.internal.ads.aV;
import com.google.android.gms.internal.ads.ad;
import com.google.android.gms.internal.ads.ak;
import com.google.android.gms.internal.ads.rV;
import com.google.android.gms.internal.ads.t_2;
import com.google.android.gms.internal.ads.u1_2;
import com.google.android.gms.measurement.internal.zzae;
import com.google.android.gms.measurement.internal.zzp;
import com.google.android.gms.measurement.internal.zzpm;

import common.Checks;
import concurrent.ListenableResult;
import guard.NullGuard;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class BatchTask implements Runnable {
    /**
     * Selects the branch taken in run(); values 0 to 7 have their own cases and any other value
     * falls to the default branch.
     */
    public final int kind;

    public Object payload;

    public Object extra;

    public Object owner;


    /**
     * Leaves all three slots null; they are public and must be assigned before run() reads them.
     */
    public BatchTask(int kind) {
        this.kind = kind;
    }

    /**
     * Parameters arrive in payload, owner, extra order, unlike the five-argument form, which takes
     * owner, extra, payload.
     */
    public BatchTask(Object payload, Object owner, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.extra = extra;
        this.payload = payload;
    }


    /**
     * The boolean is not stored; only the owner, extra, payload argument order differs from the
     * four-argument form.
     */
    public BatchTask(Object owner, Object extra, Object payload, int kind, boolean variant) {
        this.kind = kind;
        this.owner = owner;
        this.extra = extra;
        this.payload = payload;
    }

    /**
     * Kind 1: payload is the property to set or clear, extra is the app data and owner is the
     * context whose queue applies it.
     */
    public BatchTask(UploadContext context, zzpm property, zzp appData) {
        super();
        this.kind = 1;
        this.payload = property;
        this.extra = appData;
        this.owner = context;
    }

    /**
     * Kind 2: the Bundle of default parameters goes into owner and the service into payload, so
     * run() reads them from those slots.
     */
    public BatchTask(MeasurementService service, zzp appData, Bundle params) {
        super();
        this.kind = 2;
        this.extra = appData;
        this.owner = params;
        this.payload = service;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // Applies the result of a queued batch upload: status 1 removes the batch, any other status records a retry
                UploadContext context = (UploadContext) this.owner;
                // The queue must be ready before its config and store are read below.
                context.queue.ensureReady();
                String appId = ((zzp) this.extra).zza;
                // An empty app id stops the task here, before any database work.
                Checks.checkNotEmpty(appId);
                PendingTaskQueue queue = context.queue;
                FeatureConfig config = queue.getConfig();
                Flag<Boolean> uploadQueueFlag = Flags.UPLOAD_QUEUE;
                // With the upload-queue flag off the whole case does nothing.
                if (config.isEnabled(null, uploadQueueFlag)) {
                    NullGuard.checkNotNull(queue);
                    UploadQueueStore store = queue.uploadStore;
                    PendingTaskQueue.requireInitialized(store);
                    zzae result = (zzae) this.payload;
                    long rowId = result.zza;
                    UploadBatch batch = null;
                    // The store checks the same flag itself; if it is off, batch stays null and
                    // the missing-batch warning below is logged.
                    if (store.runtime.config.isEnabled(null, uploadQueueFlag)) {
                        store.assertOnWorker();
                        store.assertReady();
                        Cursor cursor = null;
                        try {
                            // Looks up at most one row (limit "1") by the row id carried in the
                            // result; column index 0 is not read because rowId is already known.
                            cursor = store.getDatabase()
                                    .query("upload_queue",
                                    new String[]{"rowId", "app_id", "measurement_batch",
                                    "upload_uri", "upload_headers", "upload_type",
                                    "retry_count", "creation_timestamp",
                                    "associated_row_id"}, "rowId=?",
                                    new String[]{String.valueOf(rowId)}, null, null,
                                    null, "1");
                            // With no matching row, batch stays null and the code reports the
                            // batch as missing.
                            if (cursor.moveToFirst()) {
                                String batchAppId = cursor.getString(1);
                                Checks.checkNotEmpty(batchAppId);
                                byte[] data = cursor.getBlob(2);
                                String uploadUri = cursor.getString(3);
                                String uploadHeaders = cursor.getString(4);
                                int uploadType = cursor.getInt(5);
                                int retryCount = cursor.getInt(6);
                                cursor.getLong(7);
                                long associatedRowId = cursor.getLong(8);
                                batch = store.createBatch(batchAppId, rowId, data, uploadUri, uploadHeaders,
                                        uploadType, retryCount, associatedRowId);
                            }
                        } catch (SQLiteException e) {
                            // A query error is logged and treated like a missing row rather than
                            // propagated, unlike the update error further down.
                            store.getLogger().errorLog
                                    .logTwoValues(rowId, e,
                                    "Error to querying MeasurementBatch from upload_queue. rowId");
                            batch = null;
                        } finally {
                            // Closing in finally releases the cursor on success, on an empty
                            // result and after an exception.
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                    if (batch != null) {
                        HashMap retryStates = queue.retryStates;
                        String key = batch.batchKey;
                        // Status 1 is success: the retry state for the batch key is dropped and
                        // the row is deleted.
                        if (result.zzb == 1) {
                            if (retryStates.containsKey(key)) {
                                retryStates.remove(key);
                            }
                            UploadQueueStore successStore = queue.uploadStore;
                            PendingTaskQueue.requireInitialized(successStore);
                            successStore.deleteBatch(result.zza);
                            // A positive zzc names an associated row; that row is switched from
                            // upload_type 4 to 1 with a fresh creation timestamp, but only if it
                            // belongs to the same app id.
                            if (result.zzc > 0L) {
                                UploadQueueStore pendingStore = queue.uploadStore;
                                PendingTaskQueue.requireInitialized(pendingStore);
                                long pendingRowId = result.zzc;
                                MeasurementRuntime runtime = pendingStore.runtime;
                                if (runtime.config.isEnabled(null, Flags.UPLOAD_QUEUE)) {
                                    pendingStore.assertOnWorker();
                                    pendingStore.assertReady();
                                    ContentValues values = new ContentValues();
                                    values.put("upload_type", Integer.valueOf(1));
                                    values.put("creation_timestamp", Long.valueOf(System.currentTimeMillis()));
                                    try {
                                        // Any count other than one updated row is only warned
                                        // about; for example, if the row is no longer of type 4,
                                        // the count is 0 and the task continues.
                                        if (pendingStore.getDatabase()
                                                .update("upload_queue", values,
                                                "rowid=? AND app_id=? AND upload_type=?",
                                                new String[]{String.valueOf(pendingRowId), appId, String.valueOf(4)}) != 1L) {
                                            pendingStore.getLogger().warningLog
                                                    .logTwoValues(appId, pendingRowId,
                                                    "Google Signal pending batch not updated. appId, rowId");
                                        }
                                    } catch (SQLiteException e) {
                                        pendingStore.getLogger().errorLog.logThreeValues(
                                                "Failed to update google Signal pending batch. appid, rowId",
                                                appId, Long.valueOf(pendingRowId), e);
                                        // Rethrown after logging, so an update failure ends run()
                                        // with the exception.
                                        throw e;
                                    }
                                }
                            }
                        } else {
                            // On failure the first attempt creates a new retry record; later
                            // failures increment attempts and recompute the next retry time from
                            // the existing record.
                            PendingTaskQueue.PendingBatch pending = (PendingTaskQueue.PendingBatch) retryStates.get(key);
                            if (pending == null) {
                                retryStates.put(key, new PendingTaskQueue.PendingBatch(queue));
                            } else {
                                pending.attempts = 1 + pending.attempts;
                                pending.nextRetryTime = pending.computeNextRetryTime();
                            }
                            UploadQueueStore retryStore = queue.uploadStore;
                            PendingTaskQueue.requireInitialized(retryStore);
                            // The database row is marked for retry whether or not a retry record
                            // already existed.
                            retryStore.markRetry(result.zza);
                        }
                    } else {
                        queue.getLogger().warningLog.logTwoValues(appId, Long.valueOf(result.zza), "Queued batch doesn't exist. appId, rowId");
                    }
                }
                return ;
            }
            case 1: {
                UploadContext context = (UploadContext) this.owner;
                context.queue.ensureReady();
                zzpm property = (zzpm) this.payload;
                // A property whose zza() value is null is cleared by its name instead of being
                // stored.
                if (property.zza() == null) {
                    context.queue.clearUserProperty(property.zza, (zzp) this.extra);
                } else {
                    context.queue.setUserProperty(property, (zzp) this.extra);
                }
                break;
            }
            case 2: {
                zzp appData = (zzp) this.extra;
                MeasurementService service = (MeasurementService) this.payload;
                MeasurementServiceApi serviceApi = service.serviceApi;
                // Without a connected service API the parameters are dropped after logging;
                // nothing is queued for later.
                if (serviceApi == null) {
                    service.getLogger().errorLog.log("Failed to send default event parameters to service");
                } else {
                    try {
                        // A RemoteException from the call is logged and not rethrown.
                        serviceApi.sendDefaultParams((Bundle) this.owner, appData);
                    } catch (RemoteException e) {
                        service.getLogger().errorLog.logValue("Failed to send default event parameters to service", e);
                    }
                }
                break;
            }
            // Logs first and then tells the job host that the job in payload is finished.
            case 3:
                ((AppLogger) this.extra).verboseLog.log("AppMeasurementJobService processed last upload request.");
                ((JobServiceHost) ((ServiceConnectionHolder) this.owner).target).onJobFinished((JobParameters) this.payload);
                break;
            case 4: {
                AdManagerAdView adView = (AdManagerAdView) this.owner;
                zzby request = (zzby) this.extra;
                // The view reaches the loaded callback only when zzb accepts the request;
                // otherwise a bind failure is logged.
                if (adView.zzb(request)) {
                    ((ad) this.payload).x.onAdManagerAdViewLoaded(adView);
                } else {
                    zzo.zzj("Could not bind.");
                }
                break;
            }
            case 5: {
                ak listener = ((Uj) this.payload).M;
                // The listener is optional; when present it receives "error" with owner as the
                // "what" value and extra as the "extra" value.
                if (listener != null) {
                    listener.c("error", "what", (String) this.owner, "extra", (String) this.extra);
                }
                break;
            }
            case 6:
                ((Bl) this.owner).s0((String) this.extra, (ValueCallback) this.payload);
                break;
            case 7: {
                Px loader = (Px) this.owner;
                Ex source = loader.b;
                QC config = (QC) this.payload;
                // The future from source.b is passed to KK.x with config.R, TimeUnit.SECONDS and
                // loader.e.
                ListenableResult result = KK.x(source.b((WC) this.extra, config), config.R, TimeUnit.SECONDS, loader.e);
                u1_2 callback = new u1_2(16, loader);
                // The JK listener wraps the result and a u1_2 callback bound to the loader, and it
                // runs on loader.c.
                result.addListener(new JK(result, 0, callback), loader.c);
                break;
            }
            default: {
                rV loader = (rV) this.owner;
                int staticValue = Uy.a;
                aV handler = loader.b.x.N;
                WU item = handler.q();
                // Hands the fresh item to the handler under code 1009, together with an NG built
                // from that item, extra and payload.
                handler.i(item, 1009, new NG(item, (t_2) this.extra, (VT) this.payload));
                break;
            }
        }
    }
}
