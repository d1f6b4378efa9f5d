// Stand-in for com.google.android.gms.ads.FullScreenContentCallback of the Google Mobile Ads SDK (only what the app calls).
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
