/*
 * Wraps a context so that adding a toast's window cannot crash the app. getApplicationContext
 * returns a WindowSafeContext, whose window service is a SafeWindowManager. Its addView swallows
 * BadTokenException and records any other Throwable to Crashlytics, while the other methods
 * forward to the real manager unchanged.
 */
package ui.toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import logging.Logger;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Region;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public final class ToastContextWrapper extends ContextWrapper {

    public ToastContextWrapper(Context base) {
        super(base);
    }

    @Override
    public Context getApplicationContext() {
        // A new wrapper is built on each call around the base's application context, so code
        // asking this wrapper for its application context still gets the guarded window service.
        return new WindowSafeContext(getBaseContext().getApplicationContext());
    }

    public static final class WindowSafeContext extends ContextWrapper {

        public WindowSafeContext(Context base) {
            super(base);
        }

        @Override
        public Object getSystemService(String name) {
            // Only the window service is replaced, with a new SafeWindowManager on each lookup;
            // every other service comes straight from the base context.
            return Context.WINDOW_SERVICE.equals(name)
                    ? new SafeWindowManager((WindowManager) getBaseContext().getSystemService(name))
                    : super.getSystemService(name);
        }
    }

    public static final class SafeWindowManager implements WindowManager {

        public static final Logger logger = Logger.getLogger(SafeWindowManager.class);

        public final WindowManager delegate;

        public SafeWindowManager(WindowManager delegate) {
            this.delegate = delegate;
        }

        @Override
        public void addView(View view, ViewGroup.LayoutParams layoutParams) {
            // Only addView is guarded. removeView, removeViewImmediate and updateViewLayout
            // forward directly, so their exceptions still reach the caller.
            try {
                delegate.addView(view, layoutParams);
            } catch (BadTokenException e) {
                // a bad window token is swallowed silently
            } catch (Throwable t) {
                // The failure is recorded, not rethrown, so the caller goes on as though the view
                // was added.
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        }

        @Override
        public Display getDefaultDisplay() {
            return delegate.getDefaultDisplay();
        }

        @Override
        public void removeViewImmediate(View view) {
            delegate.removeViewImmediate(view);
        }

        @Override
        public void removeView(View view) {
            delegate.removeView(view);
        }

        @Override
        public void updateViewLayout(View view, ViewGroup.LayoutParams layoutParams) {
            delegate.updateViewLayout(view, layoutParams);
        }

        public void requestAppKeyboardShortcuts(KeyboardShortcutsReceiver receiver, int deviceId) {
            delegate.requestAppKeyboardShortcuts(receiver, deviceId);
        }

        public Region getCurrentImeTouchRegion() {
            return delegate.getCurrentImeTouchRegion();
        }
    }
}
