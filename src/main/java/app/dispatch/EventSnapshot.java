/*
 * Plain holder for an event's name, origin, parameters and timestamp. fromEvent reads these from a
 * zzbl, and toEvent builds a new zzbl from them, so one can be turned into the other and back.
 */
package app.dispatch;

import android.os.Bundle;

import com.google.android.gms.measurement.internal.zzbg;
import com.google.android.gms.measurement.internal.zzbl;

public final class EventSnapshot {
    public long timestampMillis;
    public Bundle params;
    public String name;
    public String origin;

    public static EventSnapshot fromEvent(zzbl event) {
        String name = event.zza;
        String origin = event.zzc;
        Bundle params = event.zzb.S();
        long timestamp = event.zzd;
        EventSnapshot snapshot = new EventSnapshot();
        snapshot.name = name;
        snapshot.origin = origin;
        snapshot.params = params;
        snapshot.timestampMillis = timestamp;
        return snapshot;
    }

    /**
     * Wraps a new Bundle built from the stored params, so changing keys on the returned event's
     * bundle does not change this snapshot's params.
     */
    public final zzbl toEvent() {
        Bundle paramsCopy = new Bundle(this.params);
        zzbg parcelable = new zzbg(paramsCopy);
        return new zzbl(this.name, parcelable, this.origin, this.timestampMillis);
    }

    @Override
    public final String toString() {
        // Uses String.valueOf, so a null params prints as "null" rather than throwing. The
        // timestamp is left out of the text.
        String paramsDump = String.valueOf(this.params);
        return "origin=" + this.origin + ",name=" + this.name + ",params=" + paramsDump;
    }
}
