/*
 * A Binder interface (it extends IInterface) for sending measurement work to a service: logging
 * events, setting user properties and consent, managing sessions, reading stored data and
 * triggering uploads.
 */
package app.dispatch;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzae;
import com.google.android.gms.measurement.internal.zzag;
import com.google.android.gms.measurement.internal.zzap;
import com.google.android.gms.measurement.internal.zzbl;
import com.google.android.gms.measurement.internal.zzop;
import com.google.android.gms.measurement.internal.zzp;
import com.google.android.gms.measurement.internal.zzpm;

import java.util.List;

/**
 * Most calls carry the app data object that identifies the calling app; a few take a plain app id
 * string instead.
 */
public interface MeasurementServiceApi extends IInterface {

    byte[] encodeEvent(zzbl event, String appId);

    String getAppInstanceId(zzp appData);

    zzap getAppInstanceInfo(zzp appData);

    List<zzag> getConditionalUserProperties(String appId, String origin, String prefix);

    List getUserProperties(String appId, String origin, boolean includeInternal, String prefix) ;

    List<zzpm> getUserPropertiesList(String origin, String prefix, boolean includeInternal, zzp appData);

    /**
     * The outcome is reported through the callback rather than a return value.
     */
    void setConsent(zzp appData, zzop consent, EventCallback callback) ;

    void setConditionalUserProperty(zzag property, zzp appData);

    List<zzag> queryConditionalUserProperties(String origin, String prefix, zzp appData);

    List filterEventParams(Bundle params, zzp appData) ;

    /**
     * The only method here that declares RemoteException; BatchTask kind 2 catches it and logs it.
     */
    void sendDefaultParams(Bundle params, zzp appData) throws RemoteException;

    /**
     * The requested data comes back through the callback, not as a return value.
     */
    void requestBundle(zzp appData, Bundle params, BundleCallback callback);

    void logCustomEvent(long timestamp, String name, String origin, String appId); 

    void logEvent(zzbl event, zzp appData);

    void beginSession(zzp appData);

    void endSession(zzp appData);

    void setUserProperty(zzpm property, zzp appData);

    void performUpload(zzp appData) ;

    void clearSession(zzp appData);

    void disconnectApp(zzp appData);

    void resetData(zzp appData);

    void uploadNow(zzp appData);

    /**
     * Takes the same result type that BatchTask kind 0 reads for the row id, the status and the
     * associated row.
     */
    void uploadBatch(zzp appData, zzae result);
}
