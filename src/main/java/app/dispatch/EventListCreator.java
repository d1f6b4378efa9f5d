/*
 * Rebuilds a zzor from a parcel by reading field headers until the data position reaches the bound
 * returned at the start. Field 1 supplies the list, and every other header is handed to
 * SafeParcelReader.t. newArray supplies typed arrays for the Parcelable.Creator contract.
 */
package app.dispatch;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.measurement.internal.zzon;
import com.google.android.gms.measurement.internal.zzor;

import java.util.ArrayList;

public final class EventListCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.u(parcel);
        // Stays null if field 1 never appears, so zzor can be built with a null list; if field 1
        // appears twice, the later list wins.
        ArrayList arrayList = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header hold the field id; only field 1 is known.
            if (((char) header) != 1) {
                SafeParcelReader.t(parcel, header);
            } else {
                arrayList = SafeParcelReader.k(parcel, header, zzon.CREATOR);
            }
        }
        SafeParcelReader.l(parcel, end);
        return new zzor(arrayList);
    }

    @Override
    public final Object[] newArray(int i) {
        // Every slot of the returned array starts out null.
        return new zzor[i];
    }
}
