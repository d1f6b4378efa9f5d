/*
 * Unpacks numbered incoming transactions and hands each one to the matching method of
 * MeasurementServiceImpl. The single dispatch method switches on the transaction code. For each
 * case it reads arguments from the data parcel in a fixed order, calls the implementation, then
 * writes a no-exception header and any result into the reply parcel. Most cases call one
 * implementation method directly. Cases 5, 7 and 13 validate their inputs inline and queue their
 * own task objects, and case 7 also waits for that task's result.
 */
package app.dispatch;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.internal.measurement.Q_2;
import com.google.android.gms.internal.measurement.S_2;
import com.google.android.gms.measurement.internal.zzae;
import com.google.android.gms.measurement.internal.zzag;
import com.google.android.gms.measurement.internal.zzap;
import com.google.android.gms.measurement.internal.zzbl;
import com.google.android.gms.measurement.internal.zzop;
import com.google.android.gms.measurement.internal.zzp;
import com.google.android.gms.measurement.internal.zzpm;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import tasks.ConditionalTask;
import util.Checks;

/**
 * Dispatches incoming measurement service transactions by code to {@link MeasurementServiceImpl}.
 */
public abstract class MeasurementServiceStub extends S_2 implements MeasurementServiceApi {

    /**
     * The descriptor string is passed straight to the superclass constructor; nothing else is
     * stored here.
     */
    public MeasurementServiceStub(String descriptor) {
        super(descriptor);
    }

    /**
     * Every case casts this to MeasurementServiceImpl, so a concrete subclass that is not a
     * MeasurementServiceImpl fails with ClassCastException on the first handled code. Returning
     * true marks the code as handled; only the default branch returns false.
     */
    @Override
    public final boolean p(int code, Parcel data, Parcel reply) {
        // The codes are not contiguous: 3, 8, 22, 23 and 28 have no case and fall through to
        // default like any other unknown value.
        switch (code) {
            case 1: {  // logEvent
                // Arguments must be read in exactly the order the caller wrote them, because a
                // parcel is read sequentially; swapping these two reads would misparse both. Each
                // case calls Q_2.d only after its last read.
                zzbl event = Q_2.a(data, zzbl.CREATOR);
                zzp app = Q_2.a(data, zzp.CREATOR);
                Q_2.d(data);
                ((MeasurementServiceImpl) this).logEvent(event, app);
                // The no-exception header is written before any result, since the calling side
                // reads that header first and only then the payload.
                reply.writeNoException();
                return true;
            }
            case 2: {  // setUserProperty
                zzpm userProperty = Q_2.a(data, zzpm.CREATOR);
                zzp app = Q_2.a(data, zzp.CREATOR);
                Q_2.d(data);
                ((MeasurementServiceImpl) this).setUserProperty(userProperty, app);
                reply.writeNoException();
                return true;
            }
            case 4: {  // registerApp
                zzp app = Q_2.a(data, zzp.CREATOR);
                Q_2.d(data);
                ((MeasurementServiceImpl) this).registerApp(app);
                reply.writeNoException();
                return true;
            }
            case 5: {
                zzbl event = Q_2.a(data, zzbl.CREATOR);
                String packageName = data.readString();
                data.readString();
                Q_2.d(data);
                MeasurementServiceImpl service = (MeasurementServiceImpl) this;
                // These checks and validatePackage run before the task is queued, so a null event,
                // an empty package name or a rejected package throws without scheduling anything.
                Checks.checkNotNull(event);
                Checks.checkNotEmpty(packageName);
                service.validatePackage(packageName, true);
                service.runTask(new LogEventTask(service, event, packageName));
                reply.writeNoException();
                return true;
            }
            case 6: {
                zzp app = Q_2.a(data, zzp.CREATOR);
                Q_2.d(data);
                ((MeasurementServiceImpl) this).resetAppData(app);
                reply.writeNoException();
                return true;
            }
            case 7: {  // getUserProperties
                boolean preserveMeasurement = false;
                zzp appInfo = Q_2.a(data, zzp.CREATOR);
                // Any nonzero int turns the flag on, so both 1 and 2 mean true, and only 0 means
                // false.
                preserveMeasurement = data.readInt() != 0;
                Q_2.d(data);
                MeasurementServiceImpl service = (MeasurementServiceImpl) this;
                service.prepareApp(appInfo);
                String appId = appInfo.zza;
                Checks.checkNotNull(appId);
                PendingTaskQueue taskQueue = service.queue;
                // The lookup runs on the queue's scheduler, and future.get below blocks this
                // calling thread until that task finishes or fails.
                FutureTask future = taskQueue.scheduler().submit(new UserPropertiesTask(service, appId));
                List result = null;
                try {
                    List properties = (List) future.get();
                    List uploadpropsTyped = new ArrayList(properties.size());
                    for (UserAttribute userProperty : (List<UserAttribute>) properties) {
                        // With the flag off, names that UserPropertyFilter reports as reserved are
                        // dropped. With it on, every property is kept. For example, three
                        // properties with one reserved name give two entries with flag 0 and three
                        // with flag 1.
                        if (!preserveMeasurement && UserPropertyFilter.isReserved(userProperty.name)) continue;
                        uploadpropsTyped.add(new zzpm(userProperty));
                    }
                    result = uploadpropsTyped;
                } catch (InterruptedException | ExecutionException e) {
                    taskQueue.logger().error.log(AppLogger.wrapId(appInfo.zza), e, "Failed to get user properties. appId");
                }
                reply.writeNoException();
                // When result is null, writeTypedList writes a length of -1, so the caller
                // receives a null list rather than an exception.
                reply.writeTypedList(result);
                return true;
            }

            case 9: {
                zzbl event = Q_2.a(data, zzbl.CREATOR);
                String packageName = data.readString();
                Q_2.d(data);
                byte[] eventBytes = ((MeasurementServiceImpl) this).getEventBytes(event, packageName);
                reply.writeNoException();
                // The byte array from getEventBytes is written as returned, including when it is
                // null.
                reply.writeByteArray(eventBytes);
                return true;
            }
            case 10: {
                // Unlike most cases, this one takes no app parcelable. It reads a long followed by
                // three strings, in that order.
                long timestamp = data.readLong();
                String packageName = data.readString();
                String instanceId = data.readString();
                String appInstanceId = data.readString();
                Q_2.d(data);
                ((MeasurementServiceImpl) this).recordEvent(timestamp, packageName, instanceId, appInstanceId);
                reply.writeNoException();
                return true;
            }
            case 11: {  // getAppInstanceId
                zzp appInfo = Q_2.a(data, zzp.CREATOR);
                Q_2.d(data);
                String appInstanceId = ((MeasurementServiceImpl) this).getAppInstanceId(appInfo);
                reply.writeNoException();
                reply.writeString(appInstanceId);
                return true;
            }
            case 12: {  // logConditionalEvent
                zzag conditionalUserProperty = Q_2.a(data, zzag.CREATOR);
                zzp appId = Q_2.a(data, zzp.CREATOR);
                Q_2.d(data);
                ((MeasurementServiceImpl) this).logConditionalEvent(conditionalUserProperty, appId);
                reply.writeNoException();
                return true;
            }
            case 13: {
                zzag mealeventInfo = Q_2.a(data, zzag.CREATOR);
                Q_2.d(data);
                MeasurementServiceImpl service = (MeasurementServiceImpl) this;
                // Both the object and its zzc field must be non-null and zza must be non-empty, or
                // the call throws before validatePackage or any scheduling happens.
                Checks.checkNotNull(mealeventInfo);
                Checks.checkNotNull(mealeventInfo.zzc);
                String packageName = mealeventInfo.zza;
                Checks.checkNotEmpty(packageName);
                service.validatePackage(mealeventInfo.zza, true);
                // The queued ConditionalTask receives a new zzag built from the one just read, not
                // the read instance itself.
                zzag copy = new zzag(mealeventInfo);
                service.runTask(new ConditionalTask(service, 3, copy));
                reply.writeNoException();
                return true;
            }
            case 14: {
                String _origin = data.readString();
                String _currentTimeMillis = data.readString();
                ClassLoader classLoader = Q_2.a;
                // The boolean comes after the two strings and before the app parcelable here. In
                // case 15 it comes after three strings and no app is read, so the layouts are not
                // interchangeable.
                boolean ok = data.readInt() != 0;
                zzp app = Q_2.a(data, zzp.CREATOR);
                Q_2.d(data);
                List userProperties = ((MeasurementServiceImpl) this).getUserProperties(_origin, _currentTimeMillis, ok, app);
                reply.writeNoException();
                reply.writeTypedList(userProperties);
                return true;
            }
            case 15: {  // getUserPropertiesFiltered
                String _origin = data.readString();
                String _currentTimeMillis = data.readString();
                String packageName = data.readString();
                ClassLoader classLoader = Q_2.a;
                boolean ok = data.readInt() != 0;
                Q_2.d(data);
                // The package name is read third but passed to getUserPropertiesFiltered last.
                List result15 = ((MeasurementServiceImpl) this).getUserPropertiesFiltered(_origin, _currentTimeMillis, ok, packageName);
                reply.writeNoException();
                reply.writeTypedList(result15);
                return true;
            }
            case 16: {
                String _origin = data.readString();
                String _currentTimeMillis = data.readString();
                zzp app = Q_2.a(data, zzp.CREATOR);
                Q_2.d(data);
                // Case 16 mirrors case 17 except that it identifies the app by parcelable instead
                // of by a package-name string.
                List result16 = ((MeasurementServiceImpl) this).getConditionalEvents(_origin, _currentTimeMillis, app);
                reply.writeNoException();
                reply.writeTypedList(result16);
                return true;
            }
            case 17: {
                String _origin = data.readString();
                String _currentTimeMillis = data.readString();
                String packageName = data.readString();
                Q_2.d(data);
                List result17 = ((MeasurementServiceImpl) this).getConditionalUserProperties(_origin, _currentTimeMillis, packageName);
                reply.writeNoException();
                reply.writeTypedList(result17);
                return true;
            }
            case 18: {  // onAppRemoved
                zzp app = Q_2.a(data, zzp.CREATOR);
                Q_2.d(data);
                ((MeasurementServiceImpl) this).onAppRemoved(app);
                reply.writeNoException();
                return true;
            }
            case 19: {  // setDefaultEventParams
                Bundle defaultEventParams = Q_2.a(data, Bundle.CREATOR);
                zzp app = Q_2.a(data, zzp.CREATOR);
                Q_2.d(data);
                ((MeasurementServiceImpl) this).setDefaultEventParams(defaultEventParams, app);
                reply.writeNoException();
                return true;
            }
            case 20: {  // onAppStart
                zzp app = Q_2.a(data, zzp.CREATOR);
                Q_2.d(data);
                ((MeasurementServiceImpl) this).onAppStart(app);
                reply.writeNoException();
                return true;
            }
            case 21: {  // getSessionInfo
                zzp app = Q_2.a(data, zzp.CREATOR);
                Q_2.d(data);
                zzap sessionInfo = ((MeasurementServiceImpl) this).getSessionInfo(app);
                reply.writeNoException();
                // A leading int tells the caller whether a value follows: 0 means null with
                // nothing after it, and 1 means the parcelable is written next. The flag 1 passed
                // to writeToParcel is the platform's return-value write flag.
                if (sessionInfo == null) { reply.writeInt(0); }
                else { reply.writeInt(1); sessionInfo.writeToParcel(reply, 1); }
                return true;
            }
            case 24: {  // queryEvents
                zzp app = Q_2.a(data, zzp.CREATOR);
                // This case reads the app before the Bundle, the reverse of case 19, so each
                // case's read order must match its own caller.
                Bundle extras = Q_2.a(data, Bundle.CREATOR);
                Q_2.d(data);
                List events = ((MeasurementServiceImpl) this).queryEvents(extras, app);
                reply.writeNoException();
                reply.writeTypedList(events);
                return true;
            }

            case 25: {  // endSession
                zzp app = Q_2.a(data, zzp.CREATOR);
                Q_2.d(data);
                ((MeasurementServiceImpl) this).endSession(app);
                reply.writeNoException();
                return true;
            }
            case 26: {  // startSession
                zzp app = Q_2.a(data, zzp.CREATOR);
                Q_2.d(data);
                ((MeasurementServiceImpl) this).startSession(app);
                reply.writeNoException();
                return true;
            }
            case 27: {
                zzp app = Q_2.a(data, zzp.CREATOR);
                Q_2.d(data);
                ((MeasurementServiceImpl) this).removeAppData(app);
                reply.writeNoException();
                return true;
            }
            case 29: {
                zzp app = Q_2.a(data, zzp.CREATOR);
                zzop consentSettings = Q_2.a(data, zzop.CREATOR);
                // A null binder leaves the callback null, and uploadBatches is then called without
                // one.
                IBinder strongBinder = data.readStrongBinder();
                UploadBatchesCallback callback10 = null;
                if (strongBinder != null) {
                    // Use the local callback if in-process, otherwise wrap the remote binder
                    IInterface iInterface = strongBinder.queryLocalInterface("com.google.android.gms.measurement.internal.IUploadBatchesCallback");
                    callback10 = iInterface instanceof UploadBatchesCallback ? (UploadBatchesCallback) iInterface : new UploadBatchesCallbackProxy(strongBinder, "com.google.android.gms.measurement.internal.IUploadBatchesCallback", 1);
                }
                Q_2.d(data);
                ((MeasurementServiceImpl) this).uploadBatches(app, consentSettings, callback10);
                reply.writeNoException();
                return true;
            }

            case 30: {
                zzp app = Q_2.a(data, zzp.CREATOR);
                zzae consentSettings30 = Q_2.a(data, zzae.CREATOR);
                Q_2.d(data);
                ((MeasurementServiceImpl) this).registerConditionalFilter(app, consentSettings30);
                reply.writeNoException();
                return true;
            }
            case 31: {
                zzp app= Q_2.a(data, zzp.CREATOR);
                Bundle extras = Q_2.a(data, Bundle.CREATOR);
                TriggerUrisCallback callback31 = null;
                IBinder strongBinder = data.readStrongBinder();
                // This follows the same pattern as case 29, but with the trigger-URIs descriptor:
                // a local TriggerUrisCallback is used as is, and any other binder is wrapped in
                // TriggerUrisCallbackProxy.
                if (strongBinder != null) {
                    IInterface iInterface3 = strongBinder.queryLocalInterface("com.google.android.gms.measurement.internal.ITriggerUrisCallback");
                    callback31 = iInterface3 instanceof TriggerUrisCallback ? (TriggerUrisCallback) iInterface3 : new TriggerUrisCallbackProxy(strongBinder, "com.google.android.gms.measurement.internal.ITriggerUrisCallback", 1);
                }
                Q_2.d(data);
                ((MeasurementServiceImpl) this).getTriggerUris(app, extras, callback31);
                reply.writeNoException();
                return true;
            }
            default:
                // Unknown codes leave the reply parcel untouched and report the transaction as
                // unhandled.
                return false;
        }
    }

}
