// Stand-in for com.google.android.gms.ads.LoadAdError of the Google Mobile Ads SDK (only what the app calls).
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code) {
        super(code);
    }
}
