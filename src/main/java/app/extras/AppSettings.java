/*
 * Wraps the default shared preferences of the host's application context, and exposes that context
 * and its resources for other classes to read directly. A key can be a string resource id, which
 * is resolved through the context, or a literal string. A resource id and the literal text it
 * resolves to therefore address the same entry.
 */
package app.extras;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import app.base.ComponentHost;

public final class AppSettings {
    public final Context context;
    public final SharedPreferences preferences;
    public final Resources resources;

    public AppSettings(final ComponentHost host) {
        super();
        this.context = host.getApplicationContext();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.resources = this.context.getResources();
    }

    public final boolean getBoolean(final int resId, final boolean defaultValue) {
        return this.preferences.getBoolean(this.context.getString(resId), defaultValue);
    }

    public final void setBooleanByResId(final int resId, final boolean value) {
        this.putBoolean(this.context.getString(resId), value);
    }

    /**
     * Each put opens its own editor and calls apply, which writes in the background, so
     * consecutive puts are separate commits.
     */
    public final void putBoolean(final String key, final boolean value) {
        this.preferences.edit().putBoolean(key, value).apply();
    }

    public final void putInt(final String key, final int value) {
        this.preferences.edit().putInt(key, value).apply();
    }

    public final void putLong(final String key, final long value) {
        this.preferences.edit().putLong(key, value).apply();
    }

    public final void putString(final String key, final String value) {
        this.preferences.edit().putString(key, value).apply();
    }
}
