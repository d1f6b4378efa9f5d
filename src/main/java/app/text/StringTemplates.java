package app.text;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.Request;
import okhttp3.Response;
import pw.velnerio.vpnapp.app.MainApp;

/**
 * Background part of the "server lookup" switch: asks the app's server API (remote config
 * api_url) whether it answers. Returns the API address when it does, null otherwise.
 */
public final class StringTemplates implements Callable<String> {
    @Override
    public String call() {
        String apiUrl = FirebaseRemoteConfig.getInstance().getString("api_url");
        // A HEAD request with a 5000 ms timeout. Any HTTP status, an error status included, counts
        // as an answer; only a failed call reaches the catch.
        try (Response response = MainApp.withTimeout(5000).newCall(new Request.Builder().url(apiUrl).head().build()).execute()) {
            return apiUrl;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
