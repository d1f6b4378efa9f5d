package app.misc;

import com.google.android.gms.ads.internal.zzv;
import com.google.android.gms.internal.ads.IK;
import com.google.android.gms.internal.ads.J_2;
import com.google.android.gms.internal.ads.Oj;
import com.google.android.gms.internal.ads.QC;
import com.google.android.gms.internal.ads.Qw;
import com.google.android.gms.internal.ads.Rw;
import com.google.android.gms.internal.ads.Zv;
import com.google.android.gms.internal.ads.bE;
import com.google.android.gms.internal.ads.eD;
import com.google.android.gms.internal.ads.tE;
import com.google.android.gms.internal.ads.xE;

/**
 * kind selects how data is used: 2 holds a Zv read buffer, 1 a String shown by toString, and the
 * default constructor case an int[5] hash ring. Other call paths expect an eD. Each method casts
 * data for its own kind.
 */
public final class PingBuffer implements IK {
    public final int kind;
    public int index;
    public final Object data;

    public PingBuffer(int kind) {
        this.kind = kind;
        switch (kind) {
            case 2:
                data = new Zv(8);
                break;
            default:
                index = 0;
                data = new int[5];
                break;
        }
    }

    public PingBuffer(int index, int kind, Object data) {
        this.kind = kind;
        this.data = data;
        this.index = index;
    }

    // Reads a length-prefixed variable-size integer; the leading bit pattern gives the byte count.
    public long readVarint(J_2 input) {
        // A first byte of 0 has no marker bit and returns Long.MIN_VALUE without reading further.
        // Reads of up to 8 bytes stay within the 8-byte buffer.
        Zv buffer = (Zv) data;
        byte[] bytes = buffer.a;
        input.h(bytes, 0, 1, false);
        int first = buffer.a[0] & 0xff;
        if (first != 0) {
            int mask = 128;
            int extraBytes = 0;
            int length;
            while (true) {
                // The position of the highest set bit gives the total length. For example, 0x40
                // gives length 2: one extra byte follows, and 0x40 is cleared from the value.
                length = extraBytes + 1;
                if ((first & mask) != 0) {
                    break;
                }
                mask >>= 1;
                extraBytes = length;
            }
            int value = first & ~mask;
            input.h(buffer.a, 1, extraBytes, false);
            int i = 0;
            while (i < extraBytes) {
                i++;
                // Bytes are big-endian. The value is an int, so lengths over 4 bytes overflow
                // before the result is widened to long.
                value = (buffer.a[i] & 0xff) + (value << 8);
            }
            // index counts the bytes consumed across calls.
            index += length;
            return value;
        }
        return Long.MIN_VALUE;
    }

    // Remembers the hashes of the last five values; returns false for a repeated value.
    public synchronized boolean recordIfNew(String value) {
        // Compares hashes only, so two different strings with the same hashCode count as a repeat.
        // The initial zeros also match any string whose hash is 0.
        int[] hashes = (int[]) data;
        for (int hash : hashes) {
            if (hash == value.hashCode()) {
                return false;
            }
        }
        ((int[]) data)[index++] = value.hashCode();
        // Wraps the write position so that the oldest of the five slots is overwritten next.
        index %= 5;
        return true;
    }

    @Override
    public void r(Throwable th) {
        zzv.zzp().h("BufferingUrlPinger.attributionReportingManager", th);
    }

    @Override
    public void a(Object obj) {
        // If qc.i0 is false, the URL is pinged directly. Otherwise it is queued as an Rw that
        // carries index and the current timestamp.
        String url = (String) obj;
        eD target = (eD) data;
        QC qc = target.a;
        if (!qc.i0) {
            xE pinger = target.c;
            bE extras = target.e;
            pinger.a(url, qc.x0, extras);
        } else {
            String name = target.b.b;
            tE tEVar = target.d;
            tEVar.getClass();
            long timestamp = zzv.zzC().a();
            Rw rw = new Rw(index, timestamp, name, url);
            Qw qw = tEVar.a;
            qw.getClass();
            qw.c(new Oj(qw, 9, rw));
        }
    }

    @Override
    public String toString() {
        switch (kind) {
            case 1:
                return (String) data + "(" + index + ")";
            default:
                return super.toString();
        }
    }
}
