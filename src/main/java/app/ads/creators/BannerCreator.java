/*
 * Creates a banner ad object from the context, ad size, ad unit id and requestInfo fixed at
 * construction. The object can come from zzd on a supplied zzcp client API, from the factory in
 * parent.a, or, through createFallback, from a new zzfk after zzba.a is called with the context
 * and the label "banner".
 */
package app.ads.creators;

import android.content.Context;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.client.zzcp;
import com.google.android.gms.ads.internal.client.zzfk;
import com.google.android.gms.ads.internal.client.zzs;
import com.google.android.gms.internal.ads.sf;

import dynamic.ObjectWrapper;

public final class BannerCreator extends AdCreator {

    public final Context context;
    public final zzs adSize;
    public final String adUnitId;
    public final sf requestInfo;
    public final zzba parent;

    public BannerCreator(zzba parent, Context context, zzs adSize, String adUnitId, sf requestInfo) {
        this.context = context;
        this.adSize = adSize;
        this.adUnitId = adUnitId;
        this.requestInfo = requestInfo;
        this.parent = parent;
    }

    @Override
    public final Object createFallback() {
        zzba.a(this.context, "banner");
        return new zzfk();
    }

    @Override
    public final Object createFromRemote(zzcp clientApi) {
        // Only the context is wrapped in an ObjectWrapper here; the remaining fields and 244410000
        // pass through unchanged.
        return clientApi.zzd(new ObjectWrapper<>(this.context), this.adSize, this.adUnitId, this.requestInfo, 244410000);
    }

    @Override
    public final Object createFromDynamite() {
        // Same factory as the other sized creators; only the trailing 1 separates this call from
        // theirs (app-open passes 4, interstitial 2, search 3).
        return this.parent.a.zza(this.context, this.adSize, this.adUnitId, this.requestInfo, 1);
    }
}
