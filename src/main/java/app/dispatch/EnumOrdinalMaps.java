package app.dispatch;

import androidx.datastore.preferences.protobuf.r_2;

/**
 * Holds two int tables, sized from r_2.b(5) and r_2.b(7), that map each index from 1 upward to
 * itself.
 */
public final class EnumOrdinalMaps {
    public static final int[] smallMap;
    public static final int[] largeMap;

    static {
        // Index 0 is never written, so it stays 0.
        smallMap = new int[r_2.b(5).length];
        // If the field error is thrown, the entries already written stay and the rest remain 0.
        try {
            smallMap[1] = 1;
            smallMap[2] = 2;
            smallMap[3] = 3;
            smallMap[4] = 4;
        }
        catch (NoSuchFieldError e) {
            // Skipped
        }
        
        // Filled in the same way as smallMap, through index 6.
        largeMap = new int[r_2.b(7).length];
        try {
            largeMap[1] = 1;
            largeMap[2] = 2;
            largeMap[3] = 3;
            largeMap[4] = 4;
            largeMap[5] = 5;
            largeMap[6] = 6;
        }
        catch (NoSuchFieldError e) {
            // Skipped
        }
    }
}
