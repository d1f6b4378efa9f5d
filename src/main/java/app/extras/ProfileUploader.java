/*
 * Sends a signed JSON state report to a server whose base URL comes from Firebase Remote Config.
 * postState serializes cfg and profileState, signs the body with HMAC-SHA256 and posts it with a
 * shared HTTP client.
 */
package app.extras;

import android.content.Context;

import java.io.IOException;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.ComponentHost;
import app.misc.Encodings;
import app.misc.PingBuffer;
import logging.Logger;
import pw.velnerio.vpnapp.app.MainApp;
import app.lifecycle.ServiceLifecycle;

public final class ProfileUploader implements ServiceLifecycle {
    public final Logger log = Logger.forClass(ProfileUploader.class);

    public ProfileUploader(final ComponentHost ctx, final ComponentHost parent) {
        appContext = ctx.getApplicationContext();
        parent.register(this);
    }

    /**
     * Blocks the calling thread for one second and then for a synchronous call, so it belongs off
     * the main thread. A JSON error returns before sending; network errors and the response status
     * are ignored.
     */
    public void postState(String url, final String cfg, final String profileState) {
        log.getClass();
        String str = null;
        try {
            final JSONObject json = new JSONObject();
            json.put("crc", cfg);
            json.put("state", profileState);
            str = json.toString();
        } catch (JSONException ignored) {
        }
        if (str == null) {
            return;
        }

        try {
            Thread.sleep(1000);
        } catch (InterruptedException ignored) {
            // Restores the interrupt flag and goes on with the request rather than dropping it.
            Thread.currentThread().interrupt();
        }

        // The same string str is both signed here and sent as the body below, with the signature
        // in the X-Data-Sign header; the key comes from keyBytes through xorDecode and
        // decodeReversedBase64.
        final String signature = Encodings.hmacSha256(Encodings.decodeReversedBase64(Encodings.xorDecode(keyBytes)), str);


        final Request.Builder builder = new Request.Builder();
        // url is appended unchanged to the Remote Config value "api_url".
        builder.url(FirebaseRemoteConfig.getInstance().getString("api_url") + url);
        builder.post(RequestBody.create(str, MediaType.get("application/json; charset=utf-8")));
        builder.addHeader("X-Data-Sign", signature);
        final Request request = builder.build();

        try {
            // Closing the response releases the connection; its body is never read.
            MainApp.ClientHolder.client.newCall(request).execute().close();
        } catch (IOException ignored) {
        }
    }

    public Context appContext;

    @Override
    public void destroy() {
        log.getClass();
        appContext = null;
    }

    public static final class ClientHolder {
        public static final PingBuffer client = new PingBuffer(0);
    }

    // Encoded key for the request signature.
    public static final byte[] keyBytes = {
            0, 0, 0, 0, 0, 0, 0, 0
    };

}
