package app.callbacks;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import pw.velnerio.vpnapp.R;
import pw.velnerio.vpnapp.app.MainApp;

/** Sends the app's name and version ("VPN Servers/47") as the User-Agent of every request. */
public final class UserAgentInterceptor implements Interceptor {
    public volatile String userAgent;

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Built lazily on the first request. Two threads may both build it, which only repeats the
        // same work.
        if (this.userAgent == null) {
            this.userAgent = buildUserAgent(MainApp.appContext);
        }
        // header replaces any User-Agent already set on the request.
        Request request = chain.request().newBuilder().header("User-Agent", this.userAgent).build();
        return chain.proceed(request);
    }

    public static String buildUserAgent(Context context) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package gives version "0", for example "VPN Servers/0".
            version = "0";
        }
        return context.getString(R.string.app_name) + "/" + version;
    }
}
