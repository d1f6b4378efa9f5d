package serverlist;

import app.misc.DescendingIntComparator;
import app.misc.DescendingLongComparator;
import app.misc.FavoriteFirstComparator;
import app.misc.NameComparator;
import app.misc.TrafficComparator;

/** The sort orders of the sort dialog by id; 4101, the default, orders by ping. */
public final class SortOrders {
    public static ServerSortOrder fromId(int id) {
        switch (id) {
            case 4097:
                return new NameComparator("sort_name");
            case 4098:
                return new DescendingIntComparator("sort_speed");
            case 4099:
                return new DescendingLongComparator("sort_uptime");
            case 4100:
                return new FavoriteFirstComparator("sort_favorites", new TrafficComparator("sort_ping"));
            default:
                return new TrafficComparator("sort_ping");
        }
    }
}
