/*
 * Server filter that keeps only servers whose continent code is exactly "AM"; a null continent is
 * rejected.
 */
package app.misc;

import serverlist.ServerFilter;

import pw.velnerio.vpnapp.app.list.ServerVO;

public final class AmericaFilter extends ServerFilter {
    public AmericaFilter(String id) {
        super(id);
    }

    @Override
    public boolean accept(ServerVO server) {
        return "AM".equals(server.continent);
    }
}
