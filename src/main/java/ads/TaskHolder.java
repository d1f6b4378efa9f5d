/*
 * Bundles several unrelated roles in one class, and the constructor used decides what the four
 * Object fields hold and which methods can run. With a load result, ad response, config and
 * listener, a() passes them to the object it receives as a result. With the no-argument
 * constructor, f() reads bitmap subtitle sections from a packet, inflating zlib data first, and
 * hands the cues it builds to a consumer. With a logger and time unit, logEvent() forwards a
 * bundle and then blocks until onEvent() sees "_ae" or the wait runs out, the two sharing a latch
 * through holder. The wm constructor feeds build(), and the constructor taking strings keeps a
 * message, class name, stack trace and a chained TaskHolder cause.
 */
package ads;

import G1.n_2;

import app.tasks.PendingConnect;

import app.callbacks.DeferredActionRunnable;

import app.billing.BillingHelper;

import app.extras.RewardedAdHelper;
import app.extras.SupportManager;

import app.listeners.ResultCallback;

import app.crash.CrashReporter;

import app.preferences.PreferenceChangeCallback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.internal.client.zzbe;
import com.google.android.gms.ads.internal.client.zzs;
import com.google.android.gms.ads.internal.zzv;
import com.google.android.gms.internal.ads.Ad;
import com.google.android.gms.internal.ads.Ea;
import com.google.android.gms.internal.ads.Ht;
import com.google.android.gms.internal.ads.IK;
import com.google.android.gms.internal.ads.J2_2;
import com.google.android.gms.internal.ads.QC;
import com.google.android.gms.internal.ads.SC;
import com.google.android.gms.internal.ads.Uy;
import com.google.android.gms.internal.ads.Zv;
import com.google.android.gms.internal.ads.ao;
import com.google.android.gms.internal.ads.fz;
import com.google.android.gms.internal.ads.iN;
import com.google.android.gms.internal.ads.pl;
import com.google.android.gms.internal.ads.pn;
import com.google.android.gms.internal.ads.t2_2;
import com.google.android.gms.internal.ads.vl;
import com.google.android.gms.internal.ads.wm;
import com.google.android.gms.internal.ads.x2_2;
import com.google.android.gms.internal.ads.y2_2;
import com.google.android.gms.internal.ads.yn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public final class TaskHolder implements EventCallback, BundleCallback, ResultCallback,
        x2_2, IK {

    /**
     * What each of these four fields holds depends on which constructor built the instance;
     * casting them for another role throws ClassCastException.
     */
    public final Object primary;
    public Object secondary;
    public Object tertiary;
    public Object holder;

    /**
     * Needs the four-argument ad constructor: primary must be a QC, secondary an SC, tertiary a yn
     * and holder an Ht.
     */
    @Override
    public void a(Object result) {
        final pl webView = (pl) result;

        QC adResponse = (QC) primary;

        webView.I(adResponse, (SC) secondary);

        vl webViewClient = webView.zzN();
        // The two calls on webViewClient run only when the X9 flag read through zzbe.zzc() is true
        // and the result has a client.
        if (((Boolean) zzbe.zzc().a(Ea.X9)).booleanValue() && webViewClient != null) {
            Ht loadResult = (Ht) holder;
            webViewClient.b((yn) tertiary, loadResult.i, loadResult.j);
            webViewClient.c((yn) tertiary, loadResult.i, loadResult.d);
        }
        // Besides the Qc flag and a client, zzv.zzo().e must accept the client's context; the path
        // is passed to h before a, in that order.
        if (((Boolean) zzbe.zzc().a(Ea.Qc)).booleanValue() && webViewClient != null
                && zzv.zzo().e(webViewClient.x.getContext())) {
            webViewClient.h("/logScionEvent");
            new HashMap();
            webViewClient.a("/logScionEvent", new Ad(webViewClient.x.getContext(), adResponse.w0));
        }
    }

    /**
     * A failed result is ignored, so none of the wiring in a() happens.
     */
    @Override
    public void r(Throwable e) {
    }
    /** Decodes bitmap subtitle sections (palette, bitmap data, presentation size) into cues. */
    @Override
    public void f(byte[] data, int start, int length, y2_2 consumer) {
        Zv buffer = (Zv) primary;
        buffer.h(start + length, data);
        buffer.j(start);
        // A leading 0x78 byte marks zlib-compressed data, which is inflated first.
        if (buffer.o() > 0 && (buffer.a[buffer.b] & 0xff) == 0x78) {

            // The Inflater is created on first use and kept in holder, so later calls reuse it.
            if ((Inflater) holder == null)
                holder = new Inflater();

            Inflater inflater = (Inflater) holder;
            int ignored = Uy.a;
            int remaining = buffer.o();
            Zv inflatedBuffer = (Zv) secondary;
            boolean inflated = false;
            // The target buffer starts at twice the input size and doubles whenever inflate fills
            // it, so any output length fits.
            if (remaining > 0) {
                if (inflatedBuffer.a.length < buffer.o()) {
                    int size = buffer.o();
                    inflatedBuffer.e(size + size);
                }
                Inflater activeInflater = inflater == null ? new Inflater() : inflater;
                activeInflater.setInput(buffer.a, buffer.b, buffer.o());
                int inflatedLength = 0;
                try {
                    // The loop ends with success only when the stream is finished; needing a
                    // dictionary or more input ends it with the original data left in place.
                    while (true) {
                        byte[] target = inflatedBuffer.a;
                        inflatedLength += activeInflater.inflate(target, inflatedLength, target.length - inflatedLength);
                        if (activeInflater.finished()) {
                            inflatedBuffer.i(inflatedLength);
                            inflated = true;
                            break;
                        }
                        if (activeInflater.needsDictionary() || activeInflater.needsInput()) {
                            break;
                        }
                        byte[] current = inflatedBuffer.a;
                        if (inflatedLength == current.length) {
                            inflatedBuffer.e(current.length + current.length);
                        }
                    }
                } catch (DataFormatException e) {
                    // Corrupt data leaves the buffer as it was.
                } finally {
                    // Resetting in finally leaves the shared Inflater ready for the next packet
                    // even after an exception.
                    activeInflater.reset();
                }
            }
            if (inflated) {
                // Only a fully inflated stream replaces the packet contents, passing the inflated
                // length and array to h just as the input was passed on entry.
                buffer.h(inflatedBuffer.c, inflatedBuffer.a);
            }
        }

        // Per-packet cue state is cleared first, so a display set left partly read by an earlier
        // call never mixes into this one.
        J2_2 cueBuilder = (J2_2) tertiary;
        cueBuilder.d = 0;
        cueBuilder.e = 0;
        cueBuilder.f = 0;
        cueBuilder.g = 0;
        cueBuilder.h = 0;
        cueBuilder.i = 0;
        Zv bitmapData = cueBuilder.a;
        bitmapData.g(0);
        cueBuilder.c = false;

        ArrayList cues = new ArrayList();
        // Each section needs at least three more bytes for its type and length header; fewer ends
        // the loop.
        while (buffer.o() >= 3) {
            int limit = buffer.c;
            int sectionType = buffer.w();
            int sectionLength = buffer.A();
            int nextSectionPosition = buffer.b + sectionLength;
            ao cue = null;
            // A section that claims to run past limit is dropped by moving to limit, which ends
            // the loop with no cue from it.
            if (nextSectionPosition > limit) {
                buffer.j(limit);
            } else {
                int[] palette = cueBuilder.b;
                switch (sectionType) {
                    case 20:
                        // Palette entries: index, Y, Cr, Cb, alpha.
                        if (sectionLength % 5 == 2) {
                            buffer.k(2);
                            Arrays.fill(palette, 0);
                            int entryCount = sectionLength / 5;
                            for (int i = 0; i < entryCount; i++) {
                                int index = buffer.w();
                                int lumaByte = buffer.w();
                                int crByte = buffer.w();
                                int cbByte = buffer.w();
                                int alpha = buffer.w();
                                double luma = lumaByte;
                                double redDiff = crByte - 128;
                                // Each channel comes from the YCbCr-to-RGB formulas clamped to
                                // 0..255; Y=128, Cr=128, Cb=128 gives 128 for red, green and blue,
                                // a mid grey with alpha in the top byte.
                                int red = Math.max(0, Math.min((int) (1.402 * redDiff + luma), 255)) << 16;
                                double blueDiff = cbByte - 128;
                                palette[index] = alpha << 24 | red
                                        | Math.max(0, Math.min((int) (luma - 0.34414 * blueDiff - redDiff * 0.71414), 255)) << 8
                                        | Math.max(0, Math.min((int) (blueDiff * 1.772 + luma), 255));
                            }
                            // Marks that a palette arrived, one of the conditions section 128
                            // checks before it builds a bitmap.
                            cueBuilder.c = true;
                        }
                        break;
                    case 21: {
                        if (sectionLength < 4) {
                            break;
                        }
                        buffer.k(3);
                        // With bit 0x80 set, this section starts a new bitmap: after a 7-byte
                        // check it reads a length and two dimensions, and the length less 4 sizes
                        // bitmapData.
                        int firstFlag = buffer.w() & 0x80;
                        int remainingLength = sectionLength - 4;
                        if (firstFlag != 0) {
                            if (remainingLength < 7) {
                                break;
                            }
                            int dataLength = buffer.y();
                            if (dataLength < 4) {
                                break;
                            }
                            cueBuilder.h = buffer.A();
                            cueBuilder.i = buffer.A();
                            bitmapData.g(dataLength - 4);
                            // 11 is the 4 header bytes already counted plus the 7 just checked, so
                            // remainingLength counts only the pixel bytes that follow.
                            remainingLength = sectionLength - 11;
                        }
                        int position = bitmapData.b;
                        int dataLimit = bitmapData.c;
                        // Copies no more than bitmapData still has room for, so later 21 sections
                        // add their fragments after earlier ones until position reaches dataLimit.
                        if (position < dataLimit && remainingLength > 0) {
                            int count = Math.min(remainingLength, dataLimit - position);
                            buffer.f(bitmapData.a, position, count);
                            bitmapData.j(position + count);
                        }
                        break;
                    }
                    case 22:
                        // Needs at least 19 bytes, and then sets d and e (later plane width and
                        // height) and f and g (later left and top), with 11 bytes skipped between
                        // the pairs.
                        if (sectionLength >= 19) {
                            cueBuilder.d = buffer.A();
                            cueBuilder.e = buffer.A();
                            buffer.k(11);
                            cueBuilder.f = buffer.A();
                            cueBuilder.g = buffer.A();
                        }
                        break;
                    case 128: {
                        int dataEnd;
                        // A bitmap is built only when both plane sizes and both bitmap sizes are
                        // nonzero, bitmapData is non-empty and completely filled, and a palette
                        // was read.
                        if (cueBuilder.d != 0 && cueBuilder.e != 0 && cueBuilder.h != 0 && cueBuilder.i != 0
                                && (dataEnd = bitmapData.c) != 0 && bitmapData.b == dataEnd && cueBuilder.c) {
                            bitmapData.j(0);
                            int pixelCount = cueBuilder.h * cueBuilder.i;
                            int[] pixels = new int[pixelCount];
                            int pixel = 0;
                            // Run-length encoded palette indices.
                            while (pixel < pixelCount) {
                                // A nonzero value colours one pixel from the palette; zero starts
                                // a run whose flags give the length and colour.
                                int colorIndex = bitmapData.w();
                                if (colorIndex != 0) {
                                    pixels[pixel] = palette[colorIndex];
                                    pixel++;
                                    continue;
                                }
                                int runFlags = bitmapData.w();
                                if (runFlags != 0) {
                                    // The low 6 bits give the length and bit 0x40 adds one more
                                    // value as the low 8 bits; flags 0xC1 followed by 0x02 and
                                    // 0x05 give (1 << 8) | 2 = 258 pixels of palette[5].
                                    int runLength = runFlags & 0x3f;
                                    if ((runFlags & 0x40) != 0) {
                                        runLength = runLength << 8 | bitmapData.w();
                                    }
                                    int runColor = (runFlags & 0x80) == 0 ? palette[0] : palette[bitmapData.w()];
                                    // Runs are cut off at pixelCount, so an oversized run cannot
                                    // write past the array.
                                    int runEnd = Math.min(pixel + runLength, pixelCount);
                                    Arrays.fill(pixels, pixel, runEnd, runColor);
                                    pixel = runEnd;
                                }
                            }
                            Bitmap createBitmap = Bitmap.createBitmap(pixels, cueBuilder.h, cueBuilder.i, Bitmap.Config.ARGB_8888);
                            pn builder = new pn();
                            builder.b = createBitmap;
                            // Positions and sizes are fractions of the plane: left 100 on a
                            // 1920-wide plane gives 100 / 1920 ≈ 0.052, and a 400-wide bitmap
                            // gives 400 / 1920 ≈ 0.208.
                            float left = cueBuilder.f;
                            float planeWidth = cueBuilder.d;
                            builder.h = left / planeWidth;
                            builder.i = 0;
                            float top = cueBuilder.g;
                            float planeHeight = cueBuilder.e;
                            builder.e = top / planeHeight;
                            builder.f = 0;
                            builder.g = 0;
                            builder.l = cueBuilder.h / planeWidth;
                            builder.m = cueBuilder.i / planeHeight;
                            cue = builder.a();
                        }
                        // The state is cleared whether or not a cue was built, so the next display
                        // set starts fresh.
                        cueBuilder.d = 0;
                        cueBuilder.e = 0;
                        cueBuilder.f = 0;
                        cueBuilder.g = 0;
                        cueBuilder.h = 0;
                        cueBuilder.i = 0;
                        bitmapData.g(0);
                        cueBuilder.c = false;
                        break;
                    }
                    default:
                        break;
                }
                // Moving to the header's end point after every section skips bytes a case did not
                // read and any section type not handled above.
                buffer.j(nextSectionPosition);
            }
            if (cue != null) {
                cues.add(cue);
            }
        }
        // Called once per packet, including with an empty list when no section produced a cue.
        consumer.zza_2(new t2_2(cues, -9223372036854775807L, -9223372036854775807L));
    }

    /**
     * Sets only primary; build() also needs secondary, tertiary and holder, which the caller must
     * assign first.
     */
    public TaskHolder(wm component) {
        primary = component;
    }

    public TaskHolder(Ht loadResult, QC adResponse, SC adConfig, yn adListener) {
        this.primary = adResponse;
        this.secondary = adConfig;
        this.tertiary = adListener;
        this.holder = loadResult;
    }

    /**
     * These are the two buffers and the cue state that f() needs; holder stays null until f()
     * first meets compressed data.
     */
    public TaskHolder() {
        primary = new Zv();
        secondary = new Zv();
        tertiary = new J2_2();
    }

    /** Logs the event and waits briefly until the matching "_ae" event is received. */
    @Override
    public void logEvent(Bundle bundle) {
        // Locking on tertiary allows only one logEvent at a time, so a second caller cannot
        // replace the latch while the first waits.
        synchronized (tertiary) {
            Objects.toString(bundle);
            Log.isLoggable("FirebaseCrashlytics", 2);
            holder = new CountDownLatch(1);
            ((n_2) primary).logEvent(bundle);
            Log.isLoggable("FirebaseCrashlytics", 2);
            try {
                // Waits at most 500 of the time unit given to the constructor; a timeout or an
                // interrupt just ends the wait.
                if (((CountDownLatch) holder).await(500, (TimeUnit) secondary)) {
                    Log.isLoggable("FirebaseCrashlytics", 2);
                }
            } catch (InterruptedException unused) {
            }
            // Clearing the latch makes onEvent ignore events that arrive after this call has
            // stopped waiting.
            holder = null;
        }
    }

    @Override
    public void onEvent(String event, Bundle bundle) {
        // The latch is read into a local once, so it cannot change between the null check and
        // countDown.
        CountDownLatch countDownLatch = (CountDownLatch) holder;
        if (countDownLatch == null) {
            return;
        }
        if ("_ae".equals(event)) {
            countDownLatch.countDown();
        }
    }

    /**
     * Context, ad unit id and zzs come from secondary, tertiary and holder, and each is passed to
     * iN.i with its expected class before fz is built.
     */
    public fz build() {
        iN.i((Context) secondary, Context.class);
        iN.i((String) tertiary, String.class);
        iN.i((zzs) holder, zzs.class);
        String adUnitId = (String) tertiary;
        fz result = new fz((wm) primary, (Context) secondary, adUnitId, (zzs) holder);
        return result;
    }

    /**
     * The fresh Object in tertiary serves only as the lock that logEvent synchronizes on.
     */
    public TaskHolder(n_2 logger, TimeUnit timeUnit) {
        tertiary = new Object();
        primary = logger;
        secondary = timeUnit;
    }

    /**
     * holder carries the next cause in the chain, so nested causes form a linked list of
     * TaskHolder records.
     */
    public TaskHolder(String message, String className, StackTraceElement[] stackTrace, TaskHolder cause) {
        this.primary = message;
        this.secondary = className;
        this.tertiary = stackTrace;
        this.holder = cause;
    }
}
