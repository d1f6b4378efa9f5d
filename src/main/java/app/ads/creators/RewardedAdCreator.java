/*
 * Creates a rewarded ad from a context, ad unit id and requestInfo, with no ad size.
 * createFallback calls zzba.a with the label "rewarded" and returns a zzfq, not the zzfk the
 * banner-style creators return. createFromDynamite loads an implementation by class name through
 * zzs.zzb with a new A_2(15) and receives a raw IBinder, so it has to turn that binder into a
 * usable object itself.
 */
package app.ads.creators;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.client.zzcp;
import com.google.android.gms.ads.internal.client.zzfq;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.internal.util.client.zzr;
import com.google.android.gms.ads.internal.util.client.zzs;
import com.google.android.gms.internal.ads.A_2;
import com.google.android.gms.internal.ads.ri;
import com.google.android.gms.internal.ads.sf;
import com.google.android.gms.internal.ads.ti;
import com.google.android.gms.internal.ads.xi;

import dynamic.ObjectWrapper;

public final class RewardedAdCreator extends AdCreator {

    public final Context context;
    public final String adUnitId;
    public final sf requestInfo;

    public RewardedAdCreator(Context context, String adUnitId, sf requestInfo) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.requestInfo = requestInfo;
    }

    @Override
    public final Object createFallback() {
        zzba.a(this.context, "rewarded");
        return new zzfq();
    }

    @Override
    public final Object createFromRemote(zzcp clientApi) {
        return clientApi.zzp(new ObjectWrapper<>(this.context), this.adUnitId, this.requestInfo, 244410000);
    }

    @Override
    public final Object createFromDynamite() {
        try {
            IBinder binder = ((xi) zzs.zzb(this.context, "com.google.android.gms.ads.rewarded.ChimeraRewardedAdCreatorImpl", new A_2(15))).zze(new ObjectWrapper<>(this.context), this.adUnitId, this.requestInfo, 244410000);
            // A null binder returns null before queryLocalInterface is called on it.
            if (binder == null) {
                return null;
            }
            // Following the standard Android Binder contract, this returns the object itself when
            // the binder lives in the same process, and null otherwise.
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.rewarded.client.IRewardedAd");
            if (localInterface instanceof ti) {
                // A local object that already implements ti is returned as it is; any other
                // result, including null, falls through to wrapping the binder in a new ri.
                return (ti) localInterface;
            }
            return new ri(binder);
        } catch (zzr | RemoteException e) {
            zzo.zzl("#007 Could not call remote method.", e);
            return null;
        }
    }
}
