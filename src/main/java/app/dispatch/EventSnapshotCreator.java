/*
 * Rebuilds a zzae from a parcel by reading fields tagged 1, 2 and 3. Any tag it does not know is
 * passed to t, so later fields do not break reading.
 */
package app.dispatch;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.measurement.internal.zzae;

public final class EventSnapshotCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The loop reads fields until the parcel position reaches n.
        int n = SafeParcelReader.u(parcel);
        // A field that is missing from the parcel leaves its value at 0.
        long secondTimeMillis = 0L;
        long originTimeMillis = 0L;
        int count = 0;
        while (parcel.dataPosition() < n) {
            int header = parcel.readInt();
            // Only the low 16 bits of the header are used as the field tag.
            char c = (char) header;
            if (c == 1) {
                originTimeMillis = SafeParcelReader.q(parcel, header);
            } else if (c == 2) {
                count = SafeParcelReader.p(parcel, header);
            } else if (c == 3) {
                secondTimeMillis = SafeParcelReader.q(parcel, header);
            } else {
                SafeParcelReader.t(parcel, header);
            }
        }
        // Called with the same n after the loop ends.
        SafeParcelReader.l(parcel, n);
        // The constructor order is count, then tag 1, then tag 3. For example, tags 1=5, 2=7 and
        // 3=9 give zzae(7, 5, 9).
        return new zzae(count, originTimeMillis, secondTimeMillis);
    }

    @Override
    public final Object[] newArray(int n) {
        return new zzae[n];
    }
}
