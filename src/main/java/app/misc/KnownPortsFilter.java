/*
 * Server filter that keeps servers whose port is below 1024, the well-known port range; zero and
 * negative ports also pass.
 */
package app.misc;

import serverlist.ServerFilter;

import pw.velnerio.vpnapp.app.list.ServerVO;

public final class KnownPortsFilter extends ServerFilter {
    public KnownPortsFilter(String id) {
        super(id);
    }

    @Override
    public boolean accept(ServerVO server) {
        return server.port < 1024;
    }
}
