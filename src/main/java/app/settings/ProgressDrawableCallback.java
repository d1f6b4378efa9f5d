package app.settings;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs the animation steps of the support dialog's spinner on the main thread until the button
 * that shows it takes the drawable over.
 */
public final class ProgressDrawableCallback implements Drawable.Callback {
    /**
     * The main looper runs the steps on the main thread, whatever thread schedules them.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void invalidateDrawable(Drawable who) {
        // Nothing draws the spinner before its button does.
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        // who is the token, so unscheduleDrawable removes only this drawable's steps.
        handler.postAtTime(what, who, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        handler.removeCallbacks(what, who);
    }
}
