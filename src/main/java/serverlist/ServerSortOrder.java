package serverlist;

import java.util.Comparator;

import pw.velnerio.vpnapp.app.list.ServerVO;

/** A sort order of the server list; contentType names it in analytics. */
public abstract class ServerSortOrder implements Comparator<ServerVO> {
    public final String contentType;

    public ServerSortOrder(String contentType) {
        this.contentType = contentType;
    }
}
