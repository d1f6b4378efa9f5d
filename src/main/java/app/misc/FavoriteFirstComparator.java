/*
 * Sort order that puts favorite servers ahead of all others and leaves ties within each group to
 * the delegate.
 */
package app.misc;

import serverlist.ServerSortOrder;

import pw.velnerio.vpnapp.app.list.ServerVO;

public final class FavoriteFirstComparator extends ServerSortOrder {
    public final ServerSortOrder delegate;

    public FavoriteFirstComparator(String id, ServerSortOrder sortOrder) {
        super(id);
        this.delegate = sortOrder;
    }

    @Override
    public int compare(ServerVO o1, ServerVO o2) {
        final boolean o2Favorite = o2.status == ServerVO.ServerStatus.FAVORITE;
        final boolean o1Favorite = o1.status == ServerVO.ServerStatus.FAVORITE;
        // For example, a favorite against a non-favorite gives -1 and a non-favorite against a
        // favorite gives 1; two favorites, or two non-favorites, go to delegate.compare.
        if (o1Favorite) {
            return o2Favorite ? delegate.compare(o1, o2) : -1;
        }
        return o2Favorite ? 1 : delegate.compare(o1, o2);
    }
}
