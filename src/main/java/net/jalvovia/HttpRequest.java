/*
 * Builds a GET URL from a base URL and a parameter map, sends it over HTTPS and reads the whole
 * response body as UTF-8 text into an HttpResponse. Callers construct a request, may add entries
 * to headers, and then call send. send runs NetworkSetup.prepare, builds the URL with buildUrl,
 * and opens and configures the connection. It closes the stream and the connection in a finally
 * block whether or not reading succeeded.
 */
package net.jalvovia;

import network.NetworkSetup;

import text.StringUtils;

import util.UrlUtils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public final class HttpRequest {
    public final String url;
    public final HashMap<String, String> params;
    /**
     * Starts empty; entries added before send become request headers.
     */
    public final HashMap<String, String> headers;

    public HttpRequest(String url, HashMap<String, String> params) {
        this.url = url;
        this.params = params;
        this.headers = new HashMap<>();
    }

    /**
     * Values are URL-encoded as UTF-8 while keys are appended as given: a value "a b" becomes
     * "a+b", and a null value yields "key=". Pairs follow HashMap iteration order, so their order
     * in the query is not fixed. An empty map returns the url unchanged.
     */
    public static String buildUrl(String url, HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();

        Iterator<Map.Entry<String, String>> entryIterator = params.entrySet().iterator();
        if (entryIterator.hasNext()) {
            Map.Entry<String, String> entry = entryIterator.next();
            String key = entry.getKey();
            String value = entry.getValue();

            sb.append(key).append("=").append(value != null ? URLEncoder.encode(value, "UTF-8") : "");

            while (entryIterator.hasNext()) {
                entry = entryIterator.next();
                key = entry.getKey();
                value = entry.getValue();

                sb.append("&").append(key).append("=")
                        .append(value != null ? URLEncoder.encode(value, "UTF-8") : "");
            }
        }

        String query = sb.toString();
        if (query.isEmpty()) {
            return url;
        } else {
            // If the url already has a query, the new pairs are appended after an "&", unless the
            // url already ends with one.
            if (url.contains("?"))
                return UrlUtils.appendQuery(url, !url.endsWith("&") ? "&" + query : query);
            else
                return StringUtils.join(url, "?", query);
        }
    }

    public final HttpResponse send() throws IOException {
        NetworkSetup.prepare();

        HttpsURLConnection con = null;
        InputStream responseStream = null;
        try {
            String urlWithParams = buildUrl(this.url, this.params);
            Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE);
            URL url = new URL(urlWithParams);
            // The cast means a URL whose connection is not HTTPS throws ClassCastException here.
            con = (HttpsURLConnection) url.openConnection();
            con.setReadTimeout(10000 /* milliseconds */);
            con.setConnectTimeout(10000 /* milliseconds */);
            con.setRequestMethod("GET");
            for (Map.Entry<String, String> h : headers.entrySet()) {
                con.addRequestProperty(h.getKey(), h.getValue());
            }
            con.connect();

            // For HttpURLConnection, getInputStream throws IOException on an error status such as
            // 404, so such responses surface as exceptions from send rather than as an
            // HttpResponse.
            final int responseCode = con.getResponseCode();
            responseStream = con.getInputStream();

            String responseText = null;
            if (responseStream != null) {
                BufferedReader bis = new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));

                // Reads in 8192-char chunks until end of stream; responseText stays null only if
                // no stream was returned.
                final char[] buf = new char[8192];
                final StringBuilder sb = new StringBuilder();
                int len;
                while ((len = bis.read(buf)) != -1) {
                    sb.append(buf, 0, len);
                }
                responseText = sb.toString();
            }

            return new HttpResponse(responseText, responseCode);
        } finally {
            // Runs on success and on any exception, so the stream and connection are released
            // either way.
            if (responseStream != null)
                responseStream.close();

            if (con != null)
                con.disconnect();
        }
    }
}
