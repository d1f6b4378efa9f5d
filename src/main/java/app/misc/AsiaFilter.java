/*
 * Server filter that keeps only servers whose continent code is exactly "AS"; a null continent is
 * rejected.
 */
package app.misc;

import serverlist.ServerFilter;

import pw.velnerio.vpnapp.app.list.ServerVO;

public final class AsiaFilter extends ServerFilter {
    public AsiaFilter(String id) {
        super(id);
    }

    @Override
    public boolean accept(ServerVO server) {
        return "AS".equals(server.continent);
    }
}
