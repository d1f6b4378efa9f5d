/*
 * Sort order that compares server names with String.compareTo, so the order is case-sensitive and
 * null names throw.
 */
package app.misc;

import serverlist.ServerSortOrder;

import pw.velnerio.vpnapp.app.list.ServerVO;

public final class NameComparator2 extends ServerSortOrder {
    @Override
    public int compare(ServerVO o1, ServerVO o2) {
        return o1.name.compareTo(o2.name);
    }

    public NameComparator2(String id) {
        super(id);
    }
}
