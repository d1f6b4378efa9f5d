/*
 * Static helpers over ShortcutManager; setShortcuts replaces the app's dynamic shortcuts with the
 * given list.
 */
package app.extras;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import java.util.List;

public final class ShortcutUtils {

    public static void reset() {
    }

    public static void setShortcuts(ShortcutManager shortcutManager, List<ShortcutInfo> shortcuts) {
        shortcutManager.setDynamicShortcuts(shortcuts);
    }

}
