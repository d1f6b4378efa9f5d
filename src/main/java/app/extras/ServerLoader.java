/*
 * Downloads server lists as CSV, turns each row's Base64 OpenVPN configuration into config
 * entries, and builds ServerVO objects for the server list presenter. ServerFetchTask runs as an
 * AsyncTask. doInBackground loads word lists, then either fetches one CSV for a query or walks the
 * remote-config proxy URLs and a fallback URL. downloadTracked and downloadFile save each source
 * to a temp file in the cache directory, and readServers and parseServer parse it into servers.
 * Download I/O failures and parse failures of one source are recorded as localized strings, so
 * later sources still load. onPostExecute shows those strings with the result, while integer-array
 * progress updates drive the activity's progress dialog.
 */
package app.extras;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLProtocolException;

import java.util.zip.GZIPInputStream;

import org.brotli.dec.BrotliInputStream;

import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.google.common.io.CharSource;
import com.google.common.io.Files;

import model.Country;

import database.DatabaseHelper;
import ui.dialog.ProgressDialogFragment;
import logging.Logger;
import names.WordLists;
import app.serverconnect.ServerListPresenter2;
import pw.velnerio.vpnapp.app.MainActivity;
import pw.velnerio.vpnapp.app.MainApp;
import pw.velnerio.vpnapp.app.R;
import pw.velnerio.vpnapp.app.list.ServerVO;
import pw.velnerio.vpnapp.app.list.ServerVO.ServerStatus;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import helpers.Bundles;
import helpers.VersionUtil;

public final class ServerLoader {

    public final Logger log = Logger.forClass(ServerLoader.class);
    public final Context context;
    public final ServerRepository repository;
    /**
     * Current background fetch; volatile so an assignment made on one thread is seen by reads on
     * another.
     */
    public volatile AsyncTask<Void, Integer, List<ServerVO>> task;

    public ServerLoader(final ServerRepository repository, final MainActivity context) {
        this.repository = repository;
        // Only the application context is kept, so the loader holds no reference to the activity
        // passed in.
        this.context = context.getApplicationContext();
    }

    /**
     * Thrown when a load ends with an empty server list; handleError turns it into the
     * no_servers_found message instead of the generic download error.
     */
    @SuppressWarnings("serial")
    public static final class NoServersException extends RuntimeException {
        public NoServersException() {
            super("no servers found");
        }
    }

    /**
     * Raised by downloadFile for any 3xx status. Being an IOException, it flows through
     * downloadTracked into reportError, which gives it its own error_redirect message.
     */
    @SuppressWarnings("serial")
    public static final class RedirectException extends IOException {
        public RedirectException(final String message) {
            super(message);
        }
    }

    /**
     * One line or block of an OpenVPN config. parseServer searches names such as proto and remote,
     * and toBytes writes the entry back out when the config is rebuilt.
     */
    public abstract static class ConfigEntry {
        public final String name;
        public final String value;

        public ConfigEntry(final String name, final String value) {
            this.name = name;
            this.value = value;
        }

        public abstract byte[] toBytes();

        /**
         * Rejects null, empty and whitespace-only lines, and lines whose first character is '#' or
         * ';'. The first-character test runs on the line as given, so an indented comment such as
         * '  # x' still counts as content.
         */
        public static boolean isContentLine(final String line) {
            return line != null
                    && !line.isEmpty()
                    && line.charAt(0) != '#'
                    && line.charAt(0) != ';'
                            && !line.trim().isEmpty();
        }
    }

    public static final class ConfigBlock extends ConfigEntry {
        public ConfigBlock(final String name, final String value) {
            super(name, value);
        }

        /**
         * Reads an inline block that starts at a tag line such as '<ca>', consuming lines from the
         * shared reader up to the first line that contains '</'. The closing tag's name is not
         * compared with the opening one. Returns null for a tag without a name ('<', '<>' or no
         * '>'), for input that ends before a closing line, and for a block with no content lines;
         * in every case the consumed lines stay consumed.
         */
        public static ConfigBlock readBlock(final String startLine,
                final BufferedReader reader)
                        throws IOException {
            if (startLine.length() <= 1) {
                return null;
            }
            // Searching from index 1 skips the opening '<'; i == 1 means an empty name, as in
            // '<>'.
            final int i = startLine.indexOf('>', 1);
            if (i <= 1) {
                return null;
            }
            final String blockName = startLine.substring(1, i);
            final StringBuilder b = new StringBuilder();
            for (;;) {
                final String line = reader.readLine();
                if (line == null) {
                    return null;
                }
                final String trim = line.trim();
                // Content lines are stored trimmed, each followed by '\n', so a non-empty value
                // always ends with a newline, e.g. 'AAA\nBBB\n'.
                if (isContentLine(trim)) {
                    if (trim.indexOf("</") < 0) {
                        b.append(trim);
                        b.append('\n');
                    } else {
                        if (b.length() > 0) {
                            return new ConfigBlock(blockName, b.toString());
                        }
                        return null;
                    }
                }
            }
        }

        /**
         * Writes '<name>\n', then the value, then '</name>'. Because the stored value ends with a
         * newline, the closing tag lands on its own line: name 'ca' with value 'X\n' gives
         * '<ca>\nX\n</ca>'. ByteArrayOutputStream does not fail on write, which is why the
         * IOException branch is treated as unreachable.
         */
        @Override
        public final byte[] toBytes() {
            final String n = this.name;
            try {
                final ByteArrayOutputStream bo =
                        new ByteArrayOutputStream(3 * 1024);
                bo.write("<".getBytes(StandardCharsets.UTF_8));
                bo.write(n.getBytes(StandardCharsets.UTF_8));
                bo.write(">\n".getBytes(StandardCharsets.UTF_8));
                bo.write(this.value.getBytes(StandardCharsets.UTF_8));
                bo.write("</".getBytes(StandardCharsets.UTF_8));
                bo.write(n.getBytes(StandardCharsets.UTF_8));
                bo.write(">".getBytes(StandardCharsets.UTF_8));
                return bo.toByteArray();
            } catch (final IOException ex) {
                throw new RuntimeException("impossible", ex);
            }
        }
    }

    public static final class ConfigOption extends ConfigEntry {
        public ConfigOption(final String name, final String value) {
            super(name, value);
        }

        /**
         * A null value stands for a bare option such as 'client' and is written as the name alone.
         * Otherwise name and value are joined by one space, e.g. 'proto udp'.
         */
        @Override
        public final byte[] toBytes() {
            final String n = this.name;
            final String v = this.value;
            if (v == null) {
                return n.getBytes(StandardCharsets.UTF_8);
            }
            try {
                final ByteArrayOutputStream bo = new ByteArrayOutputStream(
                        2 + n.length() + v.length() - 1);
                bo.write(n.getBytes(StandardCharsets.UTF_8));
                bo.write(" ".getBytes(StandardCharsets.UTF_8));
                bo.write(v.getBytes(StandardCharsets.UTF_8));
                return bo.toByteArray();
            } catch (final IOException ex) {
                throw new RuntimeException("impossible", ex);
            }
        }
    }

    /**
     * Entries of one server's config in their original order, so the rebuilt bytes follow the
     * source line order, with any appended options at the end.
     */
    public static final class ConfigFile {
        public final ArrayList<ConfigEntry> entries;

        public ConfigFile(ArrayList<ConfigEntry> entries) {
            this.entries = entries;
        }

        /**
         * Linear scan for an entry whose name equals key exactly. Blocks count too, so a '<key>'
         * block satisfies hasKey("key").
         */
        public final boolean hasKey(String key) {
            for (final ConfigEntry e : entries) {
                if (e.name.equals(key)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Produces one list of servers and hands it to the presenter. Errors and word lists live on
     * the instance, and an AsyncTask runs only once, so each load needs a new task object.
     */
    public static final class ServerFetchTask extends AsyncTask<Void, Integer, List<ServerVO>> {
        // first value of every progress update
        private static final int PROGRESS_CONNECT = -2;
        /**
         * PARSE updates carry phase, source number, source count and rows parsed. DOWNLOAD and
         * CONNECT carry phase, source number and source count, and DOWNLOAD_SIZE adds kilobytes
         * received as a fourth value. Source numbers are 1-based (cur + 1).
         */
        private static final int PROGRESS_PARSE = -1;
        private static final int PROGRESS_DOWNLOAD = 0;
        private static final int PROGRESS_DOWNLOAD_SIZE = 1;

        public final Logger log = Logger.forClass(ServerFetchTask.class);
        public final Context context;
        /**
         * Error lines collected during the run, joined with newlines in onPostExecute for display.
         */
        public final ArrayList<Object> errors = new ArrayList<>();
        public final ServerListPresenter2 view;
        public final String query;
        public final ServerRepository repository;
        /**
         * Set at the start of doInBackground and read by parseServer when renaming host codes.
         */
        public WordLists names;
        public final FirebaseAnalytics analytics;

        public ServerFetchTask(final Context context,
                final ServerListPresenter2 view,
                final String query,
                final ServerRepository repository) {
            this.context = context.getApplicationContext();
            this.view = view;
            this.query = query;
            this.repository = repository;
            this.analytics = FirebaseAnalytics.getInstance(context);
        }

        /**
         * Loads both word lists before any download, because parseServer reads them for every row.
         * A non-null query selects the single-server API fetch; otherwise the full list is loaded.
         * Any exception that escapes either path becomes one error string via handleError, and the
         * result is an empty list, which onPostExecute treats as a failure.
         */
        @SuppressWarnings({"deprecation", "ReturnValueIgnored"})
        @Override
        public final List<ServerVO> doInBackground(final Void... params) {
            try {
                final WordLists n = new WordLists();
                n.nouns = WordLists.load(context, "nouns.txt");
                n.adjectives = WordLists.load(context, "adjectives.txt");
                names = n;
                if (query != null) {
                    return fetchFromApi();
                }
                return loadServers();
            } catch (final Exception ex) {
                handleError(ex);
            }
            return Collections.emptyList();
        }

        /**
         * Fetches one CSV from the remote-config 'api_url' followed by the query and '.csv',
         * reported as source 1 of 1 and parsed as cacheable. A failed download yields an empty
         * CharSource, so that case also ends in NoServersException, with the download error
         * recorded as well.
         */
        public final ArrayList<ServerVO> fetchFromApi() throws MalformedURLException {
            final FirebaseRemoteConfig cfg = FirebaseRemoteConfig.getInstance();
            final String api_url = cfg.getString("api_url");
            final URL url = new URL(api_url + query + ".csv");
            final String proxyName = "proxy API";
            final CharSource opts = this.downloadTracked(url, 1, 0,
                    "download_start", "download_done", "download_fail",
                    proxyName);
            final ArrayList<ServerVO> servers = new ArrayList<>(1);
            this.readServers(1, 0, opts, servers,
                    proxyName, true);
            if (servers.isEmpty()) {
                throw new NoServersException();
            }
            return servers;
        }

        /**
         * Loads from count_br proxy URLs ('server_br0', 'server_br1', ...) and then possibly from
         * the 'fallback' URL, all into one list. The fallback runs when the proxies produced
         * nothing or when the load-balancing preference is on. Proxy rows are cacheable; fallback
         * rows are not.
         */
        @SuppressWarnings("deprecation")
        public final ArrayList<ServerVO> loadServers() throws MalformedURLException {
            final FirebaseRemoteConfig cfg = FirebaseRemoteConfig.getInstance();
            final long countValue = cfg.getLong("count_br");
            int count = (int) countValue;
            final SharedPreferences preferences =
                    PreferenceManager.getDefaultSharedPreferences(this.context);
            final boolean useProxy = preferences.getBoolean(
                    this.context.getString(R.string.loadbalancing), false);
            // When this preference is false, forcing the count to zero skips the proxy loop
            // entirely.
            if (!preferences.getBoolean(
                    this.context.getString(R.string.loadonlyvpngate), true)) {
                count = 0;
            }
            // count is the total shown in progress messages, and proxyCount is the number of proxy
            // URLs. Example: count_br = 2 with load balancing on gives proxyCount 2 and count 3,
            // so progress reads 1/3 and 2/3, then 3/3 for the fallback.
            final int proxyCount = count;
            if (useProxy) {
                count++;
            }
            // Initial capacity only: 450 with load balancing, 300 without.
            final int estimatedSize = ( 150 * (useProxy ? 1 : 0)) + 300;
            final ArrayList<ServerVO> servers = new ArrayList<>(estimatedSize);
            for (int i = 0; i < proxyCount; i++) {
                // Proxy URLs are read by index from remote config. A malformed value throws
                // MalformedURLException, which ends the whole load in doInBackground.
                final String url_string = cfg.getString("server_br" + i);
                final URL url = new URL(url_string);
                final String serverName = "proxy " + (i + 1);
                final CharSource opts = this.downloadTracked(url,
                        count, i,
                        "download_start", "download_done", "download_fail",
                        serverName);
                this.readServers(count, i,
                        opts, servers, serverName, true);
            }
            // Without load balancing, the fallback is reached only after the proxies gave nothing,
            // so the total is raised here. Example: proxyCount 2 makes the fallback show as 3/3,
            // and with the proxy loop skipped it shows as 1/1.
            if (!useProxy && servers.isEmpty()) {
                count++;
            }
            if (servers.isEmpty() || useProxy) {
                final String fallback_url = cfg.getString("fallback");
                final URL url = new URL(fallback_url);
                final String serverName = "vpngate";
                final CharSource opts = this.downloadTracked(url,
                        count, proxyCount,
                        "download_start_direct", "download_done_direct", "download_fail_direct",
                        serverName);
                this.readServers(count, proxyCount,
                        opts, servers, serverName, false);
            }
            // Reached when every source failed or had no usable rows; doInBackground maps this to
            // the no_servers_found message.
            if (servers.isEmpty()) {
                throw new NoServersException();
            }
            return this.openLoadedServers(servers);
        }


        /**
         * Wraps downloadFile with analytics. The start event is logged first, the done event
         * carries the elapsed milliseconds as VALUE, and the fail event carries the exception
         * message under 'error'. An IOException is also turned into a user error by reportError.
         * An empty CharSource is then returned, so the caller's parse step ends at once and the
         * next source is tried.
         */
        public final CharSource downloadTracked(final URL url,
                final int max, final int cur,
                final String start, final String done, final String fail,
                final String serverName) {
            final Bundle b;
            final FirebaseAnalytics a = this.analytics;
            try {
                a.logEvent(start, null);
                final long t0 = System.nanoTime();
                final File file = this.downloadFile(max, cur, url, serverName);
                final long delta = System.nanoTime() - t0;
                final long time = TimeUnit.NANOSECONDS.toMillis(delta);
                b = new Bundle(1);
                b.putLong(FirebaseAnalytics.Param.VALUE, time);
                a.logEvent(done, b);
                final Charset cs = StandardCharsets.UTF_8;
                return Files.asCharSource(file, cs);
            } catch (final IOException ex) {
                a.logEvent(fail, Bundles.of("error", ex.getMessage()));
                reportError(ex, serverName);
                return CharSource.empty();
            }
        }

        /**
         * NoServersException gets the no_servers_found message. Every other exception, including
         * runtime errors from parsing, gets the generic download_error text without details.
         */
        @SuppressWarnings("deprecation")
        public final void handleError(final Exception ex) {
            this.errors.add(ex instanceof NoServersException
                    ? this.context.getString(R.string.no_servers_found)
                            : this.context.getString(R.string.download_error));
        }

        /**
         * Drops servers that ServerVO's equality treats as duplicates; ImmutableSet keeps the
         * first occurrence of each and the original order.
         */
        @SuppressWarnings("unchecked")
        private ArrayList<ServerVO> openLoadedServers(
                final ArrayList<ServerVO> servers) {
            return new ArrayList<>(ImmutableSet.copyOf(servers));
        }

        /**
         * Downloads url into a new temp file in the cache directory and returns that file. Only
         * 200 and 203 count as success. A 3xx status throws RedirectException, and any other
         * status throws FileNotFoundException with the code in its message. try-with-resources
         * closes the Response on every path.
         */
        public final File downloadFile(final int max, final int cur,
                final URL url,
                final String tag)
                        throws IOException {
            // The connect phase is published before the request is built, so the dialog already
            // shows the source number if connecting fails.
            this.publishProgress(new Integer[]{PROGRESS_CONNECT, cur + 1, max});
            final Request.Builder builder =
                    new Request.Builder();
            final String url_string = url.toString();
            builder.url(HttpUrl.get(url_string));
            // Asks for gzip or Brotli; a missing or other Content-Encoding value leaves the body
            // stream untouched below.
            builder.addHeader("Accept-Encoding", "gzip, br");
            final Request request = builder.build();
            final File file = File.createTempFile("rawdata", "csv",
                    this.context.getCacheDir());
            final OkHttpClient client =
                    MainApp.withTimeout(20000);
            try (final Response response = client.newCall(request).execute()) {
                final int httpstatus = response.code();
                if (httpstatus == 200 || httpstatus == 203) {
                    final String enc =
                            response.header("Content-Encoding");
                    // Decoders wrap the raw body stream. The progress update after them marks the
                    // switch from connecting to downloading.
                    InputStream in = response.body().byteStream();
                    // Both encodings advertised in Accept-Encoding, "br" and "gzip", are
                    // unwrapped here.
                    final boolean br = "br".equals(enc);
                    if (br) {
                        in =
                                new BrotliInputStream(in);
                    } else if ("gzip".equals(enc)) {
                        in = new GZIPInputStream(in);
                    }
                    this.publishProgress(new Integer[]{PROGRESS_DOWNLOAD, cur + 1, max});
                    try (OutputStream out = new BufferedOutputStream(
                            new FileOutputStream(file, false))) {
                        // Copies in 8 KiB chunks.
                        final byte[] data =
                                new byte[8192];
                        int count;
                        int downloadedSize = 0;
                        final long t0 = System.nanoTime();
                        // Size updates start only after the first second and then come in roughly
                        // one-second steps. lastreport advances by 1000 per report, so after a
                        // stall the next few reads report back to back until it catches up. The
                        // size is sent in KiB, e.g. 3,145,728 bytes as 3072.
                        long lastreport = 1000L;
                        while ((count = in.read(data)) != -1) {
                            out.write(data, 0, count);
                            downloadedSize += count;
                            final long delta = System.nanoTime() - t0;
                            final long millis =
                                    TimeUnit.NANOSECONDS.toMillis(delta);
                            if (millis > lastreport) {
                                this.publishProgress(new Integer[]{PROGRESS_DOWNLOAD_SIZE, cur + 1, max, downloadedSize / 1024});
                                lastreport += 1000L;
                            }
                        }
                    } catch (final IOException ex) {
                        // try-with-resources has already closed and flushed the output stream when
                        // this catch runs, so file.length() counts every byte written. With
                        // nothing written, the error is rethrown and the source fails. With some
                        // data, the error is only reported and the partial file is still returned
                        // for parsing.
                        if (file.length() == 0
                                /* errors after some data arrived only get reported */) {
                            throw ex;
                        }
                        this.reportError(ex, tag);
                    } catch (final OutOfMemoryError ex) {
                        response.close();
                        throw new IOException("no ram");
                    }
                    return file;
                }
                if (httpstatus >= 300 && httpstatus <= 399) {
                    throw new RedirectException("got redirected");
                }
                throw new FileNotFoundException(
                        "bad http response code: " + httpstatus);
            }
        }

        /**
         * Maps the exception type to a message that names the source, checked in this order.
         * FileNotFoundException includes downloadFile's bad-status case, so an unexpected non-3xx
         * status is shown with the error_404 text. RedirectException and SSLProtocolException are
         * not subclasses of the earlier types, so they reach their own branches.
         */
        @SuppressWarnings("deprecation")
        public final void reportError(final IOException ex, final String context) {
            if (ex instanceof SocketTimeoutException) {
                this.errors.add(this.context.getString(R.string.error_socket_timeout, context));
            } else if (ex instanceof UnknownHostException) {
                this.errors.add(this.context.getString(R.string.error_host_unknown, context));
            } else if (ex instanceof NoRouteToHostException) {
                this.errors.add(this.context.getString(R.string.error_no_route_to_host, context));
            } else if (ex instanceof FileNotFoundException) {
                this.errors.add(this.context.getString(R.string.error_404, context));
            } else if (ex instanceof ProtocolException) {
                this.errors.add(this.context.getString(R.string.error_protocol, context));
            } else if (ex instanceof SSLProtocolException) {
                this.errors.add(this.context.getString(R.string.error_ssl, context));
            } else if (ex instanceof RedirectException) {
                this.errors.add(this.context.getString(R.string.error_redirect, context));
            } else {
                this.errors.add(this.context.getString(R.string.error_download, context));
            }
        }

        /**
         * Parses one downloaded CSV and appends its servers to the shared list. The first line
         * with at least 15 comma-separated fields becomes the header, mapping column names to
         * indexes; later lines starting with '#' overwrite those mappings. Lines with fewer fields
         * are skipped. An IllegalArgumentException, including NumberFormatException or bad Base64
         * from parseServer, records parse_error and stops this file; rows added before it stay.
         */
        public final void readServers(final int max, final int cur,
                final CharSource opts,
                final ArrayList<ServerVO> servers,
                final String tag,
                final boolean cacheable) {
            this.publishProgress(new Integer[]{PROGRESS_PARSE, cur + 1, max, 0});
            // A zero or unknown size ends parsing before any stream is opened; or(0L) treats an
            // unknown size as zero.
            final long fileSize = opts.asByteSource(StandardCharsets.UTF_8).sizeIfKnown().or(0L);
            if (fileSize == 0) {
                return;
            }
            final HashMap<String, Integer> map = new HashMap<>(15);
            try {
                final Reader in = opts.openStream();
                try (final BufferedReader reader =
                        (in instanceof BufferedReader ? (BufferedReader) in
                                : new BufferedReader(in))) {
                    boolean header = false;
                    int lines = 1;
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // With the limit of 15, the last token holds the rest of the line, so
                        // extra commas fold into token 15 instead of adding fields.
                        final List<String> tokens =
                                Arrays.asList(line.split(",", 15));
                        if (tokens.size() < 15) {
                            continue;
                        }
                        // Header values become keys, e.g. '#HostName' maps to 0 in a header
                        // starting '#HostName,IP,...'; that is the exact key parseServer looks up.
                        if (!header || line.charAt(0) == '#') {
                            int _i_ = 0;
                            for (String cn : tokens) {
                                map.put(cn, _i_++);
                            }
                            header = true;
                            continue;
                        }
                        // The row count is 1-based and counts only data rows passed to
                        // parseServer.
                        this.publishProgress(new Integer[]{PROGRESS_PARSE, cur + 1, max, lines++});
                        final ServerVO v = parseServer(map, tokens, cacheable);
                        if (v != null) {
                            servers.add(v);
                        }
                    }
                }
            } catch (final IllegalArgumentException ex) {
                this.errors.add(this.context.getString(R.string.parse_error, tag));
            } catch (final Exception ex) {
                handleError(ex);
            }
        }

        /**
         * Turns one CSV row into a ServerVO, or returns null when the host is hidden or the config
         * lacks required parts. It parses the numeric fields and the config, checks required
         * options, may append cipher options and rebuilds the config bytes. It then looks up
         * status and auth failure by host code and may rename the host. Failed number parsing and
         * protocol lookup throw instead of returning null, which ends the whole file in
         * readServers.
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        public final ServerVO parseServer(final HashMap<String, Integer> columns,
                final List<String> line,
                final boolean cacheable) {
            // The host code from '#HostName' keys every table lookup below and is the input to
            // host renaming.
            final String code = line.get(columns.get("#HostName"));
            final ServerRepository r = this.repository;
            {
                r.importCountries();
                boolean hidden = ServerRepository.existsInTable(
                        DatabaseHelper.getInstance().getReadableDatabase(), "hidden", code);
                if (hidden) {
                    return null;
                }
            }
            final long longSpeed = Long.parseLong(
                    line.get(columns.get("Speed")));
            // Speeds above 999,999,999 are clamped so the value fits an int.
            final int speed = longSpeed > 999999999L ? 999999999
                    : (int) longSpeed;
            final long uptime = Long.parseLong(
                    line.get(columns.get("Uptime")));
            final int sessions = Integer.parseInt(
                    line.get(columns.get("NumVpnSessions")));
            final int users = Integer.parseInt(
                    line.get(columns.get("TotalUsers")));
            final long traffic = Long.parseLong(
                    line.get(columns.get("TotalTraffic")));
            ConfigFile configFile = null;
            {
                final byte[] base64 =
                        line.get(columns.get("OpenVPN_ConfigData_Base64"))
                                .getBytes(StandardCharsets.UTF_8);
                // Malformed Base64 throws IllegalArgumentException, which readServers handles as a
                // parse error.
                final byte[] configData = Base64.decode(base64, Base64.DEFAULT);
                final ArrayList<ConfigEntry> entries = new ArrayList<>();
                boolean failed = false;
                try {
                    final ByteArrayInputStream bi =
                            new ByteArrayInputStream(configData);
                    final InputStreamReader ir = new InputStreamReader(bi,
                            StandardCharsets.UTF_8);
                    final BufferedReader reader = new BufferedReader(ir);
                    for (;;) {
                        final String l = reader.readLine();
                        if (l == null) {
                            break;
                        }
                        if (!ConfigEntry.isContentLine(l)) {
                            continue;
                        }
                        // Lines whose trimmed form starts with '<' are read as blocks from the
                        // same reader, so readBlock consumes the block's lines here. A block that
                        // readBlock rejects adds nothing, and parsing resumes after the lines it
                        // consumed.
                        final char first = l.trim().charAt(0);
                        if (first == '<') {
                            final String trim = l.trim();
                            final ConfigBlock b = ConfigBlock.readBlock(trim, reader);
                            if (b != null) {
                                entries.add(b);
                                continue;
                            }
                        } else {
                            final int i = l.indexOf(' ');
                            if (i < 0) {
                                entries.add(new ConfigOption(l, null));
                                continue;
                            }
                            entries.add(new ConfigOption(l.substring(0, i),
                                    l.substring(i + 1)));
                            continue;
                        }
                    }
                    // An empty entry list leaves configFile null, which drops the row below.
                    if (!entries.isEmpty()) {
                        configFile = new ConfigFile(entries);
                    }
                } catch (final IOException ex) {
                    failed = true;
                }
                if (failed) {
                    return null;
                }
            }
            if (configFile == null) {
                return null;
            }
            // Only the first 'proto' entry and the first 'remote' entry are used.
            ConfigEntry proto = null;
            {
                for (final ConfigEntry e : configFile.entries) {
                    if (e.name.equals("proto")) {
                        proto = e;
                        break;
                    }
                }
            }
            ConfigEntry remote = null;
            {
                for (final ConfigEntry e : configFile.entries) {
                    if (e.name.equals("remote")) {
                        remote = e;
                        break;
                    }
                }
            }
            // A row is kept only with a valued proto, a valued remote and an entry named 'key'.
            if (proto == null || proto.value == null
                    || remote == null || remote.value == null) {
                return null;
            }
            if (!configFile.hasKey(
                    "key"
            )) {
                return null;
            }
            String remoteValue = remote.value;
            int index = remoteValue.lastIndexOf(' ');
            if (index < 0) {
                return null;
            }
            final int port = Integer.parseInt(remoteValue.substring(index + 1));
            String protoValue = proto.value;
            // Upper-casing maps e.g. 'udp' to 'UDP' for Protocol.valueOf below; a name with no
            // matching constant throws IllegalArgumentException.
            final String protocolName = protoValue.toUpperCase();
            final ArrayList<ConfigEntry> entries = configFile.entries;
            final int version =
                    VersionUtil.getOpenVpnVersion(this.context).index;
            // When the version index is -1 or above 169 and the config has no data-ciphers option,
            // one is appended with the remote-config 'data_ciphers' value.
            if ((version == -1 || version > 169
            )
                    && !configFile.hasKey("data-ciphers")) {
                final FirebaseRemoteConfig cfg = FirebaseRemoteConfig.getInstance();
                final String cipher_string = cfg.getString("data_ciphers");
                entries.add(new ConfigOption("data-ciphers", cipher_string));
            }
            // Under the same version condition, a missing data-ciphers-fallback is appended.
            // Indexes 170 through 183 get the fixed 'AES-128-CBC'; -1 and anything above 183 get
            // the remote-config 'data_ciphers_fallback' value.
            if ((version == -1 || version > 169
            )
                    && !configFile.hasKey("data-ciphers-fallback")) {
                final FirebaseRemoteConfig cfg = FirebaseRemoteConfig.getInstance();
                String cipher = cfg.getString("data_ciphers_fallback");
                if (version > 0 && version < 184) {
                    cipher = "AES-128-CBC";
                }
                entries.add(new ConfigOption("data-ciphers-fallback", cipher));
            }
            // The country comes from the CountryShort column. getIdentifier returns 0 when no
            // drawable named flag_<code> exists.
            final Country country =
                    r.findCountry(line.get(columns.get("CountryShort")));
            final Resources res = this.context.getResources();
            final int flagId = res.getIdentifier("drawable/flag_" + country.code, null,
                    this.context.getPackageName());
            // The config is rebuilt from entries, each followed by '\n', so the bytes include any
            // appended cipher options. This rebuilt form is what ServerVO receives and what the
            // checksum is computed on for the connected and auth-failed comparisons.
            final byte[] configData;
            try {
                final ByteArrayOutputStream bo =
                        new ByteArrayOutputStream(6 * 1024);
                for (final ConfigEntry e : entries) {
                    bo.write(e.toBytes());
                    bo.write("\n".getBytes(StandardCharsets.UTF_8));
                }
                configData = bo.toByteArray();
            } catch (final IOException ex) {
                throw new RuntimeException("impossible", ex);
            }
            // Status precedence: a host in the favorite table is FAVORITE. Otherwise it is
            // CONNECTED when the repository's stored crc for the host equals this config's
            // checksum, then USED when the host is in the used table, else NEW. A changed config
            // therefore no longer matches CONNECTED.
            ServerStatus status = ServerStatus.NEW;
            r.importCountries();
            if (ServerRepository.existsInTable(DatabaseHelper.getInstance().getReadableDatabase(), "favorite", code)) {
                status = ServerStatus.FAVORITE;
            } else {
                final Optional<String> connectedServer =
                        this.repository.findConnectedCrc(code);
                if (connectedServer.isPresent()
                        && connectedServer.get().equals(ServerVO.checksum(configData))) {
                    status = ServerStatus.CONNECTED;
                } else {
                    r.importCountries();
                    if (ServerRepository.existsInTable(DatabaseHelper.getInstance().getReadableDatabase(), "used", code)) {
                        status = ServerStatus.USED;
                    }
                }
            }
            final boolean authFailed;
            {
                // crc of the config that last failed authentication, if any
                Optional<String> result;
                // A failed lookup is treated like a missing record; only the first matching row is
                // read (limit "1").
                try {
                    r.importCountries();
                    try (final Cursor cursor = DatabaseHelper.getInstance().getReadableDatabase()
                            .query("auth_failed", new String[]{"crc"}, "code=?",
                                    new String[]{code}, null, null, null, "1")) {
                        if (cursor.moveToFirst()) {
                            result = Optional.of(Objects.requireNonNull(cursor.getString(0)));
                        } else {
                            result = Optional.absent();
                        }
                    }
                } catch (final Exception ex) {
                    result = Optional.absent();
                }
                // True only when the stored crc matches this rebuilt config's checksum, so a host
                // whose config has changed is no longer marked.
                authFailed = result.isPresent() && result.get().equals(ServerVO.checksum(configData));
            }
            final String revIp = line.get(columns.get("IP"));
            final String countryName = country.name;
            final String countryCode = country.code;
            final String continent = country.continent;
            final Integer _speed_ = speed;
            final Long _uptime_ = uptime;
            final ServerVO.Protocol proto_ = ServerVO.Protocol.valueOf(protocolName);
            final String hostCode;
            {
                // host names like "vpn123456789" are turned into word names
                String hc = code;
                // Applies only to 12- or 13-character codes starting with 'vpn', and only when
                // both lists hold exactly 1024 words, because each 10-bit index must fall within a
                // list.
                if (code.length() >= 12
                        && code.length() <= 13 && code.startsWith("vpn")) {
                    final WordLists male = this.names;
                    final ArrayList<String> adjectives = (ArrayList<String>) male.adjectives;
                    if (adjectives.size() == 1024) {
                        final ArrayList<String> nouns = (ArrayList<String>) male.nouns;
                        if (nouns.size() == 1024) {
                            try {
                                // The last nine characters are read as a decimal number. Bits
                                // 20-29 and 10-19 pick two adjectives and bits 0-9 pick a noun.
                                // Example: 'vpn000001025' gives 1025, i.e. indexes 0, 1 and 1, so
                                // the name is adjectives[0] + adjectives[1] + nouns[1]. Nine
                                // digits stay below 2^30, so the first index is at most 953. A
                                // 13-character code appends its fourth character, and non-digits
                                // leave the code unchanged.
                                final String last9 = new StringBuilder()
                                        .append(code.substring(code.length() - 9))
                                        .toString();
                                int index_hc = Integer.parseInt(last9);
                                final String n1 = adjectives.get((
                                        index_hc >> 20) & 0x3ff);
                                final String n2 = adjectives.get((
                                        index_hc >> 10) & 0x3ff);
                                final String n3 = nouns.get((
                                        index_hc >> 00) & 0x3ff);
                                final String suffix =
                                        code.length() == 13 ? "" + code.charAt(3) : "";
                                hc = n1 + n2 + n3 + suffix;
                            } catch (final NumberFormatException ignored) {
                            }
                        }
                    }
                }
                hostCode = hc;
            }
            final Integer _sessions_ = sessions;
            final Integer _users_ = users;
            final Long _traffic_ = traffic;
            // Removes every occurrence of "'s owner" from the operator text.
            final String operator =
                    line.get(columns.get("Operator")).replace("'s owner", "");
            final String message = line.get(columns.get("Message"));
            final long now = System.currentTimeMillis();
            final long ping = -1L;
            final ServerVO server = new ServerVO(revIp, countryName,
                    countryCode, flagId, continent, configData,
                    _speed_, _uptime_, port, proto_,
                    code, hostCode, _sessions_, _users_, _traffic_,
                    operator, message, ping,
                    status, cacheable, authFailed, now);
            return server;
        }

        /**
         * Runs on the UI thread with doInBackground's list. An empty list with errors calls
         * onSingleServerFailed for a query; for a full load, the joined errors go to a dialog,
         * shown only while the presenter still has an activity. An empty list without errors does
         * nothing. A non-empty list sends the first server to onServerFavorite for a query, or the
         * list and any error text to onServersLoaded.
         */
        @SuppressWarnings("deprecation")
        @Override
        public final void onPostExecute(final List<ServerVO> v) {
            if (v.isEmpty()) {
                if (!this.errors.isEmpty()) {
                    if (this.query != null) {
                        this.view.onSingleServerFailed(
                                this.query);
                    } else {
                        final String info = Joiner.on('\n')
                                .join(this.errors);
                        final MainActivity activity = this.view.activity;
                        if (activity != null) {
                            activity.hideProgress();
                            this.view.activity.showErrorDialog(info, false);
                            this.view.showEmptyState(this.view.serverState.isEmpty());
                        }
                    }
                }
            } else {
                String info = null;
                if (!this.errors.isEmpty()) {
                    this.errors.add("");
                    // The count is placed directly before the resource text with no separator,
                    // e.g. 12 servers gives '12' followed by errors_notice.
                    this.errors.add(v.size()
                            + this.context.getString(R.string.errors_notice));
                    info = Joiner.on('\n')
                            .join(this.errors);
                }
                if (this.query != null) {
                    this.view.onServerFavorite(v.get(
                            0));
                } else {
                    this.view.onServersLoaded(info, v, true);
                }
            }
        }

        /**
         * Picks a formatted string by the phase value in progress[0] and shows it in the
         * activity's progress dialog when both exist; an unknown phase shows empty text.
         */
        private void handleCurrentProgress(final Integer[] progress) {
            final String currentMessage;
            switch (progress[0]) {
            case PROGRESS_DOWNLOAD:
                currentMessage = this.context.getString(R.string.server_send1, progress[1], progress[2]);
                break;
            case PROGRESS_DOWNLOAD_SIZE:
                currentMessage = this.context.getString(R.string.server_send2,
                        progress[1], progress[2], progress[3]);
                break;
            case PROGRESS_PARSE:
                currentMessage = this.context.getString(R.string.server_loaded,
                        progress[1], progress[2], progress[3]);
                break;
            case PROGRESS_CONNECT:
                currentMessage = this.context.getString(R.string.server_send3, progress[1], progress[2]);
                break;
            default:
                currentMessage = "";
                break;
            }
            final MainActivity activity = this.view.activity;
            if (activity != null) {
                final ProgressDialogFragment dialog = activity.progressDialog;
                if (dialog != null) {
                    dialog.updateText(currentMessage);
                }
            }
        }

        /**
         * Called on the UI thread for each publishProgress from the background methods.
         */
        @Override
        public final void onProgressUpdate(final Integer[] params) {
            this.handleCurrentProgress(params);
        }
    }
}
