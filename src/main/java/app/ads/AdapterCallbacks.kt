/*
 * Gathers many unrelated callback roles into one class: each constructor sets `kind` and fills the
 * two untyped slots `primary` and `secondary`, and each override casts those slots to the types
 * its role needs. Only `a` and `r` branch on `kind` (5, 8, or anything else). The other methods
 * cast without checking, so calling one on an instance built by a constructor that filled the
 * slots differently fails with a ClassCastException. A caller must pair each method with the
 * constructor whose slot types it expects.
 */
package app.ads

import I0.s_2

import android.os.RemoteException
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.work.impl.WorkDatabase_Impl

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.internal.util.client.zzo
import com.google.android.gms.ads.internal.util.zzbb
import com.google.android.gms.ads.internal.util.zze
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationInterscrollerAd
import com.google.android.gms.internal.ads.A7
import com.google.android.gms.internal.ads.B7
import com.google.android.gms.internal.ads.Cz
import com.google.android.gms.internal.ads.DI
import com.google.android.gms.internal.ads.Gj
import com.google.android.gms.internal.ads.Hs
import com.google.android.gms.internal.ads.IK
import com.google.android.gms.internal.ads.IT
import com.google.android.gms.internal.ads.Is
import com.google.android.gms.internal.ads.JK
import com.google.android.gms.internal.ads.KK
import com.google.android.gms.internal.ads.KT
import com.google.android.gms.internal.ads.MK
import com.google.android.gms.internal.ads.Mb
import com.google.android.gms.internal.ads.NI
import com.google.android.gms.internal.ads.Nl
import com.google.android.gms.internal.ads.Nq
import com.google.android.gms.internal.ads.OD
import com.google.android.gms.internal.ads.QD
import com.google.android.gms.internal.ads.Qo
import com.google.android.gms.internal.ads.Rh
import com.google.android.gms.internal.ads.Sr
import com.google.android.gms.internal.ads.TW
import com.google.android.gms.internal.ads.Tf
import com.google.android.gms.internal.ads.XI
import com.google.android.gms.internal.ads.Xk
import com.google.android.gms.internal.ads.aX
import com.google.android.gms.internal.ads.ap
import com.google.android.gms.internal.ads.bX
import com.google.android.gms.internal.ads.bl
import com.google.android.gms.internal.ads.bp
import com.google.android.gms.internal.ads.cp
import com.google.android.gms.internal.ads.dp
import com.google.android.gms.internal.ads.eg
import com.google.android.gms.internal.ads.ho
import com.google.android.gms.internal.ads.nJ
import com.google.android.gms.internal.ads.pH
import com.google.android.gms.internal.ads.rs
import com.google.android.gms.internal.ads.un
import com.google.android.gms.internal.ads.xg
import com.google.android.gms.internal.ads.yf
import com.google.android.gms.internal.ads.z7
import com.google.android.gms.internal.ads.zzbuu

import java.util.Collections

import org.json.JSONObject

class AdapterCallbacks : MediationAdLoadCallback<MediationInterscrollerAd, Any>,
    DI,
    IK,
    Mb,
    Nl,
    Nq,
    k4.b_2 {
    // Selects which of the shared behaviours this instance takes.
    @JvmField
    val kind: Int

    /**
     * Role-specific first slot, read back by casting in the method for that role.
     */
    @JvmField
    var primary: Any? = null

    /**
     * Role-specific second slot; in kind 13 it is a list, in kind 18 a synchronized map.
     */
    @JvmField
    var secondary: Any? = null

    constructor() {
        // Both slots stay null here.
        kind = 2
    }

    constructor(kind: Int, secondary: Any?) {
        this.kind = kind
        this.secondary = secondary
    }

    /**
     * The Boolean is never read; it only gives this overload a signature distinct from the others.
     */
    constructor(kind: Int, primary: Any?, secondary: Any?, unused: Boolean) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * Kind 6: `zza_4`, `zzb_2`, `zzc` and `d` cast `primary` back to the ad view, and `zzc` casts
     * `secondary` back to the container.
     */
    constructor(adView: Is, container: ViewGroup) {
        kind = 6
        primary = adView as A7
        secondary = container
    }

    /**
     * The argument order differs from the four-argument form: `secondary` comes first here.
     */
    constructor(secondary: Any?, kind: Int, primary: Any?) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    constructor(primaryCapacity: Int, secondaryCapacity: Int) {
        kind = 13
        // A capacity of 0 stores the shared immutable empty list, which rejects `add`. For
        // example, `(2, 0)` gives `primary` an ArrayList but `secondary` an empty list, so only
        // `addPrimary` can then be called. A nonzero capacity is only an initial size.
        primary = when (primaryCapacity) {
            0 -> Collections.emptyList<Any?>()
            else -> ArrayList<Any?>(primaryCapacity)
        }
        secondary = when (secondaryCapacity) {
            0 -> Collections.emptyList<Any?>()
            else -> ArrayList<Any?>(secondaryCapacity)
        }
    }

    constructor(list: nJ, values: IntArray) {
        kind = 9
        // Kind 9 keeps `NI.p(list)` rather than `list` itself.
        primary = NI.p(list)
        secondary = values
    }

    constructor(database: WorkDatabase_Impl) {
        kind = 0
        primary = database
        // Kind 0: `getTags` later casts `primary` back to this database.
        secondary = s_2(database, 1)
    }

    constructor(source: e3.b_2) {
        kind = 18
        // Kind 18 uses a synchronized map so it can be touched from several threads.
        secondary = Collections.synchronizedMap(HashMap<Any?, Any?>())
        primary = source
    }

    companion object {
        @JvmStatic
        fun create(
            name: String?,
            version: String?,
        ): AdapterCallbacks {
            // `TextUtils.isEmpty` is true for both null and "", so either value makes `create`
            // throw before any instance exists.
            if (TextUtils.isEmpty(name)) {
                throw IllegalArgumentException("Name is null or empty")
            }
            if (TextUtils.isEmpty(version)) {
                throw IllegalArgumentException("Version is null or empty")
            }
            // Gives kind 11 with the name in `primary` and the version in `secondary`.
            return AdapterCallbacks(11, name, version, false)
        }
    }

    override fun a(result: Any?) {
        when (kind) {
            5 -> {
                val futures = (result as ap).a
                val delegate = primary as Cz
                val source = secondary as dp
                val executor = source.a
                // A null or empty list skips chaining and only runs `bp(delegate, 0)` on the
                // executor.
                if (futures != null && !futures.isEmpty()) {
                    var chain: x2.b_2 = MK.y
                    // The chain is rebuilt once per future, in list order. Each step wraps the
                    // previous chain with a Throwable-typed step built from the delegate, then
                    // with a step for the current future, all on the source's executor. With three
                    // futures the final chain has six wrappings on top of `MK.y`.
                    for (future in futures as List<x2.b_2>) {
                        chain = KK.w(
                            KK.r(chain, Throwable::class.java, un(1, delegate), executor),
                            cp(source, delegate, future),
                            executor,
                        )
                    }
                    val listener = Sr(source, delegate)
                    // The listener is attached only after the loop, to the last chain.
                    chain.a(JK(chain, 0, listener), executor)
                } else {
                    executor.execute(bp(delegate, 0))
                }
            }

            8 -> {
                val message = result as String
                try {
                    val client: z7 = secondary as Rh
                    val payload = primary as zzbuu
                    // Writes the message, then the payload, and sends them with code 1. The error
                    // path in `r` sends code 2.
                    val parcel = client.p()
                    parcel.writeString(message)
                    B7.c(parcel, payload)
                    client.w0(parcel, 1)
                } catch (e: RemoteException) {
                    // A RemoteException is logged and swallowed, so the caller never sees it.
                    zze.zzb("Service can't call client", e)
                }
            }

            else -> {
                val queue = (secondary as QD).f.c
                val event = primary as OD
                // Success is queued as `ho(13, event)`; the failure path in `r` queues `Qo(event,
                // th)` for the same event.
                queue.m0(ho(13, event))
            }
        }
    }

    fun addPrimary(it: IT) {
        (primary as MutableList<IT>).add(it)
    }

    fun addSecondary(it: IT) {
        (secondary as MutableList<IT>).add(it)
    }
    fun buildResult(): KT {
        return KT(primary as List<*>, secondary as List<*>)
    }
    override suspend fun b(collector: k4.c_2) {
        // The stored handler runs only when this call yields a non-null Throwable. A null result
        // ends the call with nothing else done.
        val cause = z2.b_2.e(primary as k4.b_2, collector)
        if (cause != null) {
            // Hands the failure to the stored handler with the collector as receiver.
            val action = secondary as suspend k4.c_2.(Throwable) -> Unit
            action(collector, cause)
        }
    }

    override fun zza_4(): JSONObject? {
        return ((primary as A7) as Is).zzo()
    }

    override fun zzb_2(): JSONObject? {
        return ((primary as A7) as Is).zzp()
    }

    override fun onSuccess(mediationInterscrollerAd: MediationInterscrollerAd?): Any? {
        val adapter = primary as eg
        // A null ad is reported to the adapter as an error and the method returns null. A non-null
        // ad is wrapped and passed on, and the method returns a new `xg` built from `secondary`.
        return if (mediationInterscrollerAd == null) {
            zzo.zzj(
                "Adapter incorrectly returned a null ad. The onFailure() callback should be called if an adapter fails to load an ad.",
            )
            try {
                adapter.zze("Adapter returned null.")
            } catch (e: RemoteException) {
                zzo.zzh("", e)
            }
            null
        } else {
            try {
                // Even if this call throws RemoteException, the `xg` result below is still
                // returned.
                adapter.e1(Tf(mediationInterscrollerAd))
            } catch (e: RemoteException) {
                zzo.zzh("", e)
            }
            xg(secondary as yf)
        }
    }

    override fun onFailure(adError: AdError) {
        try {
            (primary as eg).zzf(adError.zza())
        } catch (e: RemoteException) {
            zzo.zzh("", e)
        }
    }
    override fun zzc() {
        val keys = rs.L
        val view = primary as A7
        val map = (view as Is).zzm()
            ?: return
        // Keys are tried in array order, and the first one present in the map triggers a single
        // click on the container before returning. If no key is found, or the map is null, nothing
        // is clicked.
        for (index in 0 until keys.size) {
            map[keys[index] as String]
                ?: continue
            (view as View.OnClickListener).onClick(
                secondary as ViewGroup,
            )
            return
        }
    }

    override fun onFailure(message: String) {
        // Error code 0 and the domain "undefined" are fixed for every string failure.
        onFailure(
            AdError(
                0,
                message,
                "undefined",
            ),
        )
    }

    /**
     * The touch listener receives a null view, so it must rely only on the event.
     */
    override fun d(motionEvent: MotionEvent?) {
        ((primary as A7) as View.OnTouchListener).onTouch(
            null,
            motionEvent,
        )
    }

    override fun r(th: Throwable?) {
        when (kind) {
            5 -> {
                (primary as Cz).r(th)
                val source = secondary as dp
                Gj.f.execute(com.google.android.gms.internal.ads.b_2(10, source))
            }

            8 -> {
                try {
                    val client: z7 = secondary as Rh
                    val error = zzbb.zzb(th)
                    val parcel = client.p()
                    B7.c(parcel, error)
                    client.w0(parcel, 2)
                } catch (e: RemoteException) {
                    zze.zzb("Service can't call client", e)
                }
            }

            else -> {
                val queue = (secondary as QD).f.c
                val event = primary as OD
                queue.m0(Qo(event, th))
            }
        }
    }

    override fun zza_3(): XI {
        bl.T
        val response = (primary as DI).zza_3()
        val bytes = secondary as ByteArray
        // The length passed is the byte array's full size.
        return Xk(pH(bytes), bytes.size, response)
    }

    override fun zza_2(value: Any?) {
        val config = (primary as aX).a
        (value as bX).d(
            0,
            config,
            secondary as TW,
        )
    }

    /**
     * All four parameters are ignored: the message only carries the fixed type and the "id" entry
     * of `secondary`, which becomes null if that key is absent.
     */
    override fun zza(
        success: Boolean,
        code: Int,
        message: String?,
        detail: String?,
    ) {
        (primary as Hs)
            .b
            .b(
                hashMapOf(
                    "messageType" to "validatorHtmlLoaded",
                    "id" to (secondary as Map<Any?, Any?>).get("id") as String?,
                ),
            )
    }

    fun getTags(str: String?): ArrayList<String> {
        val query = k0.j_2.e("SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?", 1)
        // A null id is bound as SQL NULL, so the query then matches no rows.
        if (str == null) {
            query.h(1)
        } else {
            query.i(str, 1)
        }
        val database: k0.h_2 = primary as WorkDatabase_Impl
        // `b()` is called on the database before the query runs.
        database.b()
        val cursor = database.g(query)
        val tags: ArrayList<String>
        try {
            // The cursor's row count sizes the list up front.
            tags = ArrayList(cursor.count)
            while (cursor.moveToNext()) {
                tags.add(cursor.getString(0))
            }
        } finally {
            // The cursor is closed and `j()` is called on the query even when reading a row
            // throws.
            cursor.close()
            query.j()
        }
        return tags
    }
}
