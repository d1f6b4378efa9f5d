/*
 * Rebuilds a zzog from a SafeParcel-encoded Parcel by reading field headers until the end offset.
 * Field 1 is the string, 2 the long and 3 the int, and unknown ids are skipped, so absent fields
 * keep null, 0 and 0.
 */
package app.dispatch;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.measurement.internal.zzog;

public final class ValueParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.u(parcel);
        long longField = 0;
        int intField = 0;
        String stringField = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header hold the field id; the cast to char keeps just those
            // bits.
            char fieldId = (char) header;
            if (fieldId == 1) {
                stringField = SafeParcelReader.g(parcel, header);
            } else if (fieldId == 2) {
                longField = SafeParcelReader.q(parcel, header);
            } else if (fieldId != 3) {
                // Unknown field ids are skipped by their encoded size, which leaves any values
                // already read unchanged.
                SafeParcelReader.t(parcel, header);
            } else {
                intField = SafeParcelReader.p(parcel, header);
            }
        }
        SafeParcelReader.l(parcel, end);
        return new zzog(intField, stringField, longField);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzog[i];
    }
}
