package serverlist;

import pw.velnerio.vpnapp.app.list.ServerVO;

/** A filter of the server list; the key names it in analytics. */
public abstract class ServerFilter {
    public final String key;

    public ServerFilter(String key) {
        this.key = key;
    }

    public abstract boolean accept(ServerVO server);

    public boolean matches(ServerVO server) {
        return accept(server);
    }
}
