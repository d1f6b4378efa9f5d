/*
 * Network checks for the app: a builder for a no-network dialog, a connectivity test over the
 * system's networks, a lookup of the public address and country over HTTP, and TCP and UDP
 * round-trip probes. The calls are static and share no state apart from the logger. Each probe
 * opens and closes its own socket. A probe reports failure as an unreachable ProbeResult with
 * latency -2 instead of throwing. fetchIpInfo instead rethrows any failure as an unchecked
 * throwable.
 */
package app.misc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import com.google.common.net.InetAddresses;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import geo.IpInfo;
import logging.Logger;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import pw.velnerio.vpnapp.R;
import pw.velnerio.vpnapp.app.MainActivity;
import pw.velnerio.vpnapp.app.MainApp;

public final class NetworkProbe {
    public static final Logger LOG = Logger.getLogger(NetworkProbe.class);

    /**
     * Outcome of one probe. latencyMs is the round trip in milliseconds when reachable and -2 when
     * the probe failed. The constructor takes latency first, unlike the field order.
     */
    public static final class ProbeResult {
        public final String host;
        public final boolean reachable;
        public final long latencyMs;

        public ProbeResult(long latencyMs, String host, boolean reachable) {
            this.host = host;
            this.reachable = reachable;
            this.latencyMs = latencyMs;
        }
    }

    /**
     * Returns the builder unshown, so the caller may still change it. The OK button has no
     * listener, so tapping it only dismisses the dialog.
     */
    public static AlertDialog.Builder createErrorDialog(MainActivity mainActivity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setTitle(R.string.no_network_title);
        builder.setIcon(R.drawable.ic_signal_wifi_off);
        builder.setMessage(R.string.no_network_message);
        builder.setPositiveButton(R.string.ok, null);
        return builder;
    }

    /**
     * The URL comes from the remote config key "ip_url", and the client comes from
     * MainApp.withTimeout with the given timeout. Any rejected response yields the fallback pair
     * (null, "ZZ").
     */
    public static IpInfo fetchIpInfo(int timeout) {
        try {
            String url = FirebaseRemoteConfig.getInstance().getString("ip_url");
            Request request = new Request.Builder().url(url).build();
            OkHttpClient client = MainApp.withTimeout(timeout);
            try (Response response = client.newCall(request).execute()) {
                int statusCode = response.code();
                ResponseBody body = response.body();
                String contentType = response.header("Content-Type");
                // Needs status 200, a text/plain content type and a declared length of at most 100
                // bytes. OkHttp reports an unknown length as -1, so that also passes.
                if (statusCode == 200 && contentType != null && contentType.startsWith("text/plain") && body.contentLength() <= 100L) {
                    // the body is expected as "<address> <country>"
                    String[] parts = body.string().split(" ", 2);
                    // With limit 2, text after the first space stays in the second part. A body
                    // with no space gives one part and the fallback.
                    if (parts.length != 2) {
                        return new IpInfo(null, "ZZ");
                    }
                    return new IpInfo(parts[0], parts[1]);
                }
                return new IpInfo(null, "ZZ");
            }
        } catch (Throwable e) {
            // sneakyThrow never returns; the throw only satisfies the compiler.
            throw sneakyThrow(e);
        }
    }

    /**
     * True as soon as one network has both the INTERNET and VALIDATED capabilities and its
     * NetworkInfo reports available and connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        Logger logger = LOG;
        ConnectivityManager connectivityManager = (ConnectivityManager) SafeRunner.callSafely(() -> context.getSystemService(Context.CONNECTIVITY_SERVICE));
        // When no ConnectivityManager is obtained, the network is assumed to be up.
        if (connectivityManager == null) {
            return true;
        }
        try {
            for (Network network : connectivityManager.getAllNetworks()) {
                try {
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                    if (networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                            logger.getClass();
                            return true;
                        }
                    }
                } catch (Exception e) {
                    // skip networks whose properties cannot be read
                }
            }
            // The loop ended without a qualifying network, including when the list is empty.
            return false;
        } catch (Exception e) {
            // A failure in listing networks is recorded to Crashlytics and treated as connected.
            FirebaseCrashlytics.getInstance().recordException(e);
            return true;
        }
    }

    /**
     * Connects to ip and carries host only into the result. The latency covers just the connect,
     * with a 2000 ms timeout. Any failure, including a timeout, yields -2 and unreachable.
     */
    public static ProbeResult tcpPing(int port, String host, String ip) {
        try {
            InetSocketAddress inetSocketAddress = new InetSocketAddress(ip, port);
            Socket socket = new Socket();
            try {
                final long nanoTime = System.nanoTime();
                socket.connect(inetSocketAddress, 2000);
                return new ProbeResult(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - nanoTime), host, true);
            } finally {
                socket.close();
            }
        } catch (Exception e) {
            return new ProbeResult(-2L, host, false);
        }
    }

    /**
     * Sends a timestamped ping and waits up to 2000 ms for a pong. It answers the pong, then
     * accepts it only if the pong echoes its own timestamp.
     */
    public static ProbeResult udpPing(int port, String host, String ip) {
        try {
            DatagramSocket datagramSocket = new DatagramSocket();
            try {
                datagramSocket.setSoTimeout(2000);
                final InetAddress address = InetAddresses.forString(ip);
                final long nanoTime = System.nanoTime();
                // Ping layout is type byte 56, the send timestamp (8 bytes), a zero byte and a
                // zero int, which totals 14 bytes.
                final ByteArrayOutputStream pingBytes = new ByteArrayOutputStream(14);
                final DataOutputStream ping = new DataOutputStream(pingBytes);
                ping.writeByte(56);
                ping.writeLong(nanoTime);
                ping.writeByte(0);
                ping.writeInt(0);
                byte[] pingData = pingBytes.toByteArray();
                // Timing starts after the packet is built, so serialization is not counted in the
                // latency.
                final long sendTime = System.nanoTime();
                datagramSocket.send(new DatagramPacket(pingData, pingData.length, address, port));
                // The pong is read as a type byte, the peer's timestamp, a skipped byte and int,
                // and then our echoed timestamp, which makes 22 of the 26 buffered bytes.
                final DatagramPacket datagramPacket = new DatagramPacket(new byte[26], 26);
                datagramSocket.receive(datagramPacket);
                final long milliseconds = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - sendTime);
                final byte[] data = datagramPacket.getData();
                final DataInputStream pong = new DataInputStream(new ByteArrayInputStream(data));
                final byte type = pong.readByte();
                final long peerTime = pong.readLong();
                pong.readByte();
                pong.readInt();
                final long echoedTime = pong.readLong();
                final ByteArrayOutputStream replyBytes = new ByteArrayOutputStream(22);
                final DataOutputStream reply = new DataOutputStream(replyBytes);
                // The 22-byte reply uses type 40 and flag byte 1 and returns the peer's timestamp.
                // It is sent before the pong is checked, so it goes out even when the check fails.
                reply.writeByte(40);
                reply.writeLong(echoedTime);
                reply.writeByte(1);
                reply.writeInt(0);
                reply.writeLong(peerTime);
                byte[] replyData = replyBytes.toByteArray();
                datagramSocket.send(new DatagramPacket(replyData, replyData.length, address, port));
                // Success needs pong type 64 and an exact match of the nanoTime written into the
                // ping.
                if (type != 64 || nanoTime != echoedTime) {
                    // the pong did not echo our timestamp
                    return new ProbeResult(-2L, host, false);
                }
                ProbeResult probeResult = new ProbeResult(milliseconds, host, true);
                return probeResult;
            } finally {
                datagramSocket.close();
            }
        } catch (Exception e) {
            return new ProbeResult(-2L, host, false);
        }
    }

    // Rethrows any throwable without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as an unchecked type, and the erased cast lets the
        // original throwable propagate unchanged.
        throw (T) thrown;
    }
}
