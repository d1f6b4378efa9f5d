// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig), which
// no package registry here serves. It keeps the in-app defaults, the fetched and the active values in
// memory. There is no Firebase server: fetch() reads the "server" values from the JSON object file
// named by the system property vpnapp.remoteconfig, and fails like an offline fetch when it is unset.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class FirebaseRemoteConfig {
    /** System property with the path of the JSON object file that fetch() reads. */
    public static final String FETCH_FILE_PROPERTY = "vpnapp.remoteconfig";

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    public final Map<String, String> defaults = new HashMap<>();
    /** Values of the last fetch that activate() has not made active yet, or null. */
    public Map<String, String> fetched;
    public Map<String, String> active = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Replaces the defaults; byte arrays become Strings, all other values their toString(). */
    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        this.defaults.clear();
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            Object value = entry.getValue();
            this.defaults.put(entry.getKey(),
                    value instanceof byte[] ? new String((byte[]) value) : value.toString());
        }
        return Tasks.forResult(null);
    }

    /** Makes the fetched values active; true when there were fetched values not yet active. */
    public synchronized Task<Boolean> activate() {
        if (fetched == null) {
            return Tasks.forResult(false);
        }
        active = fetched;
        fetched = null;
        return Tasks.forResult(true);
    }

    /** Reads the file on every call (no fetch cache), so the interval is not used. */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        String path = System.getProperty(FETCH_FILE_PROPERTY);
        if (path == null) {
            // The real library fails a fetch with a FirebaseRemoteConfigException subclass, not a
            // bare IOException.
            return Tasks.forException(new IOException("no network: " + FETCH_FILE_PROPERTY + " is not set"));
        }
        Map<String, String> values = new HashMap<>();
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            JSONObject json = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, json.getString(key));
            }
        } catch (IOException | JSONException e) {
            return Tasks.forException(e);
        }
        synchronized (this) {
            fetched = values;
        }
        return Tasks.forResult(null);
    }

    /** The active value, else the default, else "". */
    public synchronized String getString(String key) {
        String value = active.get(key);
        if (value != null) {
            return value;
        }
        value = defaults.get(key);
        return value != null ? value : "";
    }

    /** The first active or default value that is a long, else 0. */
    public synchronized long getLong(String key) {
        Long value = asLong(active.get(key));
        if (value == null) {
            value = asLong(defaults.get(key));
        }
        return value != null ? value : 0L;
    }

    private static Long asLong(String value) {
        if (value == null) {
            return null;
        }
        try {
            return Long.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
