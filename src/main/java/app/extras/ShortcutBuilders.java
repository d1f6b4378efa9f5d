/*
 * Starts a ShortcutInfo builder for a context, always with the fixed id "shortcut".
 */
package app.extras;

import android.content.Context;
import android.content.pm.ShortcutInfo;

public final class ShortcutBuilders {

    public static ShortcutInfo.Builder createBuilder(final Context context) {
        return new ShortcutInfo.Builder(context, "shortcut");
    }

}
