/*
 * Client side of a Binder interface whose descriptor is given to the base class. Each method takes
 * a fresh parcel from obtainData and writes its arguments in a fixed order. It then sends them
 * with a numeric transaction code. Calls with no result use transact. Calls with a result use
 * transactForReply, read the value and recycle the reply before returning. The write order and
 * code of each method must match what the remote service reads for that code, or arguments will be
 * misread.
 */
package app.dispatch;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.measurement.Q_2;
import com.google.android.gms.measurement.internal.zzae;
import com.google.android.gms.measurement.internal.zzag;
import com.google.android.gms.measurement.internal.zzap;
import com.google.android.gms.measurement.internal.zzbl;
import com.google.android.gms.measurement.internal.zzog;
import com.google.android.gms.measurement.internal.zzop;
import com.google.android.gms.measurement.internal.zzp;
import com.google.android.gms.measurement.internal.zzpm;

import ipc.BaseBinderProxy;

import java.util.ArrayList;
import java.util.List;

public final class MeasurementServiceProxy extends BaseBinderProxy implements MeasurementServiceApi {
    public MeasurementServiceProxy(IBinder binder) {
        // The descriptor string and the 1 are passed to BaseBinderProxy unchanged.
        super(binder, "com.google.android.gms.measurement.internal.IMeasurementService", 1);
    }

    @Override
    public final void notifyAppLaunch(zzp app) {
        Parcel data = obtainData();
        Q_2.c(data, app);
        // Nothing is read back here, so transact is used rather than transactForReply.
        transact(data, 4);
    }

    @Override
    public final void notifyConsent(zzp app) {
        Parcel data = obtainData();
        Q_2.c(data, app);
        transact(data, 18);
    }

    @Override
    public final void setDeviceConsent(zzp app, zzae options) {
        Parcel data = obtainData();
        Q_2.c(data, app);
        // The app goes first and the options second; swapping these writes would shift what the
        // remote side reads.
        Q_2.c(data, options);
        transact(data, 30);
    }

    @Override
    public final byte[] encodeEvent(zzbl event, String name) {
        Parcel data = obtainData();
        Q_2.c(data, event);
        data.writeString(name);
        Parcel reply = transactForReply(data, 9);
        // The bytes are copied out before recycle, since a recycled reply must not be read again.
        byte[] bytes = reply.createByteArray();
        reply.recycle();
        return bytes;
    }

    @Override
    public final void logEvent(zzbl event, zzp app) {
        Parcel data = obtainData();
        Q_2.c(data, event);
        Q_2.c(data, app);
        transact(data, 1);
    }

    @Override
    public final void setUserProperty(zzpm property, zzp app) {
        Parcel data = obtainData();
        Q_2.c(data, property);
        Q_2.c(data, app);
        transact(data, 2);
    }

    @Override
    public final void setCurrentScreen(long value, String first, String second, String third) {
        Parcel data = obtainData();
        data.writeLong(value);
        data.writeString(first);
        data.writeString(second);
        data.writeString(third);
        transact(data, 10);
    }

    @Override
    public final void notifySessionStart(zzp app) {
        Parcel data = obtainData();
        Q_2.c(data, app);
        transact(data, 25);
    }

    @Override
    public final void notifyAppBackground(zzp app) {
        Parcel data = obtainData();
        Q_2.c(data, app);
        transact(data, 27);
    }

    @Override
    public final String getAppInstanceId(zzp app) {
        Parcel data = obtainData();
        Q_2.c(data, app);
        Parcel reply = transactForReply(data, 11);
        String result = reply.readString();
        reply.recycle();
        return result;
    }

    @Override
    public final List<zzag> getConditionalPropertiesForApp(String first, String second, String third) {
        Parcel data = obtainData();
        data.writeString(null);
        data.writeString(second);
        data.writeString(third);
        Parcel reply = transactForReply(data, 17);
        // createTypedArrayList returns null if the remote side wrote a null list, so callers may
        // get null rather than an empty list.
        ArrayList list = reply.createTypedArrayList(zzag.CREATOR);
        reply.recycle();
        return list;
    }

    @Override
    public final void setConditionalProperty(zzag record, zzp app) {
        Parcel data = obtainData();
        Q_2.c(data, record);
        Q_2.c(data, app);
        transact(data, 12);
    }

    @Override
    public final List getUserPropertiesForApp(String first, String second, boolean flag, String third) {
        Parcel data = obtainData();
        data.writeString(null);
        data.writeString(second);
        data.writeString(third);
        ClassLoader classLoader = Q_2.a;
        // The boolean travels as an int written after the strings: true becomes 1 and false
        // becomes 0.
        data.writeInt(flag ? 1 : 0);
        Parcel reply = transactForReply(data, 15);
        ArrayList list = reply.createTypedArrayList(zzpm.CREATOR);
        reply.recycle();
        return list;
    }

    @Override
    public final void requestData(zzp app, Bundle bundle, DataCallback dataCallback) {
        Parcel data = obtainData();
        Q_2.c(data, app);
        Q_2.c(data, bundle);
        // The callback goes through Q_2.b, while the parcelable arguments before it go through
        // Q_2.c.
        Q_2.b(data, dataCallback);
        transact(data, 31);
    }

    @Override
    public final void notifyAppReset(zzp app) {
        Parcel data = obtainData();
        Q_2.c(data, app);
        transact(data, 6);
    }

    @Override
    public final void requestUpload(zzp app, zzop uploadInfo, UploadCallback uploadCallback) {
        Parcel data = obtainData();
        Q_2.c(data, app);
        Q_2.c(data, uploadInfo);
        // Same layout as requestData: two Q_2.c writes and then the callback through Q_2.b, here
        // under code 29.
        Q_2.b(data, uploadCallback);
        transact(data, 29);
    }

    @Override
    public final void notifySessionEnd(zzp app) {
        Parcel data = obtainData();
        Q_2.c(data, app);
        transact(data, 26);
    }

    @Override
    public final List<zzag> getConditionalProperties(String first, String second, zzp app) {
        Parcel data = obtainData();
        // Here the two strings come before the app, the reverse of calls such as logEvent where
        // the app is written last.
        data.writeString(first);
        data.writeString(second);
        Q_2.c(data, app);
        Parcel reply = transactForReply(data, 16);
        ArrayList list = reply.createTypedArrayList(zzag.CREATOR);
        reply.recycle();
        return list;
    }

    @Override
    public final zzap getConsentResult(zzp app) {
        Parcel data = obtainData();
        Q_2.c(data, app);
        Parcel reply = transactForReply(data, 21);
        // The result is read with Q_2.a and zzap.CREATOR while the reply is still live.
        zzap result = Q_2.a(reply, zzap.CREATOR);
        reply.recycle();
        return result;
    }

    @Override
    public final List getTriggerUris(Bundle bundle, zzp app) {
        Parcel data = obtainData();
        // The app is written before the bundle here, while setDefaultParameters writes the bundle
        // first; each order is tied to its own transaction code.
        Q_2.c(data, app);
        Q_2.c(data, bundle);
        Parcel reply = transactForReply(data, 24);
        ArrayList list = reply.createTypedArrayList(zzog.CREATOR);
        reply.recycle();
        return list;
    }

    @Override
    public final void setDefaultParameters(Bundle bundle, zzp app) {
        Parcel data = obtainData();
        Q_2.c(data, bundle);
        Q_2.c(data, app);
        transact(data, 19);
    }

    @Override
    public final void notifyAppPrepared(zzp app) {
        Parcel data = obtainData();
        Q_2.c(data, app);
        transact(data, 20);
    }

    @Override
    public final List<zzpm> getUserProperties(String first, String second, boolean flag, zzp app) {
        Parcel data = obtainData();
        data.writeString(first);
        data.writeString(second);
        ClassLoader classLoader = Q_2.a;
        // The order is first, second, then flag as an int, then the app; for example, flag false
        // writes 0 between the second string and the app.
        data.writeInt(flag ? 1 : 0);
        Q_2.c(data, app);
        Parcel reply = transactForReply(data, 14);
        // The list is built from zzpm.CREATOR, the same element type that getUserPropertiesForApp
        // reads under code 15.
        ArrayList list = reply.createTypedArrayList(zzpm.CREATOR);
        reply.recycle();
        return list;
    }
}
