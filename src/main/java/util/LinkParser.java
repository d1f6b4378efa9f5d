package util;

import android.content.Intent;
import android.net.Uri;

import java.util.List;

/** Reads the server id (slug) of a shared server link https://appserver.example/s/<slug>. */
public final class LinkParser {
    /** The slug of a VIEW intent whose data is a shared server link, else null. */
    public static String fromIntent(Intent intent) {
        if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction())) {
            return null;
        }
        Uri data = intent.getData();
        if (data == null || !"https".equals(data.getScheme()) || !"appserver.example".equals(data.getHost())) {
            return null;
        }
        List<String> segments = data.getPathSegments();
        if (segments.size() != 2 || !"s".equals(segments.get(0))) {
            return null;
        }
        return segments.get(1);
    }
}
