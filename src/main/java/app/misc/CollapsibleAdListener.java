/*
 * Ad listener that, once an ad loads, stores the current wall-clock time in milliseconds under
 * collapsible_time in the app settings. It does this only when the loaded ad view reports that it
 * is collapsible.
 */
package app.misc;

import logging.Logger;

import app.extras.AppSettings;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.admanager.AdManagerAdView;

public final class CollapsibleAdListener extends AdListener {
    public final AdManagerAdView adView;
    public final AppSettings timings;

    public CollapsibleAdListener(AdManagerAdView adView, AppSettings appSettings) {
        this.adView = adView;
        this.timings = appSettings;
    }

    public static final Logger logTag = Logger.forTag("CollapsibleAdListener");
    @Override
    public void onAdLoaded() {
        adView.isCollapsible();
        if (adView.isCollapsible()) {
            final long currentTime = System.currentTimeMillis();

            timings.putLong("collapsible_time", currentTime);
        }
    }
}
