package workers;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import app.misc.NetworkProbe;
import geo.IpInfo;

/** Looks up this device's public IP and country (remote config "ip_url") and reports them. */
public final class LoadTask extends AsyncTask<Void, Void, String[]> {
    /** Timeout in ms for the lookup, the same as the shared client's. */
    public static final int TIMEOUT = 5000;

    public WeakReference<LoadCallback> callback;

    public interface LoadCallback {
        void onLoadFinished(String ip, String country);
    }

    @Override
    protected String[] doInBackground(Void... voids) {
        try {
            IpInfo info = NetworkProbe.fetchIpInfo(TIMEOUT);
            return new String[]{info.address, info.country};
        } catch (Exception e) {
            // No answer: the ip is null, and the country is the same "unknown" as for a bad answer.
            return new String[]{null, "ZZ"};
        }
    }

    @Override
    protected void onPostExecute(String[] result) {
        LoadCallback listener = callback == null ? null : callback.get();
        if (listener != null) {
            listener.onLoadFinished(result[0], result[1]);
        }
    }
}
