/*
 * Loads cached update state from settings when constructed: a stored version code above 470 marks
 * a new version, and the stored message of the day is kept. When a refresh is due, it starts one
 * on the shared thread pool.
 */
package app.extras;

import android.os.AsyncTask;

import logging.Logger;
import app.misc.NetworkProbe;
import pw.velnerio.vpnapp.app.MainActivity;
import tasks.SwitchingRunnable;

public final class UpdateInfo {
    public final AppSettings prefs;
    public static final Logger log = Logger.getLogger(UpdateInfo.class);
    public String motd;
    public boolean newVersionAvailable;

    public UpdateInfo(final MainActivity mainActivity, AppSettings prefs_) {
        this.prefs = prefs_;
        this.newVersionAvailable = this.prefs.preferences.getInt("au_version_code", 470) > 470;
        this.motd = this.prefs.preferences.getString("au_motd_msg", null);
        // Reload at most every 12 hours, and only when online.
        if (this.prefs.preferences.getLong("au_load_time", 0) < System.currentTimeMillis() - 43200000 && NetworkProbe.isNetworkAvailable(mainActivity)) {
            // The time is stamped before the task runs, so a failed refresh still waits the full
            // interval.
            this.prefs.putLong("au_load_time", System.currentTimeMillis());
            log.getClass();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new SwitchingRunnable(this, 4, prefs_));
        }
    }
}
