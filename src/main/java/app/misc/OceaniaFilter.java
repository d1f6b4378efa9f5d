/*
 * Server filter that keeps only servers whose continent code is exactly "OC"; a null continent is
 * rejected.
 */
package app.misc;

import serverlist.ServerFilter;

import pw.velnerio.vpnapp.app.list.ServerVO;

public final class OceaniaFilter extends ServerFilter {
    public OceaniaFilter(String id) {
        super(id);
    }

    @Override
    public boolean accept(ServerVO server) {
        return "OC".equals(server.continent);
    }
}
