/*
 * Creates an H5 ads manager from a context, requestInfo and an OnH5AdsEventListener, without an ad
 * size or ad unit id. createFromRemote calls zzl on the supplied client API. createFromDynamite
 * loads an implementation by class name through zzs.zzb with a new zzak, casts the result to Wd
 * and calls f1. createFallback returns a new Zd and, unlike the ad creators, never calls zzba.a.
 */
package app.ads.creators;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.h5.OnH5AdsEventListener;
import com.google.android.gms.ads.internal.client.zzak;
import com.google.android.gms.ads.internal.client.zzcp;
import com.google.android.gms.ads.internal.util.client.zzr;
import com.google.android.gms.ads.internal.util.client.zzs;
import com.google.android.gms.internal.ads.Od;
import com.google.android.gms.internal.ads.Wd;
import com.google.android.gms.internal.ads.Zd;
import com.google.android.gms.internal.ads.sf;

import dynamic.ObjectWrapper;

public final class H5AdsManagerCreator extends AdCreator {

    public final Context context;
    public final sf requestInfo;
    public final OnH5AdsEventListener eventListener;

    public H5AdsManagerCreator(Context context, sf requestInfo, OnH5AdsEventListener eventListener) {
        this.context = context;
        this.requestInfo = requestInfo;
        this.eventListener = eventListener;
    }

    @Override
    public final Object createFallback() {
        return new Zd();
    }

    @Override
    public final Object createFromRemote(zzcp clientApi) {
        // Each call wraps the listener in a new Od, so the remote and loaded routes never share a
        // wrapper instance.
        return clientApi.zzl(new ObjectWrapper<>(this.context), this.requestInfo, 244410000, new Od(this.eventListener));
    }

    @Override
    public final Object createFromDynamite() {
        try {
            return ((Wd) zzs.zzb(this.context, "com.google.android.gms.ads.DynamiteH5AdsManagerCreatorImpl", new zzak())).f1(new ObjectWrapper<>(this.context), this.requestInfo, new Od(this.eventListener));
        } catch (zzr | RemoteException | NullPointerException unused) {
            return null;
        }
    }
}
