/*
 * Server filter that matches one country code exactly under the fixed key filter_country. The code
 * must not be null, or accept throws NullPointerException.
 */
package app.misc;

import serverlist.ServerFilter;

import pw.velnerio.vpnapp.app.list.ServerVO;

public final class CountryFilter extends ServerFilter {
    public final String countryCode;
    public CountryFilter(String countryCode) {
        super("filter_country");
        this.countryCode = countryCode;
    }

    @Override
    public boolean accept(ServerVO server) {
        return countryCode.equals(server.countryCode);
    }
}
