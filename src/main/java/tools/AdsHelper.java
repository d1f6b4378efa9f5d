package tools;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.common.base.Optional;

import java.util.concurrent.TimeUnit;

import app.extras.AppSettings;
import app.extras.SupportManager;

/**
 * Builds the banners and the ad requests of the app. No request is built without the user's consent
 * or while the ads are switched off by a purchase or a watched video (SupportManager's support state).
 */
public final class AdsHelper {
    /** How often a banner may be the collapsible kind: never, or once per COLLAPSIBLE_INTERVAL. */
    public enum Consent { NEVER, OFTEN }

    /** The least time between two collapsible banners (CollapsibleAdListener writes collapsible_time). */
    public static final long COLLAPSIBLE_INTERVAL = TimeUnit.HOURS.toMillis(4);

    public static AdManagerAdView createBanner(Activity activity, FrameLayout container, String adUnit) {
        AdManagerAdView adView = new AdManagerAdView(activity);
        adView.setAdUnitId(adUnit);
        container.addView(adView);
        return adView;
    }

    public static Optional<AdRequest> buildRequest(AppSettings settings, Consent consent) {
        SharedPreferences preferences = settings.preferences;
        if (!preferences.getBoolean("pref_consent_given", false)
                || new SupportManager(null, settings, null).getSupportState() >= 1) {
            return Optional.absent();
        }
        Bundle extras = new Bundle();
        // Without consent to personalised ads only non-personalised ones are asked for.
        if (!preferences.getBoolean("pref_consent_pa_given", false)) {
            extras.putString("npa", "1");
        }
        if (consent == Consent.OFTEN
                && System.currentTimeMillis() - preferences.getLong("collapsible_time", 0L) > COLLAPSIBLE_INTERVAL) {
            extras.putString("collapsible", "bottom");
        }
        return Optional.of(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
    }

    /** A request for a collapsible banner needs a CollapsibleAdListener to record when one showed. */
    public static boolean needsAdListener(AdRequest request) {
        Bundle extras = request.getNetworkExtrasBundle(AdMobAdapter.class);
        return extras != null && extras.getString("collapsible") != null;
    }
}
