/*
 * Shows toasts from text or a string resource, ignoring a null context or an empty message. On API
 * 25 (N_MR1) the toast's view is given a ToastContextWrapper and shown through SafeToast; other
 * versions show a plain toast on the application context. Exceptions while showing are recorded to
 * Crashlytics instead of thrown.
 */
package ui.toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

final public class Toaster {

    /** {@code duration} is one of the {@code Toast.LENGTH} constants. */
    public static void showResourceToast(final Context context, int resId, int duration) {
        if (context == null) {
            return;
        }
        // getText keeps styled text. It runs outside showToast's try block, so an unknown resId
        // throws to the caller.
        final CharSequence message = context.getResources().getText(resId);
        showToast(context, message, duration);
    }

    /** {@code duration} is one of the {@code Toast.LENGTH} constants. */
    public static void showToast(final Context c, final CharSequence message, int duration) {
        // A null context, null message or empty message returns without showing anything.
        if (c != null && message != null && message.length() != 0) {
            try {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                    final Context context = c.getApplicationContext();
                    int status = SafeToast.status;
                    Toast toast = Toast.makeText(context, message, duration);
                    SafeToast.wrapContext(toast.getView(), new ToastContextWrapper(context));
                    new SafeToast(context, toast).show();
                } else {
                    Toast.makeText(c.getApplicationContext(), message, duration).show();
                }
            } catch (Exception e) {
                // Before reporting, the failed message text is logged.
                FirebaseCrashlytics reporter = FirebaseCrashlytics.getInstance();
                String text = message.toString();
                reporter.log(text);
                reporter.recordException(e);
            }
        }
    }
}
