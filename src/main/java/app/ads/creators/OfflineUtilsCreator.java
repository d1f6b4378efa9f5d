/*
 * Creates an offline-utils object from a context and requestInfo alone. The remote route calls zzm
 * on the supplied client API. The loaded route resolves an implementation by class name through
 * zzs.zzb, casts it to Zg and calls o. createFallback returns null without calling zzba.a.
 */
package app.ads.creators;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzai;
import com.google.android.gms.ads.internal.client.zzcp;
import com.google.android.gms.ads.internal.util.client.zzr;
import com.google.android.gms.ads.internal.util.client.zzs;
import com.google.android.gms.internal.ads.Zg;
import com.google.android.gms.internal.ads.sf;

import dynamic.ObjectWrapper;

public final class OfflineUtilsCreator extends AdCreator {

    public final Context context;
    public final sf requestInfo;

    public OfflineUtilsCreator(Context context, sf requestInfo) {
        this.context = context;
        this.requestInfo = requestInfo;
    }

    @Override
    public final Object createFallback() {
        // Null is the only fallback result, so callers must handle a null object.
        return null;
    }

    @Override
    public final Object createFromRemote(zzcp clientApi) {
        return clientApi.zzm(new ObjectWrapper<>(this.context), this.requestInfo, 244410000);
    }

    @Override
    public final Object createFromDynamite() {
        try {
            // Unlike the remote route, o receives no 244410000 argument, only the wrapped context
            // and requestInfo.
            return ((Zg) zzs.zzb(this.context, "com.google.android.gms.ads.DynamiteOfflineUtilsCreatorImpl", new zzai())).o(new ObjectWrapper<>(this.context), this.requestInfo);
        } catch (zzr | RemoteException | NullPointerException unused) {
            return null;
        }
    }
}
