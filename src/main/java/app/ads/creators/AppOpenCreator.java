/*
 * Creates an app-open ad object from the context, ad size, ad unit id and requestInfo fixed at
 * construction, by one of three routes. createFromRemote goes through a zzcp client API handed in
 * by the caller, createFromDynamite goes through the factory held in parent.a, and createFallback
 * returns a new zzfk after calling zzba.a with the context and the label "app_open".
 */
package app.ads.creators;

import android.content.Context;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.client.zzcp;
import com.google.android.gms.ads.internal.client.zzfk;
import com.google.android.gms.ads.internal.client.zzs;
import com.google.android.gms.internal.ads.sf;

import dynamic.ObjectWrapper;

public final class AppOpenCreator extends AdCreator {

    public final Context context;
    public final zzs adSize;
    public final String adUnitId;
    public final sf requestInfo;
    public final zzba parent;

    public AppOpenCreator(zzba parent, Context context, zzs adSize, String adUnitId, sf requestInfo) {
        this.context = context;
        this.adSize = adSize;
        this.adUnitId = adUnitId;
        this.requestInfo = requestInfo;
        this.parent = parent;
    }

    @Override
    public final Object createFallback() {
        zzba.a(this.context, "app_open");
        return new zzfk();
    }

    @Override
    public final Object createFromRemote(zzcp clientApi) {
        // Only the context is wrapped in an ObjectWrapper; the other fields pass through
        // unchanged, followed by the constant 244410000 that every remote call in these creators
        // passes.
        return clientApi.zzc(new ObjectWrapper<>(this.context), this.adSize, this.adUnitId, this.requestInfo, 244410000);
    }

    @Override
    public final Object createFromDynamite() {
        // Takes the same inputs as the remote route plus a trailing 4; the sibling creators pass
        // 1, 2 and 3 to this same factory.
        return this.parent.a.zza(this.context, this.adSize, this.adUnitId, this.requestInfo, 4);
    }
}
