package serverlist;

import static app.misc.FilterFactoryTest.AU;
import static app.misc.FilterFactoryTest.DE;
import static app.misc.FilterFactoryTest.FAV;
import static app.misc.FilterFactoryTest.JP;
import static app.misc.FilterFactoryTest.US;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import pw.velnerio.vpnapp.app.list.ServerVO;

public class SortOrdersTest {

    static List<ServerVO> sorted(int id) {
        // Collections.sort is stable. Servers the order ranks equal keep their place in this
        // starting list, and the expected lists depend on that wherever there is a tie.
        List<ServerVO> list = new ArrayList<>(Arrays.asList(US, FAV, DE, AU, JP));
        Collections.sort(list, SortOrders.fromId(id));
        return list;
    }

    @Test
    public void defaultOrderIsByPingWithUnknownThenUnreachableLast() {
        assertEquals(Arrays.asList(JP, US, AU, FAV, DE), sorted(4101));
    }

    @Test
    public void theFourChosenOrders() {
        assertEquals(Arrays.asList(AU, DE, FAV, JP, US), sorted(4097));
        assertEquals(Arrays.asList(AU, JP, US, DE, FAV), sorted(4098));
        assertEquals(Arrays.asList(DE, JP, AU, US, FAV), sorted(4099));
        assertEquals(Arrays.asList(FAV, JP, US, AU, DE), sorted(4100));
    }
}
