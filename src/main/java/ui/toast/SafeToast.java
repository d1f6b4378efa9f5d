package ui.toast;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * A toast for API 25, where showing a toast whose window token has gone stale throws
 * BadTokenException. The toast's view gets a context (ToastContextWrapper) whose window manager
 * swallows that exception.
 */
public final class SafeToast {
    /** 1 after the last wrapContext swapped the view's context, -1 if it could not, 0 before. */
    public static int status;

    public final Context context;
    public final Toast toast;

    public SafeToast(Context context, Toast toast) {
        this.context = context;
        this.toast = toast;
    }

    /** Makes the view use the given context, which the toast asks for its window manager. */
    public static void wrapContext(View view, Context context) {
        try {
            Field field = View.class.getDeclaredField("mContext");
            field.setAccessible(true);
            field.set(view, context);
            status = 1;
        } catch (Throwable th) {
            // Without the swap the toast is shown as a plain toast.
            status = -1;
        }
    }

    public void show() {
        toast.show();
    }
}
