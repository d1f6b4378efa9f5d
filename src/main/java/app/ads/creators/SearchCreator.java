/*
 * Creates a search ad object from a context, ad size and ad unit id; unlike the other sized
 * creators, it has no requestInfo. createFromRemote calls zzf, createFromDynamite uses the factory
 * in parent.a, and createFallback calls zzba.a with the label "search" and returns a new zzfk.
 */
package app.ads.creators;

import android.content.Context;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.client.zzcp;
import com.google.android.gms.ads.internal.client.zzfk;
import com.google.android.gms.ads.internal.client.zzs;

import dynamic.ObjectWrapper;

public final class SearchCreator extends AdCreator {

    public final Context context;
    public final zzs adSize;
    public final String adUnitId;
    public final zzba parent;

    public SearchCreator(zzba parent, Context context, zzs adSize, String adUnitId) {
        this.context = context;
        this.adSize = adSize;
        this.adUnitId = adUnitId;
        this.parent = parent;
    }

    @Override
    public final Object createFallback() {
        zzba.a(this.context, "search");
        return new zzfk();
    }

    @Override
    public final Object createFromRemote(zzcp clientApi) {
        // zzf takes no requestInfo argument, only the wrapped context, size, unit id and
        // 244410000.
        return clientApi.zzf(new ObjectWrapper<>(this.context), this.adSize, this.adUnitId, 244410000);
    }

    @Override
    public final Object createFromDynamite() {
        // The factory's requestInfo slot gets null here, and the trailing argument is 3.
        return this.parent.a.zza(this.context, this.adSize, this.adUnitId, null, 3);
    }
}
