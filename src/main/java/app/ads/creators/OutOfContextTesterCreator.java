/*
 * Creates an out-of-context tester from a context and requestInfo. The remote and loaded routes
 * both call Ea.a with the context, then read a Boolean from zzbe.zzc() keyed by Ea.m9; when that
 * Boolean is false, both return null without creating anything. createFallback calls zzba.a with
 * the label "out_of_context_tester" and also returns null, so every route can produce null.
 */
package app.ads.creators;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzae;
import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.client.zzbe;
import com.google.android.gms.ads.internal.client.zzcp;
import com.google.android.gms.ads.internal.client.zzdu;
import com.google.android.gms.ads.internal.client.zzdv;
import com.google.android.gms.ads.internal.util.client.zzr;
import com.google.android.gms.ads.internal.util.client.zzs;
import com.google.android.gms.internal.ads.Bh;
import com.google.android.gms.internal.ads.Ea;
import com.google.android.gms.internal.ads.sf;

import dynamic.ObjectWrapper;

public final class OutOfContextTesterCreator extends AdCreator {

    public final Context context;
    public final sf requestInfo;

    public OutOfContextTesterCreator(Context context, sf requestInfo) {
        this.context = context;
        this.requestInfo = requestInfo;
    }

    @Override
    public final Object createFallback() {
        zzba.a(this.context, "out_of_context_tester");
        return null;
    }

    @Override
    public final Object createFromRemote(zzcp clientApi) {
        ObjectWrapper<Context> objectWrapper = new ObjectWrapper<>(this.context);
        // On both routes this call comes before the flag lookup.
        Ea.a(this.context);
        if (((Boolean) zzbe.zzc().a(Ea.m9)).booleanValue()) {
            // Reached only when the flag is true; otherwise the wrapper built above goes unused.
            return clientApi.zzi(objectWrapper, this.requestInfo, 244410000);
        }
        return null;
    }

    @Override
    public final Object createFromDynamite() {
        ObjectWrapper<Context> objectWrapper = new ObjectWrapper<>(this.context);
        Ea.a(this.context);
        // Stays null when the flag is false or when the load or remote call below throws.
        zzdu tester = null;
        if (((Boolean) zzbe.zzc().a(Ea.m9)).booleanValue()) {
            try {
                tester = ((zzdv) zzs.zzb(this.context, "com.google.android.gms.ads.DynamiteOutOfContextTesterCreatorImpl", new zzae())).zze(objectWrapper, this.requestInfo, 244410000);
            } catch (zzr | RemoteException | NullPointerException e) {
                // The exception is passed to Bh.c(context).a with the label
                // "ClientApiBroker.getOutOfContextTester" and is not rethrown, so the method still
                // returns the null tester.
                Bh.c(this.context).a("ClientApiBroker.getOutOfContextTester", e);
            }
        }
        return tester;
    }
}
