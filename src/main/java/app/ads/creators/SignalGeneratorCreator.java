/*
 * Creates a signal generator from a context and requestInfo alone. The remote route calls zzq on
 * the supplied client API. The loaded route resolves an implementation by class name through
 * zzs.zzb with a new zzag, casts it to oj and calls o. createFallback returns null with no zzba.a
 * call.
 */
package app.ads.creators;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzag;
import com.google.android.gms.ads.internal.client.zzcp;
import com.google.android.gms.ads.internal.util.client.zzr;
import com.google.android.gms.ads.internal.util.client.zzs;
import com.google.android.gms.internal.ads.oj;
import com.google.android.gms.internal.ads.sf;

import dynamic.ObjectWrapper;

public final class SignalGeneratorCreator extends AdCreator {

    public final Context context;
    public final sf requestInfo;

    public SignalGeneratorCreator(Context context, sf requestInfo) {
        this.context = context;
        this.requestInfo = requestInfo;
    }

    @Override
    public final Object createFallback() {
        // Null is the only fallback result, so a caller relying on this route must handle null.
        return null;
    }

    @Override
    public final Object createFromRemote(zzcp clientApi) {
        return clientApi.zzq(new ObjectWrapper<>(this.context), this.requestInfo, 244410000);
    }

    @Override
    public final Object createFromDynamite() {
        try {
            // o receives only the wrapped context and requestInfo; the 244410000 constant appears
            // only on the remote route.
            return ((oj) zzs.zzb(this.context, "com.google.android.gms.ads.DynamiteSignalGeneratorCreatorImpl", new zzag())).o(new ObjectWrapper<>(this.context), this.requestInfo);
        } catch (zzr | RemoteException | NullPointerException unused) {
            return null;
        }
    }
}
