package app.text;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Background part of the "server lookup" switch: asks the app's server API (remote config
 * api_url) whether it answers. Returns the API address when it does, null otherwise.
 */
public final class StringTemplates implements Callable<String> {
    @Override
    public String call() {
        String apiUrl = FirebaseRemoteConfig.getInstance().getString("api_url");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(apiUrl).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("HEAD");
            try {
                connection.getResponseCode();
            } finally {
                connection.disconnect();
            }
            return apiUrl;
        } catch (IOException e) {
            return null;
        }
    }
}
