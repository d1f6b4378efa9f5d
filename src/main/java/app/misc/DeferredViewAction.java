/*
 * Runnable with two cases chosen by kind. Kind 0 empties the target FrameLayout and adds the
 * payload ad view as its only child. Any other kind sorts the target StateCache's servers with the
 * payload comparator through sortAllServers. Target and payload are cast per case, so they must
 * match the kind.
 */
package app.misc;

import android.widget.FrameLayout;

import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.util.Comparator;

import pw.velnerio.vpnapp.app.list.ServerVO;
import pw.velnerio.vpnapp.app.list.StateCache;

public final class DeferredViewAction implements Runnable {
    public final Object target;
    public final Object payload;
    public final int kind;

    public DeferredViewAction(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch(kind) {
            case 0:
                ((FrameLayout)target).removeAllViews();
                ((FrameLayout)target).addView((AdManagerAdView)payload);

                break;
            default:
                StateCache.sortAllServers((StateCache) target, (Comparator<ServerVO>) payload);
        }
    }
}
