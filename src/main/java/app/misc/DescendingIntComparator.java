package app.misc;

import pw.velnerio.vpnapp.app.list.ServerVO;
import serverlist.ServerSortOrder;

/**
 * Orders servers by speed, largest first; the arguments are swapped on purpose.
 * Integer.compare avoids subtraction overflow.
 */
public final class DescendingIntComparator extends ServerSortOrder {
    @Override
    public final int compare(ServerVO serverVOA, ServerVO serverVOB) {
        return Integer.compare(serverVOB.speed, serverVOA.speed);
    }

    public DescendingIntComparator(String s) {
        super(s);
    }
}
