/*
 * Orders servers by ping, lowest first, but flips the comparison when either ping is negative, so
 * negative pings sort after the rest. For example, pings 50 and -1 give 1, which places the -1
 * server second.
 */
package app.misc;

import serverlist.ServerSortOrder;

import pw.velnerio.vpnapp.app.list.ServerVO;

public final class TrafficComparator extends ServerSortOrder {
    @Override
    public int compare(ServerVO o1, ServerVO o2) {
        long d1 = o1.ping;
        long d2 = o2.ping;
        if (d1 < 0 || d2 < 0) {
            return Long.compare(d2, d1);
        }
        return Long.compare(d1, d2);
    }

    public TrafficComparator(String id) {
        super(id);
    }
}
