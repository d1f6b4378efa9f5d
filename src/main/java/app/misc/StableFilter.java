/*
 * Keeps servers whose speed exceeds 10,000,000 and whose uptime exceeds 1000*60*60*12 =
 * 43,200,000, which is 12 hours counted in milliseconds.
 */
package app.misc;

import serverlist.ServerFilter;

import pw.velnerio.vpnapp.app.list.ServerVO;

public final class StableFilter extends ServerFilter {
    public StableFilter(String id) {
        super(id);
    }

    @Override
    public boolean accept(ServerVO server) {
        return server.speed > 10000000 &&
                server.uptime > 1000 * 60 * 60 * 12;
    }
}
