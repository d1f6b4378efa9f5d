// Stand-in for com.google.ads.mediation.admob.AdMobAdapter of the Google Mobile Ads SDK: only the class
// that keys the AdMob network extras ("npa", "collapsible") of an AdRequest.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
