package app.callbacks;

import android.text.TextUtils;

/** Text helpers of the main screen. */
public final class Texts {
    private Texts() {
    }

    /** The saved text when it is not empty (a restored "last updated" line), else the current one. */
    public static CharSequence merge(CharSequence saved, CharSequence current) {
        // A null or empty saved text both fall back to current.
        return TextUtils.isEmpty(saved) ? current : saved;
    }
}
