/*
 * Filter with two modes chosen by kind.
 */
package app.misc;

import serverlist.ServerFilter;

import pw.velnerio.vpnapp.app.list.ServerVO;

public final class SpecialFilter extends ServerFilter {
    // 0 lets every server through, any other value checks reachability
    public final int kind;

    public SpecialFilter(String id, int kind) {
        super(id);
        this.kind = kind;
    }

    /**
     * Kind 0 bypasses the parent's matches logic as well as accept; other kinds keep the parent's
     * matches.
     */
    @Override
    public boolean matches(ServerVO server) {
        switch (kind) {
            case 0:
                return true;
            default:
                return super.matches(server);
        }
    }

    @Override
    public boolean accept(ServerVO server) {
        switch (kind) {
            case 0:
                return true;
            default:
                // Requires a ping of at least 1, so a ping of 0 or a negative ping is rejected.
                return server.ping >= 1;
        }
    }
}
