/*
 * Lets one object answer several unrelated callbacks: an app-open ad load callback, a native-ad
 * listener, a provider that builds a runtime.Pipeline, and an Nq handler. Each method casts the
 * untyped fields to the types its own role expects. An instance must therefore come from the
 * constructor that matches the callbacks it will receive. Calling a method of another role fails
 * with ClassCastException.
 */
package app.dispatch;

import android.os.RemoteException;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationAppOpenAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.internal.ads.Nq;
import com.google.android.gms.internal.ads.OW;
import com.google.android.gms.internal.ads.TW;
import com.google.android.gms.internal.ads.WW;
import com.google.android.gms.internal.ads.aX;
import com.google.android.gms.internal.ads.bX;
import com.google.android.gms.internal.ads.bg;
import com.google.android.gms.internal.ads.wg;
import com.google.android.gms.internal.ads.xg;
import com.google.android.gms.internal.ads.yf;
import com.google.android.gms.internal.ads.zv;

import java.util.ArrayDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import ads.buffering.BufferConfig;
import ads.buffering.BufferHandler;
import ads.buffering.BufferHandlerProvider;
import ads.buffering.ConfigHolder;
import compat.VersionUtil;
import components.Component;
import components.ComponentProvider;
import helpers.Bundles;

// The three fields are used differently depending on which callback role the instance serves.
public final class AdLoadCallbackAdapter implements inject.Provider, MediationAdLoadCallback, NativeAd.OnNativeAdLoadedListener, Nq {
    public final Object listener;
    public final Object listenerData;
    public Object adRequest;

    /**
     * App-open load role. listener is the bg notified by onSuccess and onFailure, listenerData is
     * the yf handed to the returned xg, and adRequest is the wg that receives the loaded ad.
     */
    public AdLoadCallbackAdapter(wg adRequest, bg mediationAdLoadCallback, yf adapter) {
        this.listener = mediationAdLoadCallback;
        this.listenerData = adapter;
        this.adRequest = adRequest;
    }

    /**
     * Untyped role used by get, onNativeAdLoaded and zza_2, each of which casts the three values
     * to what it needs.
     */
    public AdLoadCallbackAdapter(Object sharedPreferences, Object valueTable, Object unsafe) {
        this.listener = sharedPreferences;
        this.listenerData = valueTable;
        this.adRequest = unsafe;
    }

    /**
     * Queue role. listener becomes an executor with exactly one thread and an unbounded queue, so
     * submitted tasks run one at a time in submission order. listenerData starts as an empty
     * ArrayDeque.
     */
    public AdLoadCallbackAdapter() {
        this.listenerData = new ArrayDeque();
        this.adRequest = null;
        this.listener = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue());
    }

    @Override
    public Object onSuccess(Object response) {
        MediationAppOpenAd mediationAppOpenAd = (MediationAppOpenAd) response;
        bg mediationAdLoadCallback = (bg) this.listener;
        xg result;
        // A null ad is treated as a load failure: the callback gets zze, and the caller receives
        // null instead of an xg.
        if (mediationAppOpenAd == null) {
            zzo.zzj("Adapter incorrectly returned a null ad. The onFailure() callback should be called if an adapter fails to load an ad.");
            result = null;
            try {
                mediationAdLoadCallback.zze("Adapter returned null.");
            } catch (RemoteException e) {
                zzo.zzh("", e);
            }
        } else {
            try {
                ((wg) this.adRequest).B = mediationAppOpenAd;
                mediationAdLoadCallback.zzg();
            } catch (RemoteException e2) {
                zzo.zzh("", e2);
            }
            result = new xg((yf) this.listenerData);
        }
        return result;
    }

    @Override
    public void onFailure(AdError adError) {
        try {
            ((bg) this.listener).zzf(adError.zza());
        } catch (RemoteException e) {
            zzo.zzh("", e);
        }
    }

    @Override
    public void onFailure(String str) {
        // A plain-string failure becomes an AdError with code 0 and domain "undefined", so both
        // failure paths end in zzf.
        onFailure(new AdError(0, str, "undefined"));
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        ((zv) this.listener).h2(nativeAd, (String) this.listenerData, (String) this.adRequest);
    }

    @Override
    public Object get() {
        // Each call builds a new Pipeline and fetches fresh values from the three providers held
        // in the fields.
        Bundles bundles = new Bundles(20);
        VersionUtil versionUtil = new VersionUtil(20);
        Component component = (Component) ((ComponentProvider) this.listener).get();
        BufferHandler bufferHandler = (BufferHandler) ((BufferHandlerProvider) this.listenerData).get();
        BufferConfig bufferConfig = (BufferConfig) ((ConfigHolder) this.adRequest).get();
        return new runtime.Pipeline(bundles, versionUtil, component, bufferHandler, bufferConfig);
    }

    @Override
    public void zza_2(Object object) {
        WW ww = ((aX) this.listener).a;
        ((bX) object).b(0, ww, (OW) this.listenerData, (TW) this.adRequest);
    }
}
