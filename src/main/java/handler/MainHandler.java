/*
 * An Android Handler bound to a caller-supplied Looper, with no behaviour of its own.
 */
package handler;

import android.os.Handler;
import android.os.Looper;

public final class MainHandler extends Handler {
    public MainHandler(Looper looper) {
        super(looper);
    }
}
