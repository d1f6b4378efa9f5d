/*
 * Filter wrapper that always accepts favorite servers and hands every other server to the inner
 * filter. status must not be null, or accept throws NullPointerException.
 */
package app.misc;

import serverlist.ServerFilter;

import pw.velnerio.vpnapp.app.list.ServerVO;

public final class FilterResult extends ServerFilter {

    public final ServerFilter inner;
    public FilterResult(String filterId, ServerFilter inner) {
        super(filterId);
        this.inner = inner;
    }

    @Override
    public boolean accept(ServerVO server) {
        return server.status.equals(ServerVO.ServerStatus.FAVORITE) ||
                inner.accept(server);
    }
}
