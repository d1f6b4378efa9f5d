/*
 * Dispatches on kind to one of several unrelated actions, with target and payload carrying that
 * action's objects, which are cast back to concrete types in run. The actions include sending an
 * app launch to the measurement service, handling its disconnection, completing a ResultTask from
 * a Callable, answering a billing listener, fetching view content, reporting attribution errors,
 * building the ad inspector's JSON, recording a CUI monitor event and applying a seek map to a
 * media source. Because each kind expects particular types, a constructor call whose kind and
 * objects disagree fails with ClassCastException in run.
 */
package app.dispatch;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.ads.internal.client.zzbc;
import com.google.android.gms.ads.internal.client.zzbe;
import com.google.android.gms.ads.internal.client.zze;
import com.google.android.gms.ads.internal.util.client.zzf;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.internal.util.zzs;
import com.google.android.gms.ads.internal.zzv;
import com.google.android.gms.internal.ads.A7;
import com.google.android.gms.internal.ads.BC;
import com.google.android.gms.internal.ads.Bh;
import com.google.android.gms.internal.ads.Ea;
import com.google.android.gms.internal.ads.Ge;
import com.google.android.gms.internal.ads.Gj;
import com.google.android.gms.internal.ads.Is;
import com.google.android.gms.internal.ads.O7;
import com.google.android.gms.internal.ads.Q7;
import com.google.android.gms.internal.ads.R7;
import com.google.android.gms.internal.ads.T7;
import com.google.android.gms.internal.ads.W7;
import com.google.android.gms.internal.ads.X7;
import com.google.android.gms.internal.ads.ZD;
import com.google.android.gms.internal.ads.cE;
import com.google.android.gms.internal.ads.eE;
import com.google.android.gms.internal.ads.es;
import com.google.android.gms.internal.ads.fE;
import com.google.android.gms.internal.ads.iE;
import com.google.android.gms.internal.ads.jE;
import com.google.android.gms.internal.ads.kR;
import com.google.android.gms.internal.ads.mX;
import com.google.android.gms.internal.ads.mu;
import com.google.android.gms.internal.ads.qv;
import com.google.android.gms.internal.ads.tv;
import com.google.android.gms.internal.ads.yn;
import com.google.android.gms.internal.ads.zzafr;
import com.google.android.gms.internal.ads.zzbrs;
import com.google.android.gms.measurement.internal.zzp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import tasks.ResultTask;
import util.AppVersions;

public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * Builds kind 7 with es as target and the Is as payload; the cast to A7 makes an Is that is
     * not an A7 fail here rather than in run.
     */
    public DispatchTask(es es, Is is) {
        this.kind = 7;
        this.target = es;
        this.payload = (A7) is;
    }

        /**
         * Used by kind 10. Under the class-wide lock cE.H, the first call for a monitor sets E,
         * reads the app id and version code, and schedules the monitor itself on Gj.d every Ea.E8
         * milliseconds, with fixed delay or fixed rate depending on Ea.Kb. Later calls skip this
         * setup. Then, if cE.a() holds and event is non-null, one fE record is built from the
         * event, monitor and device fields and appended to the batch z.
         */
        private void reportCuiEvent() {
            final cE monitor = (cE) this.target;
            final ZD event = (ZD) this.payload;
            synchronized (cE.H) {
                if (!monitor.E) {
                    monitor.E = true;
                    // Scheduling happens only when cE.a() is true, yet E is already set, so a
                    // false result here is not retried on later calls.
                    if (cE.a()) {
                        try {
                            zzv.zzq();
                            monitor.A = zzs.zzq(monitor.x);
                        } catch (RuntimeException | RemoteException e) {
                            zzv.zzp().h("CuiMonitor.gettingAppIdFromManifest", e);
                        }
                        monitor.B = AppVersions.versionCode(monitor.x);
                        int interval = (Integer) zzbe.zzc().a(Ea.E8);
                        ScheduledThreadPoolExecutor executor = Gj.d;
                        if ((Boolean) zzbe.zzc().a(Ea.Kb)) {
                            executor.scheduleWithFixedDelay(monitor, interval, interval, TimeUnit.MILLISECONDS);
                        } else {
                            executor.scheduleAtFixedRate(monitor, interval, interval, TimeUnit.MILLISECONDS);
                        }
                    }
                }
            }
            if (cE.a() && event != null) {
                synchronized (cE.G) {
                    int count = ((jE) monitor.z.y).D();
                    // Caps the batch: once D() reaches the Ea.F8 value, the event is dropped, so a
                    // limit of 100 with 100 entries adds nothing.
                    if (count < (Integer) zzbe.zzc().a(Ea.F8)) {
                        kR builder = fE.D();
                        // builder.j() is called before every write to builder.y, and added setters
                        // follow the same pattern.
                        builder.j();
                        fE.Y((fE) builder.y, event.m);
                        builder.j();
                        fE.U((fE) builder.y, event.b);
                        builder.j();
                        fE.K((fE) builder.y, event.a);
                        builder.j();
                        fE.a0((fE) builder.y);
                        builder.j();
                        fE.R((fE) builder.y, monitor.y.afmaVersion);
                        builder.j();
                        fE.F((fE) builder.y, monitor.A);
                        builder.j();
                        fE.O((fE) builder.y, Build.VERSION.RELEASE);
                        builder.j();
                        fE.V((fE) builder.y, Build.VERSION.SDK_INT);
                        builder.j();
                        fE.Z((fE) builder.y, event.o);
                        builder.j();
                        fE.N((fE) builder.y, event.c);
                        builder.j();
                        fE.I((fE) builder.y, monitor.B);
                        builder.j();
                        fE.X((fE) builder.y, event.n);
                        builder.j();
                        fE.G((fE) builder.y, event.d);
                        builder.j();
                        fE.J((fE) builder.y, event.e);
                        builder.j();
                        fE.L((fE) builder.y, event.f);
                        final mu entry = monitor.C.a(event.f);
                        String statusText;
                        zzbrs status;
                        // The status text is empty when no entry exists for event.f or when its
                        // status is null.
                        if (entry != null && (status = entry.b) != null) {
                            statusText = status.toString();
                        } else {
                            statusText = "";
                        }
                        builder.j();
                        fE.M((fE) builder.y, statusText);
                        builder.j();
                        fE.P((fE) builder.y, event.g);
                        eE details = event.h;
                        builder.j();
                        fE.Q((fE) builder.y, details);
                        builder.j();
                        fE.H((fE) builder.y, event.k);
                        builder.j();
                        fE.W((fE) builder.y, event.i);
                        builder.j();
                        fE.S((fE) builder.y, event.j);
                        builder.j();
                        fE.T((fE) builder.y, event.l);
                        // The monitor's list D is attached only when Ea.J8 is on.
                        if ((Boolean) zzbe.zzc().a(Ea.J8)) {
                            List list = monitor.D;
                            builder.j();
                            fE.E((fE) builder.y, list);
                        }
                        // The finished fE is wrapped in an iE and appended to the shared batch z
                        // while cE.G is still held.
                        kR batch = monitor.z;
                        kR entryBuilder = iE.D();
                        entryBuilder.j();
                        iE.E((iE) entryBuilder.y, (fE) builder.h());
                        batch.j();
                        jE.F((jE) batch.y, (iE) entryBuilder.h());
                    }
                }
            }
        }

    /**
     * The argument order is swapped relative to the fields: obj becomes payload and obj2 becomes
     * target.
     */
    public DispatchTask(Object obj, int i, Object obj2) {
        this.kind = i;
        this.target = obj2;
        this.payload = obj;
    }

    /**
     * Here obj becomes target and obj2 becomes payload, in the order given.
     */
    public DispatchTask(int i, Object obj, Object obj2, boolean z2) {
        this.kind = i;
        this.target = obj;
        this.payload = obj2;
    }

    @Override
    public final void run() {
        int i = this.kind;
        // Kind 0: with no bound service, the launch is dropped and an error is logged.
        if (i == 0) {
            zzp metadata = (zzp) this.target;
            MeasurementServiceClient client = (MeasurementServiceClient) this.payload;
            MeasurementService service = client.service;
            if (service == null) {
                client.log().error.log("Discarding data. Failed to send app launch");
                return;
            }
            try {
                // Once the launch is accepted, storage is told, pending data is sent through the
                // same service with null as the middle argument, and the client is marked active.
                // A RemoteException at any step skips the remaining steps.
                service.sendAppLaunch(metadata);
                client.runtime.storage().onAppLaunchSent();
                client.sendPending(service, null, metadata);
                client.markActive();
            } catch (RemoteException e) {
                client.log().error.log("Failed to send app launch to the service", e);
            }
        } else if (i == 1) {
            // Kind 1: the disconnect is handled only if a service was still bound, so a repeated
            // notification does nothing.
            MeasurementServiceClient client = ((MeasurementServiceConnection) this.payload).client;
            client.checkOnWorkerThread();
            if (client.service != null) {
                client.service = null;
                client.log().verbose.log("Disconnected from device MeasurementService", (ComponentName) this.target);
                client.checkOnWorkerThread();
                client.handleDisconnect();
            }
        } else if (i == 2) {
            ResultTask task = (ResultTask) this.target;
            try {
                // Kind 2: the Callable's value completes the task. Exceptions are stored as they
                // are, and other Throwables are wrapped in a RuntimeException.
                task.setResult(((Callable) this.payload).call());
            } catch (Exception e) {
                task.setException(e);
            } catch (Throwable th) {
                task.setException(new RuntimeException(th));
            }
        } else if (i == 3) {
            // Kind 3: passes the shared C_2.l result to u with 24 and 7, then answers the listener
            // with l and an empty list.
            com.android.billingclient.api.d_2 billingClient = (com.android.billingclient.api.d_2) this.target;
            com.android.billingclient.api.f l = com.android.billingclient.api.C_2.l;
            billingClient.u(24, 7, l);
            List arrayList = new ArrayList();
            ((com.android.billingclient.api.h_2) this.payload).a(l, arrayList);
        } else if (i == 4) {
            X7 fetchTask = (X7) this.payload;
            View view = (View) this.target;
            try {
                // Kind 4: copies fetchTask's fields into a fresh O7 before the view is measured.
                O7 content = new O7(fetchTask.C, fetchTask.D, fetchTask.E, fetchTask.F, fetchTask.G, fetchTask.H, fetchTask.I, fetchTask.L);
                T7 tracker = zzv.zzb();
                Context context;
                // The tracker's current context is read under its lock; a null R7 leaves context
                // null, which skips the tag check.
                synchronized (tracker.a) {
                    R7 current = tracker.b;
                    if (current != null) {
                        context = current.y;
                    } else {
                        context = null;
                    }
                }
                // A view already tagged with this marker is skipped
                if (context != null && !TextUtils.isEmpty(fetchTask.J)) {
                    Resources resources = context.getResources();
                    // The tag id is resolved from the name configured in Ea.h0 within the
                    // context's package.
                    String tag = (String) view.getTag(resources.getIdentifier((String) zzbe.zzc().a(Ea.h0), "id", context.getPackageName()));
                    if (tag != null && tag.equals(fetchTask.J)) {
                        return;
                    }
                }
                W7 result = fetchTask.a(view, content);
                content.b();
                // Content is enqueued when result.b is non-zero. When b is zero but a is non-zero,
                // it is enqueued only if content.k is non-zero and the queue does not already
                // contain it. When both are zero, nothing is queued.
                if (result.a != 0 || result.b != 0) {
                    int count = result.b;
                    if (count != 0) {
                        fetchTask.A.a(content);
                    } else if (content.k != 0) {
                        Q7 queue = fetchTask.A;
                        boolean queued;
                        synchronized (queue.a) {
                            queued = queue.c.contains(content);
                        }
                        if (!queued) {
                            fetchTask.A.a(content);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception is logged and reported instead of escaping run.
                zzo.zzh("Exception in fetchContentOnUIThread", e);
                zzv.zzp().h("ContentFetchTask.fetchContent", e);
            }
        } else if (i == 5) {
            ((Ge) this.target).x.loadData((String) this.payload, "text/html", "UTF-8");
        } else if (i == 6) {
            // Kind 6: Ea.ha chooses between the full reporter, stored in i, and the sampled one,
            // stored in h. Either one is obtained from Bh for this context and given the error
            // with a tag naming the call.
            yn reporter = (yn) this.target;
            boolean fullReporting = (Boolean) zzbe.zzc().a(Ea.ha);
            Context context = reporter.a;
            Throwable error = (Throwable) this.payload;
            if (fullReporting) {
                (reporter.i = Bh.e(context)).a("AttributionReporting.getUpdatedUrlAndRegisterSource", error);
            } else {
                (reporter.h = Bh.c(context)).a("AttributionReportingSampled.getUpdatedUrlAndRegisterSource", error);
            }
        } else if (i == 7) {
            // Kind 7: the A7 stored by the first constructor is handed back to es.o.
            A7 a7 = (A7) this.payload;
            ((es) this.target).o((Is) a7);
        } else if (i == 8) {
            // Kind 8: builds the inspector JSON while holding the qv state's lock, then adds the
            // redirect URL and passes the text to A under the name window.inspectorInfo.
            tv inspector = (tv) this.target;
            String redirectUrl = (String) this.payload;
            qv state = inspector.z;
            JSONObject info;
            synchronized (state) {
                info = new JSONObject();
                // A JSONException at any put is logged and stops further keys, but the partial
                // object is still sent.
                try {
                    info.put("platform", "ANDROID");
                    if (!TextUtils.isEmpty(state.k)) {
                        // Only a non-empty k is reported, with a prefix; a k of 21 gives
                        // afma-sdk-a-v21.
                        info.put("sdkVersion", "afma-sdk-a-v" + state.k);
                    }
                    info.put("internalSdkVersion", state.i);
                    info.put("osVersion", Build.VERSION.RELEASE);
                    info.put("adapters", state.d.a());
                    if (((Boolean) zzbe.zzc().a(Ea.n9)).booleanValue()) {
                        String plugin = zzv.zzp().g;
                        if (!TextUtils.isEmpty(plugin)) {
                            info.put("plugin", plugin);
                        }
                    }
                    // Network extras expire: q is compared in seconds against zzC().a() divided by
                    // 1000. With q of 1000 and a() of 1500000, 1500 exceeds 1000, so o is reset to
                    // an empty object, and the reset stays in state.
                    if (state.q < zzv.zzC().a() / 1000) {
                        state.o = "{}";
                    }
                    info.put("networkExtras", state.o);
                    info.put("adSlots", state.g());
                    info.put("appInfo", state.e.a());
                    String cld = zzv.zzp().d().zzg().e;
                    if (!TextUtils.isEmpty(cld)) {
                        // cld must hold JSON object text; otherwise the JSONException stops the
                        // remaining keys.
                        info.put("cld", new JSONObject(cld));
                    }
                    if (((Boolean) zzbe.zzc().a(Ea.d9)).booleanValue()) {
                        JSONObject serverData = state.p;
                        if (serverData != null) {
                            zzo.zze("Server data: " + serverData.toString());
                            info.put("serverData", state.p);
                        }
                    }
                    if (((Boolean) zzbe.zzc().a(Ea.c9)).booleanValue()) {
                        info.put("openAction", state.v);
                        info.put("gesture", state.r);
                    }
                    info.put("isGamRegisteredTestDevice", zzv.zzt().zzl());
                    zzv.zzq();
                    zzbc.zzb();
                    info.put("isSimulator", zzf.zzr());
                    if (((Boolean) zzbe.zzc().a(Ea.p9)).booleanValue()) {
                        info.put("uiStorage", new JSONObject(state.x));
                    }
                    if (!TextUtils.isEmpty((CharSequence) zzbe.zzc().a(Ea.r9))) {
                        info.put("gmaDisk", state.h.x);
                    }
                    if (!TextUtils.isEmpty((CharSequence) zzbe.zzc().a(Ea.q9))) {
                        info.put("userDisk", state.g.x);
                    }
                } catch (JSONException e) {
                    zzv.zzp().g("Inspector.toJson", e);
                    zzo.zzk("Ad inspector encountered an error", e);
                }
            }
            // The redirect URL is added outside the lock and skipped when empty; a failure to add
            // it is ignored.
            if (!TextUtils.isEmpty(redirectUrl)) {
                try {
                    info.put("redirectUrl", redirectUrl);
                } catch (JSONException ignored) {
                }
            }
            inspector.A.a("window.inspectorInfo", info.toString());
        } else if (i == 9) {
            // Kind 9: forwards the zze to h0 on BC's B.e.
            zze zze = (zze) this.payload;
            ((BC) this.target).B.e.h0(zze);
        } else if (i == 10) {
            reportCuiEvent();
        } else {
            // Any other kind applies a seek map to the mX source.
            mX source = (mX) this.target;
            zzafr metadata = source.M;
            com.google.android.gms.internal.ads.h0_2 seekMap = (com.google.android.gms.internal.ads.h0_2) this.payload;
            // With metadata M present, U gets a new g0_2 built from -9223372036854775807 and 0
            // instead of the given seek map, while V still takes the given map's zza().
            source.U = metadata == null ? seekMap : new com.google.android.gms.internal.ads.g0_2(-9223372036854775807L, 0L);
            source.V = seekMap.zza();
            boolean noDuration = true;
            // W is true only when c0 is false and zza() equals -9223372036854775807; in that case
            // X is 7, otherwise 1.
            if (source.c0 || seekMap.zza() != -9223372036854775807L) {
                noDuration = false;
            }
            source.W = noDuration;
            source.X = noDuration ? 7 : 1;
            // If Q is set, C is given the new V, zzh() and W; otherwise q() runs.
            if (source.Q) {
                source.C.r(source.V, seekMap.zzh(), source.W);
            } else {
                source.q();
            }
        }
    }
}
