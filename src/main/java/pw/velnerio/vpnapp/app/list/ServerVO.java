package pw.velnerio.vpnapp.app.list;

import java.io.Serializable;
import java.util.zip.CRC32;

/**
 * One VPN server of the list: the values of its CSV row (or database row) and its OpenVPN profile,
 * plus the state the app keeps on it (ping, status, auth failure). Two servers are equal when they
 * have the same host name, which is the key of the server table.
 */
public final class ServerVO implements Serializable {

    public enum Protocol {
        TCP,
        UDP
    }

    /** Ordinals 1 to 3 pick the status icon of a row (ServerListAdapter). */
    public enum ServerStatus {
        NEW,
        CONNECTED,
        USED,
        FAVORITE
    }

    public final String ip;
    public final String countryName;
    public final String countryCode;
    public final int flagResource;
    public final String continent;
    /**
     * The array is stored, not copied, so a change the caller makes to it shows here too.
     */
    public final byte[] profile;
    public final int speed;
    public final long uptime;
    public final int port;
    public final Protocol protocol;
    public final String hostName;
    public final String name;
    public final int sessions;
    public final int totalUsers;
    public final long traffic;
    public final String operator;
    public final String msg;
    /** Latency in ms; -1 not checked yet, -2 unreachable. */
    public long ping;
    /** When the ping was measured (ms since the epoch). */
    public long pingTime;
    /** When a ping was last started for the row (ms since the epoch). */
    public long lastPingAttempt;
    public boolean pinging;
    public ServerStatus status;
    public final boolean myServer;
    public boolean authFailed;
    public final long loadedDate;

    public ServerVO(String ip, String countryName, String countryCode, int flagResource, String continent,
                    byte[] profile, int speed, long uptime, int port, Protocol protocol, String hostName,
                    String name, int sessions, int totalUsers, long traffic, String operator, String msg,
                    long ping, ServerStatus status, boolean myServer, boolean authFailed, long loadedDate) {
        this.ip = ip;
        this.countryName = countryName;
        this.countryCode = countryCode;
        this.flagResource = flagResource;
        this.continent = continent;
        this.profile = profile;
        this.speed = speed;
        this.uptime = uptime;
        this.port = port;
        this.protocol = protocol;
        this.hostName = hostName;
        this.name = name;
        this.sessions = sessions;
        this.totalUsers = totalUsers;
        this.traffic = traffic;
        this.operator = operator;
        this.msg = msg;
        this.ping = ping;
        this.status = status;
        this.myServer = myServer;
        this.authFailed = authFailed;
        this.loadedDate = loadedDate;
    }

    /** The "crc" of a profile, stored in the connected and auth_failed tables and sent to the API. */
    public static String checksum(byte[] profile) {
        CRC32 crc = new CRC32();
        // A null profile throws NullPointerException.
        crc.update(profile);
        // toHexString drops leading zeros: a CRC of 0x0000ABCD becomes "abcd", so the stored
        // strings vary in length.
        return Long.toHexString(crc.getValue());
    }

    @Override
    public boolean equals(Object o) {
        // Only hostName counts, so a reloaded row for the same host matches the old object in sets
        // and maps even when every other field changed.
        return o instanceof ServerVO && hostName.equals(((ServerVO) o).hostName);
    }

    @Override
    public int hashCode() {
        // Must stay in step with equals, which also uses only hostName. A null hostName throws in
        // both.
        return hostName.hashCode();
    }

    @Override
    public String toString() {
        return name + " [" + hostName + "]";
    }
}
