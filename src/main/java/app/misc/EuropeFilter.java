/*
 * Server filter that keeps only servers whose continent code is exactly "EA"; a null continent is
 * rejected.
 */
package app.misc;

import serverlist.ServerFilter;

import pw.velnerio.vpnapp.app.list.ServerVO;

public final class EuropeFilter extends ServerFilter {
    public EuropeFilter(String id) {
        super(id);
    }

    @Override
    public boolean accept(ServerVO server) {
        return "EA".equals(server.continent);
    }
}
