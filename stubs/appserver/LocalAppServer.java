// Stand-in for the app's server side (the server list API, the VPN Gate list, the IP lookup, the
// release info, the speed-test file and the state upload), which can't be had here. A small HTTP
// server on the loopback address serves the files of a data folder that runs and tests make: GET
// /<path> answers the file <folder>/<path> (brotli-encoded when the client accepts br), POST
// /<path> appends the body and a newline to <folder>/<path>.posted. writeRemoteConfig points the
// app's Remote Config URLs at it.
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class LocalAppServer {
    public final File folder;
    public final HttpServer server;
    public final String base;

    public LocalAppServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Writes the server-side Remote Config values that point the app's URLs here, and names the
     * file in the system property that the Remote Config stand-in's fetch reads.
     */
    public File writeRemoteConfig() throws IOException {
        JSONObject values = new JSONObject();
        try {
            values.put("count_br", "1");
            values.put("server_br0", base + "/csv");
            values.put("fallback", base + "/vpngate");
            values.put("api_url", base + "/s/");
            values.put("ip_url", base + "/ip");
            values.put("release_info_url", base + "/release.json");
            for (String region : new String[]{"sg", "as", "eu", "us"}) {
                values.put("speed_test_url_" + region, base + "/static/128kb.bin");
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        File file = new File(folder, "remoteconfig.json");
        Files.write(file.toPath(), values.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("vpnapp.remoteconfig", file.getPath());
        return file;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            File file = new File(folder, exchange.getRequestURI().getPath().substring(1));
            if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                exchange.sendResponseHeaders(403, -1);
            } else if ("POST".equals(exchange.getRequestMethod())) {
                byte[] body = readAll(exchange.getRequestBody());
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file.getPath() + ".posted", true)) {
                    out.write(body);
                    out.write('\n');
                }
                exchange.sendResponseHeaders(200, -1);
            } else if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file.toPath());
                String accepted = exchange.getRequestHeaders().getFirst("Accept-Encoding");
                if (accepted != null && accepted.contains("br")) {
                    body = brotliStored(body);
                    exchange.getResponseHeaders().set("Content-Encoding", "br");
                }
                exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".json")
                        ? "application/json" : file.getName().endsWith(".bin")
                        ? "application/octet-stream" : "text/plain; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * A brotli stream (RFC 7932) of uncompressed meta-blocks: a window of 16 bits, then blocks of
     * at most 65536 bytes (ISLAST 0, MNIBBLES 4, MLEN - 1, ISUNCOMPRESSED 1, padding, the bytes),
     * then an empty last block.
     */
    static byte[] brotliStored(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int bits = 0; // WBITS = 16 is the single bit 0
        int count = 1;
        for (int offset = 0; offset < data.length; offset += 65536) {
            int length = Math.min(65536, data.length - offset);
            long header = ((long) (length - 1) << 3) | (1L << 19); // ISLAST 0, MNIBBLES 0, MLEN - 1, ISUNCOMPRESSED
            long all = bits | (header << count);
            int total = count + 20;
            while (total > 0) {
                out.write((int) (all & 0xff));
                all >>>= 8;
                total -= 8;
            }
            out.write(data, offset, length);
            bits = 0;
            count = 0;
        }
        bits |= 3 << count; // ISLAST 1, ISLASTEMPTY 1
        out.write(bits);
        return out.toByteArray();
    }
}
