package app.misc;

import pw.velnerio.vpnapp.app.list.ServerVO;
import serverlist.ServerSortOrder;

/**
 * Orders servers by uptime, largest first; the arguments are swapped on purpose. Long.compare
 * avoids subtraction overflow.
 */
public final class DescendingLongComparator extends ServerSortOrder {
    @Override
    public final int compare(ServerVO serverVOA, ServerVO serverVOB) {
        return Long.compare(serverVOB.uptime, serverVOA.uptime);
    }

    public DescendingLongComparator(String s) {
        super(s);
    }
}
