/*
 * Caches one boolean stored in SharedPreferences under a non-empty key. The first getValue reads
 * the stored value, or the default, and later reads return the cached field. setValue writes
 * through apply and updates the cache at once.
 */
package app.dispatch;

import android.content.SharedPreferences;

public final class BooleanPreference {
    public boolean initialized;
    public final PreferenceStore store;
    public final String key;
    public final boolean defaultValue;
    public boolean value;

    public BooleanPreference(PreferenceStore store, String key, boolean defaultValue) {
        this.store = store;
        validation.Checks.checkNotEmpty(key);
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public final void setValue(boolean n) {
        SharedPreferences.Editor edit = this.store.getPreferences().edit();
        edit.putBoolean(this.key, n);
        edit.apply();
        this.value = n;
    }

    public final boolean getValue() {
        if (!this.initialized) {
            this.initialized = true;
            this.value = this.store.getPreferences().getBoolean(this.key, this.defaultValue);
        }
        return this.value;
    }
}
