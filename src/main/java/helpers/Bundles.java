package helpers;

import android.os.Bundle;

public final class Bundles {
    /** A Bundle holding one String. */
    public static Bundle of(String key, String value) {
        // Capacity 1, since exactly one entry is put. The key and value are stored as given.
        Bundle bundle = new Bundle(1);
        bundle.putString(key, value);
        return bundle;
    }
}
