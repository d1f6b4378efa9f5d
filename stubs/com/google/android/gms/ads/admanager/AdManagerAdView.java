// Stand-in for com.google.android.gms.ads.admanager.AdManagerAdView of the Google Mobile Ads SDK: an empty
// FrameLayout. No network: a load fails with ERROR_CODE_NO_FILL unless a test queued a fill with
// queueTestFill first.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class AdManagerAdView extends FrameLayout {
    private static final ConcurrentLinkedQueue<Boolean> FILLS = new ConcurrentLinkedQueue<>();

    private String adUnitId;
    private AdListener adListener;
    private boolean collapsible;
    private boolean destroyed;

    public AdManagerAdView(Context context) {
        super(context);
    }

    /** Test-only: the next banner load is filled, as a collapsible banner or not. */
    public static void queueTestFill(boolean collapsible) {
        FILLS.add(collapsible);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /** The result is delivered on the main thread, as the SDK does; a destroyed view loads nothing. */
    public void loadAd(AdRequest request) {
        // Unlike the SDK, which throws IllegalStateException when ad unit ID or ad size is unset,
        // this loads anyway.
        if (destroyed) {
            return;
        }
        final Boolean fill = FILLS.poll();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            collapsible = fill != null && fill;
            AdListener listener = adListener;
            if (listener == null) {
                return;
            }
            if (fill != null) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL));
            }
        });
    }

    public boolean isCollapsible() {
        return collapsible;
    }

    /** Nothing refreshes in the background here, so there is nothing to pause or resume. */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        adListener = null;
    }
}
