/*
 * Builds server filters from numeric ids. Each id maps to a concrete filter with its own key,
 * which can be wrapped so that only servers with a ping of at least 1 pass. The result is then
 * wrapped in FilterResult, which also lets favorite servers through. Unknown ids give a pass-all
 * filter, and 1025 is refused.
 */
package app.misc;

import serverlist.ServerFilter;

import pw.velnerio.vpnapp.app.list.ServerVO;

public final class FilterFactory {
    public static ServerFilter withTrafficFilter(boolean appendTrafficFilter, ServerFilter inner) {
        // When appendTrafficFilter is false, the inner filter is returned unchanged. Otherwise the
        // wrapper keeps the inner key and checks ping first, so a server with ping 0 or below is
        // rejected without consulting the inner filter.
        if (!appendTrafficFilter) {
            return inner;
        }
        return new ServerFilter(inner.key) {
            @Override
            public boolean accept(ServerVO server) {
                return server.ping >= 1 && inner.accept(server);
            }
        };
    }

    public static FilterResult createFilter(int filterId, boolean appendTrafficFilter) {
        ServerFilter inner;
        switch (filterId) {
            // Ids 257–260 select the four continent filters, and 513–516 the port, stability and
            // protocol filters.
            case 257:
                inner = withTrafficFilter(appendTrafficFilter, new EuropeFilter("filter_cont_europe"));
                return new FilterResult(inner.key, inner);
            case 258:
                inner = withTrafficFilter(appendTrafficFilter, new AmericaFilter("filter_cont_america"));
                return new FilterResult(inner.key, inner);
            case 259:
                inner = withTrafficFilter(appendTrafficFilter, new AsiaFilter("filter_cont_asia"));
                return new FilterResult(inner.key, inner);
            case 260:
                inner = withTrafficFilter(appendTrafficFilter, new OceaniaFilter("filter_cont_oceania"));
                return new FilterResult(inner.key, inner);
            case 513:
                inner = withTrafficFilter(appendTrafficFilter, new KnownPortsFilter("filter_known_ports"));
                return new FilterResult(inner.key, inner);
            case 514:
                inner = withTrafficFilter(appendTrafficFilter, new StableFilter("filter_stable"));
                return new FilterResult(inner.key, inner);
            case 515:
                inner = withTrafficFilter(appendTrafficFilter, new TcpFilter("filter_tcp"));
                return new FilterResult(inner.key, inner);
            case 516:
                inner = withTrafficFilter(appendTrafficFilter, new UdpProtocolFilter("filter_udp"));
                return new FilterResult(inner.key, inner);
            // This case ignores appendTrafficFilter because SpecialFilter kind 1 already requires
            // a ping of at least 1; it is still wrapped in FilterResult, so favorites pass.
            case 769:
                SpecialFilter filter = new SpecialFilter("filter_reachable", 1);
                return new FilterResult("filter_reachable", filter);
            // 1025 is rejected with IllegalArgumentException instead of falling through to the
            // default.
            case 1025:
                throw new IllegalArgumentException("can't create special filter here");
            default:
                // Any other id, for example 0, gets the kind-0 pass-all filter; with
                // appendTrafficFilter set, it becomes a ping-only filter keyed filter_noop.
                inner = withTrafficFilter(appendTrafficFilter, new SpecialFilter("filter_noop", 0));
                return new FilterResult(inner.key, inner);
        }
    }
}
