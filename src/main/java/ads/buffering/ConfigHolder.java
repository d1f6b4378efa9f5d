/*
 * ConfigHolder keeps four untyped slots whose meaning depends on the constructor and the methods
 * used. As a factory, get() pulls an executor, a record store, a state listener and a runner from
 * the slots and builds a BufferInitializer. As a callback, a(value) routes a URL string in one of
 * two ways: queued to Qw as an Rw record, or handed to the xE pinger, sometimes after an
 * asynchronous yn call bounded by a timeout. The int setters with f() and g() act as a parameter
 * builder: sizes go into primary, secondary and tertiary and are validated before a TL or BO is
 * built. zza passes the last three slots to Zy's delegate.
 */
package ads.buffering;

import app.dispatch.ListenerProvider;

import android.text.TextUtils;

import binding.InstanceFactory;

import com.google.android.gms.ads.internal.client.zzbc;
import com.google.android.gms.ads.internal.client.zzbe;
import com.google.android.gms.ads.internal.util.client.zzv;
import com.google.android.gms.internal.ads.AO;
import com.google.android.gms.internal.ads.BO;
import com.google.android.gms.internal.ads.Ea;
import com.google.android.gms.internal.ads.IK;
import com.google.android.gms.internal.ads.JK;
import com.google.android.gms.internal.ads.KK;
import com.google.android.gms.internal.ads.MD;
import com.google.android.gms.internal.ads.Oj;
import com.google.android.gms.internal.ads.QC;
import com.google.android.gms.internal.ads.Qw;
import com.google.android.gms.internal.ads.Rw;
import com.google.android.gms.internal.ads.SC;
import com.google.android.gms.internal.ads.SL;
import com.google.android.gms.internal.ads.TL;
import com.google.android.gms.internal.ads.WC;
import com.google.android.gms.internal.ads.Zy;
import com.google.android.gms.internal.ads.ox;
import com.google.android.gms.internal.ads.pl;
import com.google.android.gms.internal.ads.xE;
import com.google.android.gms.internal.ads.xn;
import com.google.android.gms.internal.ads.yn;
import com.google.android.gms.internal.ads.zO;
import com.google.android.gms.internal.ads.zzegu;
import com.google.android.gms.internal.ads.zzfcq;

import concurrent.PendingFuture;

import function.ValueRunner;

import inject.InstanceSource;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import store.RecordStore;

import com.google.android.gms.ads.internal.zzv;
import com.google.android.gms.internal.ads.J_2;
import com.google.android.gms.internal.ads.Zv;
import com.google.android.gms.internal.ads.bE;
import com.google.android.gms.internal.ads.eD;
import com.google.android.gms.internal.ads.tE;

/**
 * kind and the slot contents must match the methods called, because get, a, f, g and zza cast the
 * slots without checks, and a mismatch throws ClassCastException.
 */
public final class ConfigHolder implements InstanceFactory, MD, IK {
    /**
     * Read by the first constructor to pick config and by c() to choose whether the key size is
     * validated.
     */
    public final int kind;

    /**
     * Slot types by role: InstanceSource or ListenerProvider for get(); pl, yn, xE and Qw for a();
     * Integer sizes plus an SL, AO or zO for the builder methods; Zy, WC, QC and ox for zza.
     */
    public Object primary, secondary, tertiary, config;

    /**
     * Builder constructor. All size slots start null, so f() and g() throw until each is set. Kind
     * 4 gets AO.e, which g() casts to AO, and any other kind gets SL.B, which f() casts to SL.
     */
    public ConfigHolder(int kind) {
        this.kind = kind;

        switch (kind) {
            default:
                primary = null;
                secondary = null;
                tertiary = null;
                config = SL.B;
                return;
            case 4:
                primary = null;
                secondary = null;
                tertiary = null;
                config = AO.e;
                return;
        }
    }

    /**
     * Positional constructor for the callback and zza roles; values are stored as given, with no
     * checks.
     */
    public ConfigHolder(Object primary, Object secondary, Object tertiary, Object config, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.config = config;
    }

    /**
     * Factory constructor with kind 0. config receives the ListenerProvider and tertiary the
     * runner source, matching the casts in get().
     */
    public ConfigHolder(InstanceSource primary, InstanceSource secondary, ListenerProvider config, InstanceSource tertiary) {
        this.kind = 0;
        this.primary = primary;
        this.secondary = secondary;
        this.config = config;
        this.tertiary = tertiary;
    }

    @Override
    public Object get() {
        // Each call resolves all four sources again and returns a new BufferInitializer; nothing
        // is cached between calls.
        Executor executor = (Executor) ((InstanceSource) primary).get();
        RecordStore ui = (RecordStore) ((InstanceSource) secondary).get();
        StateListener stateListener = (StateListener) ((ListenerProvider) config).get();
        ValueRunner runner = (ValueRunner) ((InstanceSource) tertiary).get();
        return new BufferInitializer(executor, ui, stateListener, runner);
    }

    /**
     * In this callback role a failure is dropped without logging.
     */
    @Override
    public void r(Throwable t) { }

    @Override
    public void a(Object value) {
        // When pl has no QC, or QC.i0 is set, the URL becomes an Rw record in the Qw queue.
        // Otherwise it goes to the xE pinger with the QC's x0.
        String str = (String) value;
        QC n = ((pl) primary).e();
        SC common;
        // A null QC also takes this branch, which is why the flag expression below tests n for
        // null before reading its fields.
        if (n == null || n.i0) {
            common = ((pl) primary).o();
            // Without a common configuration the error is reported through zzp().h and the URL is
            // dropped.
            if (common == null) {
                IllegalArgumentException iae = new IllegalArgumentException("Common configuration cannot be null");
                com.google.android.gms.ads.internal.zzv.zzp().h("BufferingGmsgHandlers.getBufferingClickGmsgHandler", iae);
                return;
            }
            long now = com.google.android.gms.ads.internal.zzv.zzC().a();
            // flags is 2 when any one of three conditions holds, otherwise 1: zzp().a(context) is
            // true, Ea.d6 is on and n.S is set, or n.d0 is non-null. Since && binds tighter than
            // ||, take zzp().a false, Ea.d6 true and n null: both n checks fail, so flags is 1.
            int flags = com.google.android.gms.ads.internal.zzv.zzp().a(((pl) primary).getContext())
                    || ((Boolean) zzbe.zzc().a(Ea.d6)).booleanValue() && n != null && n.S
                    || n != null && n.d0 != null ? 2 : 1;

            ((Qw) config).c(new Oj(
                    (Qw) config, 9, new Rw(flags, now, common.b, str)));
        } else {
            zzv clientInfo = n.x0;
            // The yn path needs all three: flag Ea.T9 on, a non-null handler in secondary, and the
            // static yn.b accepting the URL. Otherwise the URL is pinged directly.
            if (((Boolean) zzbe.zzc().a(Ea.T9)).booleanValue() && (yn) secondary != null && yn.b(str)) {
                yn handler = (yn) secondary;
                Random random = zzbc.zze();
                // In the yn path an empty URL does nothing: no future is started and no direct
                // ping is sent.
                if (!TextUtils.isEmpty(str)) {
                    PendingFuture fipStatus = handler.c(str, handler.d.a, random);
                    // The yn.c future is bounded to Ea.ga milliseconds on executor handler.g. The
                    // JK listener wraps an xn holding the handler, pinger, URL and client info,
                    // and runs on executor handler.e.
                    PendingFuture WithTimeout = KK.x(fipStatus, (long) ((Integer) zzbe.zzc()
                            .a(Ea.ga)).intValue(), TimeUnit.MILLISECONDS,
                            handler.g);
                    WithTimeout.addListener(
                            new JK(WithTimeout, 0,
                                    new xn(handler, (xE) tertiary, str, clientInfo)),
                            handler.e);
                }
            } else {
                ((xE) tertiary).a(str, clientInfo, null);
            }
        }
    }

    public void d() {
        // Marks the tag size as 16 for f(), which only checks that tertiary is non-null. In g()'s
        // role tertiary holds a zO instead.
        tertiary = 16;
    }

    public void e(int param) {
        // Stored without a range check. g() reads secondary as the tag size and validates it
        // there.
        secondary = param;
    }

    /**
     * Kind 3 accepts only 16, 24 or 32 and throws on any other value, leaving primary unchanged.
     * Other kinds store any value, and g() later requires at least 16.
     */
    public void c(int param) throws InvalidAlgorithmParameterException {
        switch (kind) {
            case 3:
                if (param == 16 || param == 24 || param == 32) {
                    primary = param;
                    return;
                }
                throw new InvalidAlgorithmParameterException(
                        String.format(
                                "Invalid key size %d; only 16-byte, 24-byte and 32-byte AES keys are supported",
                                param));
            default:
                primary = param;
        }
    }

    public void b(int param) throws GeneralSecurityException {
        // Example: 12 or 16 is stored. 8 throws and leaves secondary as it was.
        if (param != 12 && param != 16) {
            throw new GeneralSecurityException(
                    String.format(
                            "Invalid IV size in bytes %d; acceptable values have 12 or 16 bytes",
                            param));
        }
        secondary = param;
    }

    public TL f() throws GeneralSecurityException {
        // All three sizes must be set. tertiary is checked here but not passed on: TL gets the key
        // size, the IV size and the SL from config.
        if ((Integer) primary == null) {
            throw new GeneralSecurityException("Key size is not set");
        }
        if ((Integer) secondary == null) {
            throw new GeneralSecurityException("IV size is not set");
        }
        if ((Integer) tertiary == null) {
            throw new GeneralSecurityException("Tag size is not set");
        }
        return new TL((Integer) primary, (Integer) secondary, (SL) config);
    }

    public BO g() throws GeneralSecurityException {
        // Checks run in this order: all three slots present, key of at least 16 bytes, tag of at
        // least 10 bytes, then a tag no longer than the chosen hash's digest.
        if ((Integer) primary == null) {
            throw new GeneralSecurityException("key size is not set");
        }
        if ((Integer) secondary == null) {
            throw new GeneralSecurityException("tag size is not set");
        }
        if ((zO) tertiary == null) {
            throw new GeneralSecurityException("hash type is not set");
        }
        // The nulls were rejected above, so unboxing here cannot throw NullPointerException.
        if ((Integer) primary < 16) {
            throw new InvalidAlgorithmParameterException(
                    String.format(
                            "Invalid key size in bytes %d; must be at least 16 bytes",
                            (Integer) primary));
        }
        if ((Integer) secondary < 10) {
            throw new GeneralSecurityException(
                    String.format(
                            "Invalid tag size in bytes %d; must be at least 10 bytes",
                            (Integer) secondary));
        }
        zO hashType = (zO) tertiary;
        // Per the messages, zO.b through zO.f are SHA1, SHA224, SHA256, SHA384 and SHA512.
        // Example: a 32-byte tag with zO.b fails the 20-byte SHA1 limit but passes with zO.d.
        if (hashType == zO.b) {
            if ((Integer) secondary > 20) {
                throw new GeneralSecurityException(
                        String.format(
                                "Invalid tag size in bytes %d; can be at most 20 bytes for SHA1",
                                (Integer) secondary));
            }
        } else if (hashType == zO.c) {
            if ((Integer) secondary > 28) {
                throw new GeneralSecurityException(
                        String.format(
                                "Invalid tag size in bytes %d; can be at most 28 bytes for SHA224",
                                (Integer) secondary));
            }
        } else if (hashType == zO.d) {
            if ((Integer) secondary > 32) {
                throw new GeneralSecurityException(
                        String.format(
                                "Invalid tag size in bytes %d; can be at most 32 bytes for SHA256",
                                (Integer) secondary));
            }
        } else if ((zO) tertiary == zO.e) {
            if ((Integer) secondary > 48) {
                throw new GeneralSecurityException(
                        String.format(
                                "Invalid tag size in bytes %d; can be at most 48 bytes for SHA384",
                                (Integer) secondary));
            }
        } else if ((zO) tertiary == zO.f) {
            if ((Integer) secondary > 64) {
                throw new GeneralSecurityException(
                        String.format(
                                "Invalid tag size in bytes %d; can be at most 64 bytes for SHA512",
                                (Integer) secondary));
            }
        } else {
            throw new GeneralSecurityException("unknown hash type; must be SHA256, SHA384 or SHA512");
        }
        return new BO(
                (Integer) primary,
                (Integer) secondary,
                (AO) config,
                (zO) tertiary);
    }

    @Override
    public Object zza(Object input) throws zzegu, zzfcq {
        // The input is ignored. The result comes from owner.b.a with the other three slots, and
        // its exceptions propagate unchanged.
        Void ignored = (Void) input;
        Zy owner = (Zy) primary;
        return owner.b.a((WC) secondary, (QC) tertiary, (ox) config);
    }

    // The Mobile Ads and Media3 parts of app.misc.PingBuffer (a buffering URL pinger callback and a varint
    // reader), moved here with their imports: library code the app never runs, kept out of the build.
    static final class PingBufferLibraryParts implements IK {
        /**
         * Holds a Zv scratch buffer for readVarint, or an eD for a().
         */
        public Object data;

        // The kind-2 case of PingBuffer's constructor.
        public PingBufferLibraryParts(int kind) {
        // Any other kind leaves data null, so it must be assigned before either method runs.
        switch (kind) {
            case 2:
                data = new Zv(8);
                break;
        }
        }

    // Reads a length-prefixed variable-size integer; the leading bit pattern gives the byte count.
    public long readVarint(J_2 input) {
        // The number of leading zero bits in the first byte gives the number of extra bytes.
        // Example: first byte 0x40 stops the loop at mask 0x40, so extraBytes is 1 and length is
        // 2; the payload starts at 0 and one more byte is appended.
        Zv buffer = (Zv) data;
        byte[] bytes = buffer.a;
        input.h(bytes, 0, 1, false);
        int first = buffer.a[0] & 0xff;
        // A zero first byte has no marker bit, so the loop could not end; this case returns
        // Long.MIN_VALUE instead.
        if (first != 0) {
            int mask = 128;
            int extraBytes = 0;
            int length;
            while (true) {
                length = extraBytes + 1;
                if ((first & mask) != 0) {
                    break;
                }
                mask >>= 1;
                extraBytes = length;
            }
            // Clearing the marker bit leaves only the payload bits of the first byte.
            int value = first & ~mask;
            input.h(buffer.a, 1, extraBytes, false);
            int i = 0;
            while (i < extraBytes) {
                i++;
                // Bytes are accumulated big-endian: each step shifts the value left by 8 bits and
                // adds the next unsigned byte.
                value = (buffer.a[i] & 0xff) + (value << 8);
            }
            index += length;
            return value;
        }
        return Long.MIN_VALUE;
    }

    @Override
    public void r(Throwable th) {
        // A failure is reported through zzp().h rather than rethrown.
        zzv.zzp().h("BufferingUrlPinger.attributionReportingManager", th);
    }

    @Override
    public void a(Object obj) {
        String url = (String) obj;
        // When target.a.i0 is false the URL is pinged directly through xE with the QC's x0 and the
        // eD's extras. Otherwise it is queued to Qw as an Rw record using the name from target.b.
        eD target = (eD) data;
        QC qc = target.a;
        if (!qc.i0) {
            xE pinger = target.c;
            bE extras = target.e;
            pinger.a(url, qc.x0, extras);
        } else {
            String name = target.b.b;
            tE tEVar = target.d;
            // getClass() throws NullPointerException here if tEVar is null, before any record is
            // built.
            tEVar.getClass();
            long timestamp = zzv.zzC().a();
            Rw rw = new Rw(index, timestamp, name, url);
            Qw qw = tEVar.a;
            qw.getClass();
            qw.c(new Oj(qw, 9, rw));
        }
    }

    }
}
