/*
 * Sorts servers by name using String.compareTo, which is case-sensitive and compares UTF-16 code
 * units.
 */
package app.misc;

import pw.velnerio.vpnapp.app.list.ServerVO;
import serverlist.ServerSortOrder;

public final class NameComparator extends ServerSortOrder {
    @Override
    public final int compare(ServerVO serverVOA, ServerVO serverVOB) {
        return serverVOA.name.compareTo(serverVOB.name);
    }

    public NameComparator(String s) {
        super(s);
    }
}
