/*
 * Helpers that run work without letting exceptions escape: each one catches Exception and reports
 * it to Crashlytics. callSafely returns the callable's result, or null on failure. The dialog and
 * fragment helpers first check that the hosting activity is neither destroyed nor finishing, then
 * post the work to its UI thread.
 */
package app.misc;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import ui.UiRunnable;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.Callable;
import java.util.function.Consumer;

public final class SafeRunner {
    public static <T> T callSafely(Callable<T> callable) {
        // null is also returned when the callable itself returns null, so callers cannot tell
        // success from failure by the value alone.
        T result = null;
        try {
            result = callable.call();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return result;
    }

    public static void showDialog(AlertDialog.Builder builder) {
        runOnUiThreadSafely(builder, (new FragmentConsumer()));
    }

    public static void runOnUiThreadSafely(AlertDialog.Builder builder, Consumer<AlertDialog> fragmentConsumer) {
        try {
            // Unwrap the builder's context until the hosting activity is reached
            Context mContext = builder.getContext();
            // A context that is neither an Activity nor a ContextWrapper ends the loop early; the
            // check below then returns without showing anything.
            while (mContext instanceof ContextWrapper && !(mContext instanceof Activity)) {
                mContext = ((ContextWrapper) mContext).getBaseContext();
            }
            if (!(mContext instanceof Activity)) {
                return;
            }
            // Only exceptions raised before or during posting are caught here; failures later
            // inside the posted UiRunnable run on the UI thread, outside this try block.
            if (!(((Activity) mContext).isDestroyed())) {
                if (!(((Activity) mContext).isFinishing())) {
                    ((Activity) mContext).runOnUiThread(new UiRunnable(fragmentConsumer, 3, builder));
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Commits the fragment on the activity's UI thread; any exception is reported instead of thrown.
     *
     * @param activity The fragment's activity
     * @param f The fragment
     * @param tag The transaction tag
     */
    public static void commitFragmentSafely(FragmentActivity activity, DialogFragment f, String tag) {
        try {
            // A null activity is ignored without any report.
            if (activity != null && !(activity.isDestroyed()) && !(activity.isFinishing())) {
                activity.runOnUiThread(new DeferredAction(activity, f, tag, 0));
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
