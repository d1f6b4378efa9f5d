package workers;

import android.os.AsyncTask;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.TimeZone;

import okhttp3.Request;
import okhttp3.Response;
import pw.velnerio.vpnapp.R;
import pw.velnerio.vpnapp.app.MainApp;

/**
 * Downloads the speed-test file (remote config "speed_test_url_<region>", 128 KiB) and reports the
 * KiB received and the download speed in KiB/s while it runs and once it is done.
 */
public final class SpeedTask extends AsyncTask<Void, SpeedTask.SpeedResult, SpeedTask.SpeedResult> {
    /** Timeout in ms for the download. */
    public static final int TIMEOUT = 10000;

    public WeakReference<SpeedListener> callback;

    public interface SpeedListener {
        void onProgress(SpeedResult result);

        /** result is null when the download failed. */
        void onFinished(SpeedResult result);
    }

    public static final class SpeedResult {
        /** KiB/s */
        public final long speed;
        /** KiB received */
        public final long progress;
        /** the label shown before the speed */
        public final int messageRes;

        public SpeedResult(long speed, long progress, int messageRes) {
            this.speed = speed;
            this.progress = progress;
            this.messageRes = messageRes;
        }
    }

    /**
     * The test server nearest to the device's time zone: "eu" for Europe and Africa, "us" for the
     * Americas, "as" for Asia, and "sg" (the app's own server) for everything else.
     */
    public static String region() {
        String zone = TimeZone.getDefault().getID();
        if (zone.startsWith("Europe/") || zone.startsWith("Africa/") || zone.startsWith("Atlantic/")) {
            return "eu";
        }
        if (zone.startsWith("America/")) {
            return "us";
        }
        if (zone.startsWith("Asia/")) {
            return "as";
        }
        return "sg";
    }

    @Override
    protected SpeedResult doInBackground(Void... voids) {
        try {
            String url = FirebaseRemoteConfig.getInstance().getString("speed_test_url_" + region());
            Request request = new Request.Builder().url(url).build();
            try (Response response = MainApp.withTimeout(TIMEOUT).newCall(request).execute()) {
                if (response.code() != 200) {
                    return null;
                }
                // Timed from the reply's headers, so only the transfer itself counts.
                long start = System.nanoTime();
                long bytes = 0;
                long reported = -1;
                InputStream in = response.body().byteStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (isCancelled()) {
                        return null;
                    }
                    bytes += read;
                    long kib = bytes / 1024;
                    if (kib != reported) {
                        reported = kib;
                        publishProgress(result(bytes, start));
                    }
                }
                return result(bytes, start);
            }
        } catch (Exception e) {
            return null;
        }
    }

    static SpeedResult result(long bytes, long start) {
        long millis = Math.max(1L, (System.nanoTime() - start) / 1000000L);
        return new SpeedResult(bytes * 1000L / 1024L / millis, bytes / 1024L, R.string.label_speed);
    }

    @Override
    protected void onProgressUpdate(SpeedResult... values) {
        SpeedListener listener = callback == null ? null : callback.get();
        if (listener != null) {
            listener.onProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(SpeedResult result) {
        SpeedListener listener = callback == null ? null : callback.get();
        if (listener != null) {
            listener.onFinished(result);
        }
    }
}
