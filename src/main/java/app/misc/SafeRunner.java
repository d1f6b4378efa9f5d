package app.misc;

import crashreport.CrashReporter;

import ui.UiRunnable;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.concurrent.Callable;
import java.util.function.Consumer;

public final class SafeRunner {
    /**
     * Exceptions are reported, not thrown, and null comes back, exactly as for a callable that
     * returns null. Errors are not caught.
     */
    public static <T> T callSafely(Callable<T> callable) {
        T result = null;
        try {
            result = callable.call();
        } catch (Exception e) {
            CrashReporter.getInstance().report(e);
        }
        return result;
    }

    public static void showDialog(androidx.appcompat.app.f.a_2 builder) {
        runOnUiThreadSafely(builder, (new FragmentConsumer()));
    }

    public static void runOnUiThreadSafely(androidx.appcompat.app.f.a_2 builder, Consumer<androidx.appcompat.app.f> fragmentConsumer) {
        try {
            // Unwrap the builder's context until the hosting activity is reached
            Context mContext = builder.a.a;
            // Stops at the first Activity, or at a context that is not a ContextWrapper.
            while (mContext instanceof ContextWrapper && !(mContext instanceof Activity)) {
                mContext = ((ContextWrapper) mContext).getBaseContext();
            }
            // Without a hosting activity nothing runs and nothing is reported.
            if (!(mContext instanceof Activity)) {
                return;
            }
            // Nothing is posted to a destroyed or finishing activity. These checks run at posting
            // time only.
            if (!(((Activity) mContext).isDestroyed())) {
                if (!(((Activity) mContext).isFinishing())) {
                    ((Activity) mContext).runOnUiThread(new UiRunnable(fragmentConsumer, 3, builder));
                }
            }
        } catch (Exception e) {
            CrashReporter.getInstance().report(e);
        }
    }

    /**
     * Commits the fragment on the activity's UI thread; any exception is reported instead of thrown.
     *
     * @param activity The fragment's activity
     * @param f The fragment
     * @param tag The transaction tag
     */
    public static void commitFragmentSafely(androidx.fragment.app.g_2 activity, androidx.fragment.app.c_2 f, String tag) {
        try {
            // A null, destroyed or finishing activity is skipped silently.
            if (activity != null && !(activity.isDestroyed()) && !(activity.isFinishing())) {
                activity.runOnUiThread(new DeferredAction(activity, f, tag, 0));
            }
        } catch (Exception e) {
            CrashReporter.getInstance().report(e);
        }
    }
}
