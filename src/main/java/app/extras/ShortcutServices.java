/*
 * Holds the application context and, from API 25 (N_MR1), the system ShortcutManager. On older
 * releases shortcutManager stays null, so callers must check it before use.
 */
package app.extras;

import android.content.Context;
import android.content.pm.ShortcutManager;
import android.os.Build;

import app.base.ComponentHost;

public final class ShortcutServices {

    public final Context appContext;
    public final ShortcutManager shortcutManager;

    public ShortcutServices(final ComponentHost ctx) {
        appContext = ctx.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            shortcutManager = appContext.getSystemService(ShortcutManager.class);
        }
        else {
            shortcutManager = null;
        }
    }

}
