/*
 * Watches shared preferences and, when the IABTCF_TCString key changes, logs it and reschedules
 * the owner's delayed task 500 ms out. Because schedule cancels first, a burst of changes
 * collapses into one pending post 500 ms after the last change.
 */
package app.dispatch;

import android.content.SharedPreferences;

import util.Preconditions;

public final class TcfPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public AppController owner;

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        String targetKey = "IABTCF_TCString";
        boolean isTcfKey = targetKey.equals(key);
        if (isTcfKey) {
            String message = "IABTCF_TCString change picked up in listener.";
            this.owner.getLogger().info.log(message);
            DelayedTask delayedTask = this.owner.delayedTask;
            Preconditions.checkNotNull(delayedTask);
            delayedTask.schedule(500L);
        }
    }
}
