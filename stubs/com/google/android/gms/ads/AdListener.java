// Stand-in for com.google.android.gms.ads.AdListener of the Google Mobile Ads SDK (only what the app calls).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
