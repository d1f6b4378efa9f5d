/*
 * Server filter that keeps only servers whose protocol field is ServerVO.Protocol.TCP; a null
 * protocol is rejected.
 */
package app.misc;

import serverlist.ServerFilter;

import pw.velnerio.vpnapp.app.list.ServerVO;

public final class TcpFilter extends ServerFilter {
    public TcpFilter(String id) {
        super(id);
    }

    @Override
    public boolean accept(ServerVO server) {
        return ServerVO.Protocol.TCP == server.protocol;
    }
}
