/*
 * Runs one deferred task chosen by an integer kind, with two untyped slots, target and payload,
 * that each branch casts to the types it needs. The tasks cover measurement trigger filtering and
 * flag and session-id lookups, a billing callback, ad web view URL loading and message passing,
 * remote measurement setup, length-prefixed piping of a byte array, rewarded mediation adapter
 * setup, event emission, attribution and media view rendering, and attaching an overlay service
 * binder before draining queued tasks. The constructors fix the kind and fill the slots, so the
 * caller must pair each kind with matching object types, or the branch fails with a
 * ClassCastException. Any kind from 16 up, including the bundle constructor's, takes the default
 * branch.
 */
package app.dispatch;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.zza;
import com.google.android.gms.ads.internal.client.zzbc;
import com.google.android.gms.ads.internal.client.zzbe;
import com.google.android.gms.ads.internal.client.zzga;
import com.google.android.gms.ads.internal.util.client.zzf;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.internal.util.client.zzr;
import com.google.android.gms.ads.internal.util.client.zzs;
import com.google.android.gms.ads.internal.util.zze;
import com.google.android.gms.ads.internal.zzv;
import com.google.android.gms.internal.ads.A7;
import com.google.android.gms.internal.ads.Bl;
import com.google.android.gms.internal.ads.Dl;
import com.google.android.gms.internal.ads.Ea;
import com.google.android.gms.internal.ads.Ex;
import com.google.android.gms.internal.ads.Fl;
import com.google.android.gms.internal.ads.GC;
import com.google.android.gms.internal.ads.Ge;
import com.google.android.gms.internal.ads.Is;
import com.google.android.gms.internal.ads.Jb;
import com.google.android.gms.internal.ads.Kb;
import com.google.android.gms.internal.ads.Lb;
import com.google.android.gms.internal.ads.OD;
import com.google.android.gms.internal.ads.QD;
import com.google.android.gms.internal.ads.Qm;
import com.google.android.gms.internal.ads.Sq;
import com.google.android.gms.internal.ads.Sx;
import com.google.android.gms.internal.ads.Tl;
import com.google.android.gms.internal.ads.Ub;
import com.google.android.gms.internal.ads.WG;
import com.google.android.gms.internal.ads.XG;
import com.google.android.gms.internal.ads.YG;
import com.google.android.gms.internal.ads.gs;
import com.google.android.gms.internal.ads.is;
import com.google.android.gms.internal.ads.jf;
import com.google.android.gms.internal.ads.lD;
import com.google.android.gms.internal.ads.lf;
import com.google.android.gms.internal.ads.ls;
import com.google.android.gms.internal.ads.mf;
import com.google.android.gms.internal.ads.nJ;
import com.google.android.gms.internal.ads.ox;
import com.google.android.gms.internal.ads.pl;
import com.google.android.gms.internal.ads.rs;
import com.google.android.gms.internal.ads.sf;
import com.google.android.gms.internal.ads.ss;
import com.google.android.gms.internal.ads.tH;
import com.google.android.gms.internal.ads.uH;
import com.google.android.gms.internal.ads.vf;
import com.google.android.gms.internal.ads.vl;
import com.google.android.gms.internal.ads.zzbfl;
import com.google.android.gms.internal.ads.zzfcq;
import com.google.android.gms.measurement.internal.zzog;

import analytics.MeasurementApi;
import app.ads.AdapterCallbacks;
import callbacks.BundleCallback;
import checks.Guard;
import streams.StreamUtils;
import wrap.IWrapper;
import wrap.Wrapper;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public final class TaskRunnable2 implements Runnable {

    /**
     * Set once per instance and read only by run to pick the branch; the no-argument constructor
     * sets it to 0.
     */
    public final int kind;
    /**
     * Meaning depends on kind: a trigger list, a lock-and-result reference, a URL, a byte array, a
     * callback, a binder and so on; the branch that reads it casts it without checks.
     */
    public Object payload;
    /**
     * Usually the object the task acts on; for kind 16 it holds the Bundle instead, and the
     * branches cast it without checks.
     */
    public Object target;

    /**
     * Leaves target and payload null, so run would fail on the first cast or call unless both
     * public slots are set before run is called.
     */
    public TaskRunnable2() {
        kind = 0;
    }

    public TaskRunnable2(Object target, int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    /**
     * The adapter is stored as A7 here, and branch 11 casts the same object back to Is, so it must
     * implement both types.
     */
    public TaskRunnable2(ss owner, Is adapter) {
        kind = 11;
        this.target = owner;
        payload = (A7) adapter;
    }

    /**
     * The callback goes into payload and the arguments into target; the default branch reads them
     * in this crossed order, so swapping the assignments breaks delivery.
     */
    public TaskRunnable2(BundleCallback callback, Bundle args) {
        kind = 16;
        payload = callback;
        target = args;
    }

    /**
     * Every branch ends in a return, so no case falls through into the next.
     */
    @Override
    public final void run() {
        // Each kind selects the deferred task to run.
        switch (kind) {
            case 0:
                TaskHandler handler = (TaskHandler) target;
                // State is checked before the store is read; below API level 30 this check is all
                // the branch does.
                handler.verifyState();
                if (Build.VERSION.SDK_INT >= 30) {
                    SparseArray<Long> timestamps = handler.getStore().getTriggerTimestamps();
                    for (zzog trigger : (List<zzog>) payload) {
                        // A trigger is queued when the store has no timestamp under its zzc key or
                        // the stored one is older than its zzb value; stored 100 against a trigger
                        // value of 150 queues it, stored 200 skips it.
                        if (!timestamps.contains(trigger.zzc) || timestamps.get(trigger.zzc).longValue() < trigger.zzb) {
                            handler.getPendingTriggers().add(trigger);
                        }
                    }
                    // Queued triggers are handed on in one flush after the whole list is filtered,
                    // not one by one.
                    handler.flushPendingTriggers();
                    return;
                }
                return;
            case 1:
                // The reference doubles as the monitor, so a thread waiting on it can read the
                // looked-up flag value once woken.
                synchronized (((AtomicReference) payload)) {
                    try {
                        ComponentHelper measurementHelper = ((TaskHandler) target).helper;
                        ((AtomicReference) payload).set(measurementHelper.config.getValue(
                                measurementHelper.getIdentity().getAppId(), MeasurementFlags.REQUESTED_FLAG));
                    } finally {
                        ((AtomicReference) payload).notify();
                    }
                }
                return;
            case 2:
                TaskHandler sessionHandler = (TaskHandler) target;
                SessionTracker tracker = sessionHandler.getSessionTracker();
                Long sessionId;
                // Without analytics storage consent no id is looked up, and the callback receives
                // null below.
                if (!tracker.getStore().getConsent().isGranted(Consent.ConsentType.ANALYTICS_STORAGE)) {
                    tracker.getLogger().verbose.log("Analytics storage consent denied; will not get session id");
                    sessionId = null;
                } else if (!tracker.getStore().isSessionExpired(System.currentTimeMillis())
                        && tracker.getStore().sessionId.get() != 0L) {
                    sessionId = tracker.getStore().sessionId.get();
                } else {
                    sessionId = null;
                }
                ComponentHelper componentHelper = sessionHandler.helper;
                // A found id goes back through the bundle helper, which must be initialized first;
                // otherwise the callback is called directly with null.
                if (sessionId != null) {
                    BundleUtils bundleUtils = componentHelper.bundleUtils;
                    ComponentHelper.ensureInitialized(bundleUtils);
                    bundleUtils.sendLong((com.google.android.gms.internal.measurement.k0_2) payload, sessionId);
                    return;
                }
                try {
                    ((com.google.android.gms.internal.measurement.k0_2) payload).i(null);
                    return;
                } catch (RemoteException e) {
                    // A remote failure while replying is logged only, since the callback process
                    // cannot be reached.
                    AppLogger logger = componentHelper.logger;
                    ComponentHelper.ensureActive(logger);
                    logger.error.log("getSessionId failed with exception", e);
                    return;
                }
            case 3:
                com.android.billingclient.api.d_2 billingClient = (com.android.billingclient.api.d_2) target;
                // The same fixed result object is both passed to u with the codes shown and
                // delivered to the listener held in payload.
                com.android.billingclient.api.f billingResult = com.android.billingclient.api.C_2.l;
                billingClient.u(24, 3, billingResult);
                ((com.android.billingclient.api.b_2) payload).b(billingResult);
                return;
            case 4:
                ((Ge) target).x.loadUrl((String) payload);
                return;
            case 5:
                Context adContext = (Context) target;
                // Ea.a runs first with the context, before any of the flags below are read.
                Ea.a(adContext);
                // When flag G0 is on, the branch does nothing; otherwise it builds the measurement
                // options bundle.
                if (!((Boolean) zzbe.zzc().a(Ea.G0)).booleanValue()) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("measurementEnabled", ((Boolean) zzbe.zzc().a(Ea.v0)).booleanValue());
                    // With flag C0 on, both ad storage and analytics storage are marked denied in
                    // the options bundle.
                    if (((Boolean) zzbe.zzc().a(Ea.C0)).booleanValue()) {
                        bundle.putString("ad_storage", "denied");
                        bundle.putString("analytics_storage", "denied");
                    }
                    // The measurement client is created with the payload string and the options
                    // bundle, and its d field is what gets handed to the remote manager.
                    MeasurementApi measurementApi = com.google.android.gms.internal.measurement.v0_2.c(
                            adContext, "FA-Ads", "am", (String) payload, bundle).d;
                    try {
                        ((Tl) zzs.zzb(
                                adContext,
                                "com.google.android.gms.ads.measurement.DynamiteMeasurementManager",
                                new com.google.android.gms.internal.ads.c2_2(12, (byte) 0)))
                                .S0(new Wrapper<>(adContext), new jf(measurementApi));
                        return;
                    } catch (zzr | NullPointerException | RemoteException e) {
                        zzo.zzl("#007 Could not call remote method.", e);
                        return;
                    }
                } else {
                    return;
                }
            case 6:
                ParcelFileDescriptor.AutoCloseOutputStream outputStream = (ParcelFileDescriptor.AutoCloseOutputStream) target;
                byte[] responseBytes = (byte[]) payload;
                DataOutputStream dataStream = null;
                try {
                    dataStream = new DataOutputStream(outputStream);
                    // The data is length-prefixed: writeInt puts four big-endian bytes before the
                    // array, so a 10-byte response becomes 14 bytes on the pipe.
                    dataStream.writeInt(responseBytes.length);
                    dataStream.write(responseBytes);
                } catch (IOException e) {
                    // A write error is logged and reported under a fixed tag but not rethrown, and
                    // the stream is still closed below.
                    zzo.zzh("Error transporting the ad response", e);
                    zzv.zzp().h("LargeParcelTeleporter.pipeData.1", e);
                } finally {
                    // Close the wrapping stream once it exists, else the raw pipe stream.
                    if (dataStream == null) {
                        StreamUtils.closeQuietly(outputStream);
                    } else {
                        StreamUtils.closeQuietly(dataStream);
                    }
                }
                return;
            case 7:
                Fl gmsgHandler = (Fl) target;
                Uri uri = Uri.parse((String) payload);
                // The web view client is reached through nested fields; without one the parsed
                // message is dropped after a log line.
                vl webViewClient = ((Bl) gmsgHandler.b.y).K;
                if (webViewClient == null) {
                    zzo.zzg("Unable to pass GMSG, no AdWebViewClient for AdWebView!");
                    return;
                } else {
                    webViewClient.d0(uri);
                    return;
                }
            case 8:
                Qm initializer = (Qm) target;
                // The check runs first, so calling this branch off the main thread fails before
                // any adapter work.
                Guard.checkMainThread("Adapters must be initialized on the main thread.");
                HashMap adapterConfigs = zzv.zzp().d().zzg().c;
                // With no adapter configs nothing happens at all, and the payload callback is not
                // run either.
                if (!adapterConfigs.isEmpty()) {
                    Runnable initCallback = (Runnable) payload;
                    if (initCallback != null) {
                        try {
                            // A failing callback aborts the whole pass, so no mediation adapter is
                            // initialized on that run.
                            initCallback.run();
                        } catch (Throwable t) {
                            zzo.zzk("Could not initialize rewarded ads.", t);
                            return;
                        }
                    }
                    // Adapters are set up only when the shared reference holds a value; otherwise
                    // the branch returns after the callback.
                    if (((sf) ((AtomicReference) initializer.z.a.z).get()) != null) {
                        HashMap adapterParams = new HashMap();
                        // Builds a map from adapter name to the server parameter strings of every
                        // entry naming it; a name listed twice with parameters "a" and null ends
                        // up mapped to just ["a"].
                        for (Object configValue : adapterConfigs.values()) {
                            mf adapterConfig = (mf) configValue;
                            Iterator adapterIterator = adapterConfig.a.iterator();
                            while (adapterIterator.hasNext()) {
                                lf adapter = (lf) adapterIterator.next();
                                String serverParams = adapter.b;
                                for (String adapterName : (List<String>) adapter.a) {
                                    if (!adapterParams.containsKey(adapterName)) {
                                        adapterParams.put(adapterName, new ArrayList());
                                    }
                                    // Null parameters are skipped, but the name still gets its
                                    // entry, possibly with an empty list.
                                    if (serverParams != null) {
                                        ((List) adapterParams.get(adapterName)).add(serverParams);
                                    }
                                }
                            }
                        }
                        // One empty JSON object is shared by every adapter lookup in the loop
                        // below.
                        JSONObject emptyParams = new JSONObject();
                        for (Map.Entry entry : (Set<Map.Entry>) adapterParams.entrySet()) {
                            String mediationKey = (String) entry.getKey();
                            try {
                                ox adapterEntry = initializer.A.a(emptyParams, mediationKey);
                                if (adapterEntry != null) {
                                    lD adapterWrapper = (lD) adapterEntry.b;
                                    vf mediationAdapter = adapterWrapper.a;
                                    // Adapters for which a() returns true are skipped; the rest
                                    // are set up only if zzM reports true.
                                    if (!adapterWrapper.a()) {
                                        boolean ready;
                                        try {
                                            ready = mediationAdapter.zzM();
                                        } catch (Throwable t) {
                                            // Throwables from the adapter are wrapped so the outer
                                            // catch logs them per adapter and the loop moves on to
                                            // the next name.
                                            throw new zzfcq(t);
                                        }
                                        if (ready) {
                                            Sx listener = (Sx) adapterEntry.c;
                                            List params = (List) entry.getValue();
                                            Context appContext = initializer.x;
                                            try {
                                                mediationAdapter.V0(new Wrapper<>(appContext), listener, params);
                                            } catch (Throwable t) {
                                                throw new zzfcq(t);
                                            }
                                            zzo.zze("Initialized rewarded video mediation adapter " + mediationKey);
                                        }
                                    }
                                }
                            } catch (zzfcq e) {
                                zzo.zzk("Failed to initialize rewarded video mediation adapter \"" + mediationKey + "\"", e);
                            }
                        }
                        return;
                    }
                    return;
                }
                return;
            case 9:
                JSONObject viewState = (JSONObject) payload;
                ((pl) target).d0(viewState, "AFMA_updateActiveView");
                return;
            case 10:
                Sq emitter = (Sq) target;
                Object event = payload;
                try {
                    // Any throwable from the emitter is reported and logged here, so no exception
                    // leaves run.
                    emitter.zza_2(event);
                } catch (Throwable t) {
                    zzv.zzp().g("EventEmitter.notify", t);
                    zze.zzb("Event emitter exception.", t);
                }
                return;
            case 11:
                ss renderer = (ss) target;
                ls adData = renderer.c;
                A7 adView = (A7) payload;
                ViewGroup viewGroup = null;
                // The host group is searched for only when e() or d() holds; the two asset ids are
                // tried in order and the first ViewGroup wins.
                if (adData.e() || adData.d()) {
                    for (String assetId : new String[]{"1098", "3011"}) {
                        View assetView = ((Is) adView).zzg(assetId);
                        if (assetView != null && (assetView instanceof ViewGroup)) {
                            viewGroup = (ViewGroup) assetView;
                            break;
                        }
                    }
                }
                Context viewContext = ((Is) adView).zzf().getContext();
                // Both dimensions are WRAP_CONTENT (-2); ss.b may adjust the rules below before
                // the params are used.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
                is assets = renderer.d;
                View currentView;
                // The custom view is read under the asset holder's lock, as are its other view
                // fields further down.
                synchronized (assets) {
                    currentView = assets.d;
                }
                View view = null;
                if (currentView != null) {
                    View customView;
                    synchronized (assets) {
                        customView = assets.d;
                    }
                    zzbfl options = renderer.i;
                    // Position options are applied only when there is no host group to place the
                    // view in; with a host group the view is used as is.
                    if (options != null && viewGroup == null) {
                        ss.b(layoutParams, options.zze);
                        view = customView;
                        customView.setLayoutParams(layoutParams);
                    } else {
                        view = customView;
                    }
                } else if (assets.j() instanceof Jb) {
                    Jb attribution = (Jb) assets.j();
                    if (viewGroup == null) {
                        ss.b(layoutParams, attribution.E);
                    }
                    Kb attributionView = new Kb(viewContext);
                    Guard.checkNotNull(attribution);
                    // The background is a rounded rectangle with the corner radii in Kb.y, filled
                    // with color A.
                    ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(Kb.y, null, null));
                    shapeDrawable.getPaint().setColor(attribution.A);
                    attributionView.setLayoutParams(layoutParams);
                    attributionView.setBackground(shapeDrawable);
                    RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(-2, -2);
                    String attributionText = attribution.x;
                    // The text view is added only for non-empty text, and the image is then placed
                    // to its right through rule 1 (RIGHT_OF).
                    if (!TextUtils.isEmpty(attributionText)) {
                        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(-2, -2);
                        TextView textView = new TextView(viewContext);
                        textView.setLayoutParams(textParams);
                        textView.setId(1195835393);
                        textView.setTypeface(Typeface.DEFAULT);
                        textView.setText(attributionText);
                        textView.setTextColor(attribution.B);
                        textView.setTextSize(attribution.C);
                        zzbc.zzb();
                        // The same padding value is computed twice, once for the left side and
                        // once for the right, with zero vertical padding.
                        int padding = zzf.zzx(viewContext, 4);
                        zzbc.zzb();
                        textView.setPadding(padding, 0, zzf.zzx(viewContext, 4), 0);
                        attributionView.addView(textView);
                        imageParams.addRule(1, textView.getId());
                    }
                    ImageView imageView = new ImageView(viewContext);
                    imageView.setLayoutParams(imageParams);
                    imageView.setId(1195835394);
                    ArrayList images = attribution.y;
                    // No images leaves the image view empty, one image sets a static drawable, and
                    // two or more build an animation whose frames each last D.
                    if (images == null || images.size() <= 1) {
                        if (images != null && images.size() == 1) {
                            try {
                                imageView.setImageDrawable((Drawable) Wrapper.unwrap(((Lb) images.get(0)).zzf()));
                            } catch (Exception e) {
                                zzo.zzh("Error while getting drawable.", e);
                            }
                        }
                    } else {
                        // The animation is kept on the attribution view's x field as well as set
                        // as the image background.
                        attributionView.x = new AnimationDrawable();
                        Iterator frameIterator = images.iterator();
                        while (frameIterator.hasNext()) {
                            Lb frame = (Lb) frameIterator.next();
                            try {
                                // A frame whose drawable fails to unwrap is logged and left out,
                                // so the animation can end up with fewer frames than images.
                                attributionView.x.addFrame((Drawable) Wrapper.unwrap(frame.zzf()), attribution.D);
                            } catch (Exception e) {
                                zzo.zzh("Error while getting drawable.", e);
                            }
                        }
                        imageView.setBackground(attributionView.x);
                    }
                    attributionView.addView(imageView);
                    attributionView.setContentDescription((CharSequence) zzbe.zzc().a(Ea.T3));
                    view = attributionView;
                }
                if (view != null) {
                    // The view is detached from any earlier parent first, since adding a view that
                    // already has a parent throws an IllegalStateException.
                    if (view.getParent() instanceof ViewGroup) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    // A host group is emptied and receives the view; otherwise the view goes into
                    // a full-size frame that is added only when the container from zzh() exists.
                    if (viewGroup != null) {
                        viewGroup.removeAllViews();
                        viewGroup.addView(view);
                    } else {
                        zza adChoicesFrame = new zza(((Is) adView).zzf().getContext());
                        adChoicesFrame.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                        adChoicesFrame.addView(view);
                        ViewGroup parentContainer = ((Is) adView).zzh();
                        if (parentContainer != null) {
                            parentContainer.addView(adChoicesFrame);
                        }
                    }
                    ((Is) adView).t(view, ((Is) adView).zzk());
                }
                ViewGroup mediaViewGroup = null;
                // The first asset in the rs.L id list that resolves to a ViewGroup becomes the
                // media group; it stays null if none do.
                nJ mediaAssetIds = rs.L;
                int assetCount = mediaAssetIds.A;
                for (int index = 0; index < assetCount; index++) {
                    View mediaAsset = ((Is) adView).zzg((String) mediaAssetIds.get(index));
                    if (mediaAsset instanceof ViewGroup) {
                        mediaViewGroup = (ViewGroup) mediaAsset;
                        break;
                    }
                }
                // The renderer's executor gets a task carrying the media group even when it is
                // null, before any media rendering starts.
                renderer.h.execute(new com.google.android.gms.internal.play_billing.O0_2(renderer, 10, mediaViewGroup));
                if (mediaViewGroup != null) {
                    // c with true decides whether the holder's m() view takes the media callbacks;
                    // failing that, flag S9 and c with false hand them to the holder's j web view.
                    if (renderer.c(mediaViewGroup, true)) {
                        if (assets.m() != null) {
                            assets.m().E(new AdapterCallbacks((Is) adView, mediaViewGroup));
                        }
                    } else if (((Boolean) zzbe.zzc().a(Ea.S9)).booleanValue() && renderer.c(mediaViewGroup, false)) {
                        pl mediaWebView;
                        synchronized (assets) {
                            mediaWebView = assets.j;
                        }
                        if (mediaWebView != null) {
                            pl currentWebView;
                            synchronized (assets) {
                                currentWebView = assets.j;
                            }
                            currentWebView.E(new AdapterCallbacks((Is) adView, mediaViewGroup));
                        }
                    } else {
                        // As a last resort the group is cleared and shows the main image; a
                        // missing image wrapper or a remote error ends the branch early.
                        mediaViewGroup.removeAllViews();
                        View rootView = ((Is) adView).zzf();
                        Context mediaContext = rootView != null ? rootView.getContext() : null;
                        if (mediaContext != null) {
                            gs imageSource = renderer.j;
                            Ub mainImage;
                            synchronized (imageSource) {
                                mainImage = imageSource.a;
                            }
                            if (mainImage != null) {
                                IWrapper imageWrapper;
                                try {
                                    imageWrapper = mainImage.zzi();
                                    if (imageWrapper == null) {
                                        return;
                                    }
                                } catch (RemoteException e) {
                                    zzo.zzj("Could not get main image drawable");
                                    return;
                                }
                                Drawable drawable = (Drawable) Wrapper.unwrap(imageWrapper);
                                if (drawable != null) {
                                    ImageView mainImageView = new ImageView(mediaContext);
                                    mainImageView.setImageDrawable(drawable);
                                    IWrapper scaleTypeWrapper = ((Is) adView).zzj();
                                    // The ad's own scale type is used only when it supplies one
                                    // and flag a6 is on; every other case falls back to ss.k.
                                    if (scaleTypeWrapper != null) {
                                        if (((Boolean) zzbe.zzc().a(Ea.a6)).booleanValue()) {
                                            mainImageView.setScaleType((ImageView.ScaleType) Wrapper.unwrap(scaleTypeWrapper));
                                        } else {
                                            mainImageView.setScaleType(ss.k);
                                        }
                                    } else {
                                        mainImageView.setScaleType(ss.k);
                                    }
                                    // The image fills the media group with MATCH_PARENT (-1) in
                                    // both directions.
                                    mainImageView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
                                    mediaViewGroup.addView(mainImageView);
                                }
                            }
                        }
                    }
                }
                return;
            case 12:
                Ex loader = (Ex) target;
                pl adWebView = (pl) payload;
                // n() runs on the web view before its client is configured.
                adWebView.n();
                Dl adWebViewClient = adWebView.zzq();
                zzga clientConfig = loader.d.a;
                // The client config is passed only when both the config and the web view client
                // exist.
                if (!(clientConfig == null || adWebViewClient == null)) {
                    adWebViewClient.i2(clientConfig);
                }
                // With flag r1 on, a web view not attached to a window is paused and then has m()
                // called.
                if (((Boolean) zzbe.zzc().a(Ea.r1)).booleanValue() && !adWebView.isAttachedToWindow()) {
                    adWebView.onPause();
                    adWebView.m();
                    return;
                }
                return;
            case 13:
                ((GC) target).B.d.h0((com.google.android.gms.ads.internal.client.zze) payload);
                return;
            case 14:
                ((QD) target).f.c.m0(new com.google.android.gms.internal.ads.b3_2(14, (OD) payload));
                return;
            case 15:
                IBinder serviceBinder = (IBinder) payload;
                int stubValue = XG.x;
                YG overlayService;
                // A null binder yields a null service; a local interface of the right type is used
                // directly, and any other binder gets a WG proxy.
                if (serviceBinder == null) {
                    overlayService = null;
                } else {
                    IInterface queryLocalInterface = serviceBinder.queryLocalInterface("com.google.android.play.core.lmd.protocol.ILmdOverlayService");
                    if (queryLocalInterface instanceof YG) {
                        overlayService = (YG) queryLocalInterface;
                    } else {
                        overlayService = new WG(serviceBinder, "com.google.android.play.core.lmd.protocol.ILmdOverlayService");
                    }
                }
                tH connection = (tH) target;
                uH overlayClient = connection.a;
                overlayClient.j = overlayService;
                overlayClient.c.c("linkToDeath");
                try {
                    // A death recipient is linked to the new service; failing to link is logged,
                    // and the queued tasks still run.
                    connection.a.j.asBinder().linkToDeath(connection.a.h, 0);
                } catch (RemoteException e) {
                    connection.a.c.b(e, "linkToDeath failed");
                }
                uH connectedClient = connection.a;
                // f is cleared before the queue is drained, and the drain and clear happen under
                // the queue's lock, so each queued task runs once in this pass.
                connectedClient.f = false;
                synchronized (connectedClient.e) {
                    Iterator pendingTasks = connection.a.e.iterator();
                    while (pendingTasks.hasNext()) {
                        ((Runnable) pendingTasks.next()).run();
                    }
                    connection.a.e.clear();
                }
                return;
            default:
                ((BundleCallback) payload).listener.onBundle((Bundle) target);
                return;
        }
    }
}
