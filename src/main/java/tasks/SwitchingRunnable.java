package tasks;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONObject;

import app.extras.AppSettings;
import app.extras.UpdateInfo;
import okhttp3.Request;
import okhttp3.Response;
import pw.velnerio.vpnapp.app.MainApp;

/**
 * Kind 4, the only kind: loads the release info of UpdateInfo on a worker thread. The remote
 * "release_info_url" answers JSON such as {"version_code": 471, "motd": "..."}. A version code
 * above this build (470) that was not announced yet (au_version_consumed) is stored as
 * au_version_code, a non-empty message as au_motd_msg; both also go into the UpdateInfo, so the
 * next attach of the main screen shows them. Any failure leaves everything as it was.
 */
public final class SwitchingRunnable implements Runnable {
    public final UpdateInfo updateInfo;
    public final int kind;
    public final AppSettings prefs;

    public SwitchingRunnable(final UpdateInfo updateInfo, final int kind, final AppSettings prefs) {
        this.updateInfo = updateInfo;
        this.kind = kind;
        this.prefs = prefs;
    }

    @Override
    public final void run() {
        try {
            final Request request = new Request.Builder()
                    .url(FirebaseRemoteConfig.getInstance().getString("release_info_url"))
                    .build();
            try (Response response = MainApp.withTimeout(20000).newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    return;
                }
                final JSONObject json = new JSONObject(response.body().string());
                final int versionCode = json.optInt("version_code", 0);
                if (versionCode > 470 && versionCode > this.prefs.preferences.getInt("au_version_consumed", 0)) {
                    this.prefs.putInt("au_version_code", versionCode);
                    this.updateInfo.newVersionAvailable = true;
                }
                final String motd = json.optString("motd", "");
                // A message is stored once: the presenter removes it when it shows it.
                if (!motd.isEmpty() && !motd.equals(this.prefs.preferences.getString("au_motd_loaded", null))) {
                    this.prefs.putString("au_motd_loaded", motd);
                    this.prefs.putString("au_motd_msg", motd);
                    this.updateInfo.motd = motd;
                }
            }
        } catch (Exception e) {
            UpdateInfo.log.getClass();
        }
    }
}
