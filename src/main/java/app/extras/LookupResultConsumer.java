package app.extras;

import com.google.common.base.Optional;

import app.serverconnect.ServerListPresenter2;
import io.reactivex.rxjava3.functions.Consumer;
import pw.velnerio.vpnapp.app.list.ServerVO;

/**
 * Receives the database lookup of one server on the main thread: a hit is handed to the presenter
 * like a freshly loaded server, a miss reports the id as failed.
 */
public final class LookupResultConsumer implements Consumer<Optional<ServerVO>> {
    public final ServerListPresenter2 presenter;
    public final String id;

    public LookupResultConsumer(final ServerListPresenter2 presenter, final String id) {
        this.presenter = presenter;
        this.id = id;
    }

    @Override
    public final void accept(final Optional<ServerVO> result) {
        // The result has to be non-null. A miss or a failed lookup arrives as absent, not as null.
        if (result.isPresent()) {
            // A hit takes the same path as a favorite server, and the id is not checked against
            // it.
            this.presenter.onServerFavorite(result.get());
        } else {
            this.presenter.onSingleServerFailed(this.id);
        }
    }
}
