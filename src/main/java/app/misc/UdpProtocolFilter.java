/*
 * Accepts only servers whose protocol is UDP; an identity comparison against the enum constant
 * also rejects a null protocol.
 */
package app.misc;

import pw.velnerio.vpnapp.app.list.ServerVO;
import serverlist.ServerFilter;

public final class UdpProtocolFilter extends ServerFilter {
    @Override
    public final boolean accept(ServerVO server) {
        return ServerVO.Protocol.UDP == server.protocol;
    }

    public UdpProtocolFilter(String s) {
        super(s);
    }
}
