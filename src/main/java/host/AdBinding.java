package host;

import com.google.android.gms.ads.admanager.AdManagerAdView;

import app.extras.SupportManager;
import app.lifecycle.ServiceLifecycle;
import app.views.VpnStatusView;
import support.SupportListener;

/**
 * Ties a screen's banner to the screen's lifecycle and to the support state: the screen (the
 * banner's context, a VpnStatusView) drops the banner once the ads are switched off.
 */
public final class AdBinding implements ServiceLifecycle, SupportListener {
    public final SupportManager supportManager;
    public final AdManagerAdView adView;

    public AdBinding(SupportManager supportManager, AdManagerAdView adView) {
        this.supportManager = supportManager;
        this.adView = adView;
        // Takes the single listener field of supportManager, so any listener set earlier, such as
        // a TaskHolder, is replaced.
        supportManager.listener = this;
    }

    @Override
    public void resume() {
        adView.resume();
    }

    @Override
    public void destroy() {
        adView.destroy();
    }

    @Override
    public void onSupportStateChanged(int state) {
        ((VpnStatusView) adView.getContext()).onAdStatus(state);
    }

    /**
     * Price and video callbacks have no use for a banner, so they stay empty.
     */
    @Override
    public void showReady() {
    }

    @Override
    public void showPrice(String price) {
    }

    @Override
    public void showUnavailable() {
    }
}
