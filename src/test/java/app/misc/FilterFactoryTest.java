package app.misc;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import pw.velnerio.vpnapp.app.list.ServerVO;
import serverlist.ServerFilter;

public class FilterFactoryTest {

    static ServerVO server(String host, String country, String continent, int speed, long uptimeHours, int port,
                           ServerVO.Protocol protocol, long ping, ServerVO.ServerStatus status) {
        return new ServerVO("10.0.0.1", country, country, 0, continent, new byte[0], speed, uptimeHours * 3600000L,
                port, protocol, host, host, 1, 1, 1, "op", "", ping, status, false, false, 0);
    }

    public static final ServerVO JP = server("jp", "JP", "AS", 50000000, 48, 443, ServerVO.Protocol.TCP, 20, ServerVO.ServerStatus.NEW);
    public static final ServerVO DE = server("de", "DE", "EA", 5000000, 48, 1194, ServerVO.Protocol.UDP, -2, ServerVO.ServerStatus.NEW);
    public static final ServerVO US = server("us", "US", "AM", 20000000, 2, 995, ServerVO.Protocol.UDP, 300, ServerVO.ServerStatus.NEW);
    public static final ServerVO AU = server("au", "AU", "OC", 90000000, 13, 1300, ServerVO.Protocol.TCP, -1, ServerVO.ServerStatus.NEW);
    public static final ServerVO FAV = server("fav", "KR", "AS", 1, 0, 5555, ServerVO.Protocol.UDP, -2, ServerVO.ServerStatus.FAVORITE);
    public static final List<ServerVO> ALL = Arrays.asList(JP, DE, US, AU, FAV);

    static List<ServerVO> visible(ServerFilter filter) {
        List<ServerVO> out = new ArrayList<>();
        for (ServerVO s : ALL) {
            if (filter.matches(s)) out.add(s);
        }
        return out;
    }

    @Test
    public void regionFiltersKeepTheirContinentAndFavorites() {
        assertEquals(Arrays.asList(DE, FAV), visible(FilterFactory.createFilter(257, false)));
        assertEquals(Arrays.asList(US, FAV), visible(FilterFactory.createFilter(258, false)));
        assertEquals(Arrays.asList(JP, FAV), visible(FilterFactory.createFilter(259, false)));
        assertEquals(Arrays.asList(AU, FAV), visible(FilterFactory.createFilter(260, false)));
    }

    @Test
    public void propertyFilters() {
        assertEquals(Arrays.asList(JP, US, FAV), visible(FilterFactory.createFilter(513, false)));
        // stable: more than 10 Mbit/s and more than 12 h up
        assertEquals(Arrays.asList(JP, AU, FAV), visible(FilterFactory.createFilter(514, false)));
        assertEquals(Arrays.asList(JP, AU, FAV), visible(FilterFactory.createFilter(515, false)));
        assertEquals(Arrays.asList(DE, US, FAV), visible(FilterFactory.createFilter(516, false)));
        assertEquals(Arrays.asList(JP, US, FAV), visible(FilterFactory.createFilter(769, false)));
        assertEquals(ALL, visible(FilterFactory.createFilter(-1, false)));
    }

    @Test
    public void reachableOnlyAddsThePingRule() {
        assertEquals(Arrays.asList(JP, FAV), visible(FilterFactory.createFilter(515, true)));
        assertEquals(Arrays.asList(JP, US, FAV), visible(FilterFactory.createFilter(-1, true)));
    }

    @Test
    public void countryFilterAsThePresenterBuildsIt() {
        ServerFilter inner = FilterFactory.withTrafficFilter(false, new CountryFilter("DE"));
        assertEquals(Arrays.asList(DE, FAV), visible(new FilterResult(inner.key, inner)));
        inner = FilterFactory.withTrafficFilter(true, new CountryFilter("DE"));
        assertEquals(Arrays.asList(FAV), visible(new FilterResult(inner.key, inner)));
    }

    @Test(expected = IllegalArgumentException.class)
    public void sameCountryIsNotBuiltByTheFactory() {
        FilterFactory.createFilter(1025, false);
    }
}
