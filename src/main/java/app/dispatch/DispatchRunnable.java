/*
 * Runs one of several unrelated deferred actions chosen by an integer kind, with two untyped
 * operands whose types depend on that kind. The actions include clearing a conditional user
 * property, storing DMA consent settings, telling a remote measurement service that the app went
 * to the background, reporting media track metadata, initializing adapters from a CLD response,
 * and binding to a service with a queued command; other kinds forward the operands to another
 * object. Each case casts primary and secondary to the types it expects, so a caller must pair
 * each kind with matching operands or run throws ClassCastException. All three fields are final
 * and set only in the constructors.
 */
package app.dispatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzbe;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.internal.util.zze;
import com.google.android.gms.ads.internal.zzv;
import com.google.android.gms.internal.ads.BK;
import com.google.android.gms.internal.ads.CK;
import com.google.android.gms.internal.ads.Ce;
import com.google.android.gms.internal.ads.Ct;
import com.google.android.gms.internal.ads.Dl;
import com.google.android.gms.internal.ads.Do;
import com.google.android.gms.internal.ads.Ea;
import com.google.android.gms.internal.ads.Gk;
import com.google.android.gms.internal.ads.JK;
import com.google.android.gms.internal.ads.Ju;
import com.google.android.gms.internal.ads.KK;
import com.google.android.gms.internal.ads.Kj;
import com.google.android.gms.internal.ads.LV;
import com.google.android.gms.internal.ads.NI;
import com.google.android.gms.internal.ads.Nq;
import com.google.android.gms.internal.ads.QK;
import com.google.android.gms.internal.ads.SG;
import com.google.android.gms.internal.ads.Uj;
import com.google.android.gms.internal.ads.Uy;
import com.google.android.gms.internal.ads.VB;
import com.google.android.gms.internal.ads.XD;
import com.google.android.gms.internal.ads.Xu;
import com.google.android.gms.internal.ads.Yu;
import com.google.android.gms.internal.ads.Zu;
import com.google.android.gms.internal.ads.ak;
import com.google.android.gms.internal.ads.av;
import com.google.android.gms.internal.ads.cv;
import com.google.android.gms.internal.ads.fx;
import com.google.android.gms.internal.ads.hF;
import com.google.android.gms.internal.ads.hx;
import com.google.android.gms.internal.ads.lD;
import com.google.android.gms.internal.ads.rV;
import com.google.android.gms.internal.ads.sV;
import com.google.android.gms.internal.ads.tH;
import com.google.android.gms.internal.ads.ta;
import com.google.android.gms.internal.ads.uH;
import com.google.android.gms.internal.ads.va;
import com.google.android.gms.internal.ads.xG;
import com.google.android.gms.internal.ads.zl;
import com.google.android.gms.internal.ads.zzblx;
import com.google.android.gms.internal.ads.zzfcq;
import com.google.android.gms.measurement.internal.zzag;
import com.google.android.gms.measurement.internal.zzbl;
import com.google.android.gms.measurement.internal.zzp;
import com.google.android.gms.measurement.internal.zzpm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import callbacks.ClientConsumer;
import common.Checks;
import concurrent.PendingFuture;
import tasks.ServiceCallTask;
import templates.StringTemplates;

public final class DispatchRunnable implements Runnable {
    /**
     * Selects the case in run; any value outside 0 to 11 takes the default branch.
     */
    public final int kind;
    /**
     * Operand whose type depends on kind; for most cases it is the data being acted on.
     */
    public final Object primary;
    /**
     * Second operand, cast per case; for several kinds it is the object that performs the action.
     */
    public final Object secondary;

    // The boolean argument is ignored
    public DispatchRunnable(int kind, Object primary, Object secondary, boolean flag) {
        // Operands are stored in argument order, unlike the three-argument constructor.
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Stores the operands in swapped order: new DispatchRunnable(a, 10, b) gives primary b and
     * secondary a, which createSession reads as session and command.
     */
    public DispatchRunnable(Object obj, int i, Object obj2) {
        this.kind = i;
        this.primary = obj2;
        this.secondary = obj;
    }

    // Binds to the service, queueing the command until the binding completes
    private final void createSession() {
        // For kind 10 the primary operand is the session and the secondary is the command to run
        // once it is bound.
        uH session = (uH) this.primary;
        Runnable command = (Runnable) this.secondary;

        // No new bind starts when j is already set or a bind is in progress (f). While binding,
        // the command is queued on e under its lock; otherwise it runs at once on the current
        // thread.
        if (session.j != null || session.f) {
            if (session.f) {
                session.c.c("Waiting to bind to the service.");
                synchronized (session.e) {
                    session.e.add(command);
                }
            } else {
                command.run();
            }
            return;
        }

        session.c.c("Initiate binding to the service.");

        // The command is queued before bindService is called, so it is already waiting whenever
        // the binding completes.
        synchronized (session.e) {
            session.e.add(command);
        }
        session.i = new tH(session);
        // f is set before the bind call, so a second createSession on the same session queues its
        // command instead of binding again.
        session.f = true;

        // Flag 1 is Context.BIND_AUTO_CREATE. If bindService returns false, f is reset and the
        // whole queue is cleared, which drops commands queued by other callers too, so none of
        // them run.
        if (!session.b.bindService(session.g, session.i, 1)) {
            session.c.c("Failed to bind to the service.");
            session.f = false;
            synchronized (session.e) {
                session.e.clear();
            }
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Clears a conditional user property
                AppController controller = (AppController) this.secondary;
                // Both checks run before the bundle is read; the bundle must contain a non-empty
                // "name".
                controller.checkThread();
                controller.checkReady();
                Bundle original = (Bundle) this.primary;
                String name = original.getString("name");
                Checks.checkNotEmpty(name);
                ComponentHelper component = controller.helper;
                // When measurement is disabled, nothing is sent and only a verbose log is written.
                if (!component.isEnabled()) {
                    controller.logger().verbose.log("Conditional property not cleared since app measurement is disabled");
                } else {
                    // The property to clear is described by its name alone, with a zero time and a
                    // null value.
                    zzpm value = new zzpm(0L, null, name, "");
                    zzbl expiredEvent;
                    try {
                        MeasurementUtils helper = controller.utils();
                        original.getString("app_id");
                        // The expired event is built from the bundle's expired event name, params
                        // and creation timestamp; if this throws IllegalArgumentException, the
                        // whole clear is abandoned without a log.
                        expiredEvent = helper.createEvent(
                                original.getString("expired_event_name"),
                                original.getBundle("expired_event_params"),
                                "",
                                original.getLong("creation_timestamp"),
                                true);
                    } catch (IllegalArgumentException unused) {
                        return;
                    }
                    // The conditional record copies app_id, creation timestamp, active flag,
                    // trigger event name, trigger timeout and time to live from the bundle; the
                    // triggered and timed-out events are left null.
                    zzag conditional = new zzag(
                            original.getString("app_id"),
                            "",
                            value,
                            original.getLong("creation_timestamp"),
                            original.getBoolean("active"),
                            original.getString("trigger_event_name"),
                            null,
                            original.getLong("trigger_timeout"),
                            null,
                            original.getLong("time_to_live"),
                            expiredEvent);
                    component.serviceClient().sendConditionalProperty(conditional);
                }
                return;

            case 1:
                // Applies DMA consent settings
                AppController kernel = (AppController) this.secondary;
                PreferenceStore prefs = kernel.preferences();
                prefs.checkThread();
                prefs.checkThread();
                // The stored value is null when no settings have been saved; its parsed source is
                // what the candidate must outrank.
                String stored = prefs.sharedPreferences().getString("dma_consent_settings", null);
                ConsentSettings current = ConsentSettings.parse(stored);
                ConsentSettings candidate = (ConsentSettings) this.primary;
                int currentSource = current.source;
                int proposedSource = candidate.source;
                // The candidate replaces the stored settings only when its source takes precedence
                // over the current one; otherwise storage is untouched and the rejected source is
                // logged.
                if (ConsentState.takesPrecedence(proposedSource, currentSource)) {
                    SharedPreferences.Editor editor = prefs.sharedPreferences().edit();
                    editor.putString("dma_consent_settings", candidate.serialized);
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background.
                    editor.apply();
                    kernel.logger().verbose.logWith("Setting DMA consent(FE)", candidate);
                    ComponentHelper component2 = kernel.helper;
                    MeasurementService service = StringTemplates.serviceOf(component2);
                    // With no remote service, or a service version of at least 241200, a
                    // ServiceTask(2) is enqueued. For example, a connected service reporting
                    // 241199 takes the else branch, which enqueues a ServiceCallTask with fresh
                    // app info, and only while connected.
                    if (!service.hasRemoteService() || service.utils().serviceVersion() >= 241200) {
                        MeasurementService taskService = StringTemplates.serviceOf(component2);
                        ServiceTask task = new ServiceTask(2);
                        task.target = taskService;
                        taskService.enqueue(task);
                    } else {
                        MeasurementService callService = StringTemplates.serviceOf(component2);
                        if (callService.isConnected()) {
                            zzp appInfo = callService.appInfo(false);
                            callService.enqueue(new ServiceCallTask(4, callService, appInfo, false));
                        }
                    }
                } else {
                    int source = candidate.source;
                    kernel.logger().info.logWith("Lower precedence consent source ignored, proposed source", source);
                }
                return;

            case 2:
                // Notifies the service that the app went to the background
                MeasurementService backgroundService = (MeasurementService) this.secondary;
                zzp backgroundAppInfo = (zzp) this.primary;
                // A null remote service means there is no binding to call, so the event is only
                // logged as a warning.
                MeasurementServiceApi remoteService = backgroundService.remoteService;
                if (remoteService == null) {
                    backgroundService.logger().warn.log("Failed to send app backgrounded");
                } else {
                    try {
                        remoteService.sendAppBackgrounded(backgroundAppInfo);
                        // The service is marked as used only after the call succeeds; a
                        // RemoteException is logged and not rethrown.
                        backgroundService.markServiceUsed();
                    } catch (RemoteException remoteException) {
                        backgroundService.logger().error.logWith("Failed to send app backgrounded to the service", remoteException);
                    }
                }
                return;

            case 3:
                int unused = Uy.a;
                com.google.android.gms.internal.ads.v_2 ad = (com.google.android.gms.internal.ads.v_2) this.primary;
                Ct listeners = ad.b.x.I;
                listeners.c(25, new com.google.android.gms.internal.ads.P1_2(11, (Gk) this.secondary));
                listeners.b();
                return;

            case 4:
                // Reports track metadata of the media player
                Uj playerView = (Uj) this.secondary;
                ta metadataFlag = Ea.Y1;
                // Metadata is gathered only when flag Y1 is true and playerView.z is non-null; the
                // M listener at the end is notified either way.
                boolean booleanValue = ((Boolean) zzbe.zzc().a(metadataFlag)).booleanValue();
                Ce ce = playerView.z;
                if (ce != null && booleanValue) {
                    MediaPlayer mediaPlayer = (MediaPlayer) this.primary;
                    if (mediaPlayer != null) {
                        MediaPlayer.TrackInfo[] trackInfoArr;
                        try {
                            // getTrackInfo can throw when the player is in an unsuitable state;
                            // the error is reported and no metadata is sent.
                            trackInfoArr = mediaPlayer.getTrackInfo();
                        } catch (RuntimeException e) {
                            zzv.zzp().h("AdMediaPlayerView.reportMetadata", e);
                            trackInfoArr = null;
                        }
                        if (trackInfoArr != null) {
                            HashMap hashMap = new HashMap();
                            // Every non-null track is inspected, and keys are shared across
                            // tracks, so with two audio tracks the later one's audioMime wins.
                            for (int index = 0; index < trackInfoArr.length; index++) {
                                MediaPlayer.TrackInfo trackInfo = trackInfoArr[index];
                                if (trackInfo != null) {
                                    int trackType = trackInfo.getTrackType();
                                    // Track type 1 is MEDIA_TRACK_TYPE_VIDEO and 2 is
                                    // MEDIA_TRACK_TYPE_AUDIO; all other track types are ignored.
                                    if (trackType != 1) {
                                        if (trackType == 2) {
                                            MediaFormat mediaFormat = trackInfo.getFormat();
                                            if (mediaFormat != null) {
                                                if (mediaFormat.containsKey("mime")) {
                                                    hashMap.put("audioMime", mediaFormat.getString("mime"));
                                                }
                                                // The "codecs-string" format key exists only from
                                                // API 30, hence the SDK check.
                                                if (Build.VERSION.SDK_INT >= 30 && mediaFormat.containsKey("codecs-string")) {
                                                    hashMap.put("audioCodec", mediaFormat.getString("codecs-string"));
                                                }
                                            }
                                        }
                                    } else {
                                        MediaFormat mediaFormat2 = trackInfo.getFormat();
                                        if (mediaFormat2 != null) {
                                            if (mediaFormat2.containsKey("frame-rate")) {
                                                // Frame rate may be stored as a float or an int;
                                                // getFloat throws ClassCastException for an int, so
                                                // the integer is read instead. For example, 29.97f
                                                // gives "29.97" and an Integer 30 gives "30".
                                                try {
                                                    hashMap.put("frameRate", String.valueOf(mediaFormat2.getFloat("frame-rate")));
                                                } catch (ClassCastException unused2) {
                                                    hashMap.put("frameRate", String.valueOf(mediaFormat2.getInteger("frame-rate")));
                                                }
                                            }
                                            if (mediaFormat2.containsKey("bitrate")) {
                                                int integer = mediaFormat2.getInteger("bitrate");
                                                // The bitrate is also cached on playerView.O as well
                                                // as being reported.
                                                playerView.O = Integer.valueOf(integer);
                                                hashMap.put(
                                                        "bitRate",
                                                        String.valueOf(integer));
                                            }
                                            // Resolution is reported only when both dimensions
                                            // exist, formatted as width x height, for example
                                            // "1920x1080".
                                            if (mediaFormat2.containsKey("width") && mediaFormat2.containsKey("height")) {
                                                int integer2 = mediaFormat2.getInteger("width");
                                                int integer3 = mediaFormat2.getInteger("height");
                                                hashMap.put(
                                                        "resolution",
                                                        integer2 + "x" + integer3);
                                            }
                                            if (mediaFormat2.containsKey("mime")) {
                                                hashMap.put("videoMime", mediaFormat2.getString("mime"));
                                            }
                                            if (Build.VERSION.SDK_INT >= 30
                                                    && mediaFormat2.containsKey("codecs-string")) {
                                                hashMap.put("videoCodec", mediaFormat2.getString("codecs-string"));
                                            }
                                        }
                                    }
                                }
                            }
                            // The event is sent only if at least one key was found, so formats
                            // without these keys produce no event.
                            if (!hashMap.isEmpty()) {
                                ce.h("onMetadataEvent", hashMap);
                            }
                        }
                    }
                }
                // The M listener is notified even when metadata reporting was skipped.
                ak listener = playerView.M;
                if (listener != null) {
                    listener.g();
                }
                return;

            case 5:
                hx holder = (hx) this.secondary;
                SG controllerTask = new SG(5, (zl) this.primary);
                // Under the holder's monitor, and only when both f and d are set, f is handed with
                // a new SG over primary to fx.j, then f is cleared so the same pending value is
                // not handled twice, and d.F(null) is called.
                synchronized (holder) {
                    hF pending = holder.f;
                    if (pending != null && holder.d != null) {
                        Object runner = zzv.zzB();
                        hF current2 = holder.f;
                        ((fx) runner).getClass();
                        fx.j(new JK(current2, 8, controllerTask));
                        holder.f = null;
                        holder.d.F(null);
                    }
                }
                return;

            case 6:
                ((Dl) this.primary).x.h("pubVideoCmd", (HashMap) this.secondary);
                return;

            case 7:
                // Initializes adapters from the CLD response
                cv initializer = ((Zu) this.primary).x;
                String response = (String) this.secondary;
                // The outer trace covers the whole initialization and is ended only on the
                // malformed-response path here; otherwise it goes to AdapterInitCallback.
                XD outerTrace = Do.f(initializer.f, 5);
                outerTrace.zzi();
                try {
                    ArrayList futures = new ArrayList();
                    // The response must contain initializer_settings.config as nested objects; a
                    // missing or wrongly typed level throws JSONException, which skips every
                    // adapter and goes to the failure path.
                    JSONObject config = new org.json.JSONObject(response).getJSONObject("initializer_settings").getJSONObject("config");
                    Iterator<String> keys = config.keys();
                    // Each key of config is one adapter name and gets its own trace, lock, kj,
                    // future and callbacks.
                    while (keys.hasNext()) {
                        String adapterName = keys.next();
                        XD adapterTrace = Do.f(initializer.f, 5);
                        adapterTrace.zzi();
                        adapterTrace.k(adapterName);
                        Object lock = new Object();
                        Kj kj = new Kj();
                        va timeoutFlag = Ea.W1;
                        long longValue = ((Long) zzbe.zzc().a(timeoutFlag)).longValue();
                        // The flag W1 value is used as a number of seconds along with kj and
                        // executor k to build this adapter's future; Xu is attached to it on
                        // executor i.
                        PendingFuture future = KK.x(kj, longValue, TimeUnit.SECONDS, initializer.k);
                        initializer.l.b(adapterName);
                        initializer.o.b(adapterName);
                        long startTime = zzv.zzC().b();
                        Xu xu = new Xu(startTime, kj, initializer, adapterTrace, lock, adapterName);
                        future.addListener(xu, initializer.i);
                        futures.add(future);
                        av callback = new av(startTime, kj, initializer, adapterTrace, lock, adapterName);
                        // A missing or non-object entry for the adapter leaves configurations
                        // empty. Otherwise each element of its "data" array becomes a zzblx of
                        // format (default "") and a Bundle of string values;
                        // {"format":"banner","data":{"id":"7"}} gives format "banner" and id "7".
                        org.json.JSONObject adapterConfig = config.optJSONObject(adapterName);
                        ArrayList configurations = new ArrayList();
                        if (adapterConfig != null) {
                            try {
                                JSONArray jSONArray = adapterConfig.getJSONArray("data");
                                for (int index = 0; index < jSONArray.length(); index++) {
                                    org.json.JSONObject entry = jSONArray.getJSONObject(index);
                                    String format = entry.optString("format", "");
                                    org.json.JSONObject entryData = entry.optJSONObject("data");
                                    Bundle bundle = new Bundle();
                                    if (entryData != null) {
                                        Iterator<String> dataKeys = entryData.keys();
                                        while (dataKeys.hasNext()) {
                                            String dataKey = dataKeys.next();
                                            bundle.putString(dataKey, entryData.optString(dataKey, ""));
                                        }
                                    }
                                    configurations.add(new zzblx(format, bundle));
                                }
                            } catch (JSONException unused3) {
                            }
                        }
                        // The adapter's status is recorded before creation is attempted.
                        initializer.d(adapterName, 0, "", false);
                        try {
                            // The adapter is created from an empty JSON object and then started on
                            // executor j with its configurations and callback.
                            lD adapter = initializer.h.b(new org.json.JSONObject(), adapterName);
                            initializer.j.execute(new Yu(initializer, adapterName, callback, adapter, configurations));
                        } catch (zzfcq adapterException) {
                            try {
                                String message = "Failed to create Adapter.";
                                ta detailedErrorFlag = Ea.Pc;
                                if ((Boolean) zzbe.zzc().a(detailedErrorFlag)) {
                                    message = "Failed to create Adapter. " + adapterException.getMessage();
                                }
                                callback.zze(message);
                            } catch (RemoteException e3) {
                                zzo.zzh("", e3);
                            }
                        }
                    }
                    // After every adapter is started, the collected futures go to NI.p, and
                    // AdapterInitCallback over the outer trace is attached through CK and BK on
                    // executor i.
                    NI allFutures = NI.p(futures);
                    AdapterInitCallback completion = new AdapterInitCallback(initializer, outerTrace);
                    QK executor = initializer.i;
                    CK ck = new CK(allFutures, false, false);
                    ck.M = new BK(ck, completion, executor);
                    ck.x();
                } catch (JSONException jsonException) {
                    zze.zzb("Malformed CLD response", jsonException);
                    initializer.o.zza("MalformedJson");
                    Ju statusLog = initializer.l;
                    synchronized (statusLog) {
                        ta statusFlag = Ea.h2;
                        if (((Boolean) zzbe.zzc().a(statusFlag)).booleanValue()) {
                            HashMap map = statusLog.e();
                            map.put("action", "aaia");
                            map.put("aair", "MalformedJson");
                            statusLog.b.add(map);
                        }
                    }
                    initializer.e.d(jsonException);
                    zzv.zzp().h("AdapterInitializer.updateAdapterStatus", jsonException);
                    outerTrace.e(jsonException);
                    outerTrace.w(false);
                    initializer.p.b(outerTrace.zzm());
                }
                return;

            case 8:
                ((VB) this.primary).B.d.h0((com.google.android.gms.ads.internal.client.zze) this.secondary);
                return;

            case 9:
                // Creates an xG for the context in primary with "GLAS" and passes it to the
                // consumer in secondary on this thread.
                xG client = xG.a((Context) this.primary, "GLAS");
                ClientConsumer consumer = (ClientConsumer) this.secondary;
                consumer.accept(client);
                return;

            case 10:
                // Expects the operand layout produced by the three-argument constructor.
                createSession();
                return;

            case 11:
                rV dispatcher = ((LV) ((com.google.android.gms.internal.ads.b3_2) this.primary).y).W0;
                Handler handler = dispatcher.a;
                // With no handler, nothing is posted and the sV operand is dropped.
                if (handler != null) {
                    handler.post(new com.google.android.gms.internal.ads.b_2(dispatcher, (sV) this.secondary));
                }
                return;

            default:
                ((Nq) this.primary).zza_2(this.secondary);
                return;
        }
    }
}
