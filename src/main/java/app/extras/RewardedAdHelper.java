/*
 * Loads and shows one rewarded ad at a time for the settings screen, and reports load failures and
 * shown ads to Firebase Analytics. loadAd either reuses the held ad or starts a load whose
 * callback stores the ad in rewardedAd. In both cases it notifies the callback in loadCallback and
 * shows the ad if a show was requested while loading. showAd shows the held ad, and dismissing it
 * clears the field and starts the next load, so the two methods alternate.
 */
package app.extras;

import app.ads.RewardListener;
import android.os.Bundle;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.common.base.Optional;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.atomic.AtomicBoolean;

import tools.AdsHelper;
import app.misc.ByteTables;
import app.misc.Encodings;
import app.preferences.PreferenceChangeCallback;
import logging.Logger;
import app.tasks.TaskHolder;
import app.lifecycle.ServiceLifecycle;
import ui.toast.Toaster;
import pw.velnerio.vpnapp.R;
import pw.velnerio.vpnapp.app.SettingsActivity;

public final class RewardedAdHelper implements ServiceLifecycle {
    public static final Logger LOG = Logger.forClass(RewardedAdHelper.class);

    /**
     * Null until a load succeeds and again after the shown ad is dismissed; a non-null value means
     * an ad is ready to show.
     */
    public com.google.android.gms.ads.rewarded.RewardedAd rewardedAd;
    /**
     * Set from outside and may be null; its callback, helper and pending fields are cast to
     * PreferenceChangeCallback, RewardedAdHelper and AtomicBoolean.
     */
    public TaskHolder loadCallback;

    public final SettingsActivity settingsActivity;
    public final AppSettings settings;

    public RewardedAdHelper(SettingsActivity settingsActivity, AppSettings settings) {
        this.settingsActivity = settingsActivity;
        this.settings = settings;
    }



    /**
     * Returns false when an ad is already held and no load starts. Otherwise it returns true, also
     * when buildRequest yields no request and nothing is loaded.
     */
    public boolean loadAd() {
        LOG.getClass();
        if (rewardedAd != null) {
            final TaskHolder holder = loadCallback;
            if (holder != null) {
                final PreferenceChangeCallback pcc = (PreferenceChangeCallback) holder.callback;
                if (pcc != null) {
                    pcc.onAdAvailable();
                }
                // show the ad right away if a show was requested while it was loading
                final RewardedAdHelper helper = (RewardedAdHelper) holder.helper;
                // compareAndSet consumes a pending show request once, so only one of this path and
                // onAdLoaded shows the ad for it.
                if (helper != null && ((AtomicBoolean) holder.pending).compareAndSet(true, false)) {
                    helper.showAd();
                }
            }
            return false;
        }

        // The request is built with AdsHelper.Consent.NEVER; an absent Optional skips loading.
        Optional<AdRequest> maybeRequest = AdsHelper.buildRequest(settings, AdsHelper.Consent.NEVER);
        if (maybeRequest.isPresent()) {
            String adUnitId = Encodings.decodeReversedBase64(Encodings.xorDecode(ByteTables.thirdBlob));
            AdRequest adRequest = (AdRequest) maybeRequest.get();

            RewardedAdLoadCallback cb = new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    LOG.getClass();

                    // Logs the event "video_start" with the load error code in a one-entry Bundle.
                    final FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(settingsActivity);
                    final Bundle bundle = new Bundle(1);
                    bundle.putSerializable("error", loadAdError.getCode());
                    analytics.logEvent("video_start", bundle);

                    // The toast and the error callback are skipped once the activity is finishing
                    // or destroyed.
                    if (!settingsActivity.isFinishing() && !settingsActivity.isDestroyed()) {
                        String baseMsg = settingsActivity.getString(R.string.toast_reward_not_loaded);
                        String fullMsg;

                        // Four known codes fill the message with a readable reason, so
                        // ERROR_CODE_NO_FILL uses cdr_no_fill; any other code is formatted in as
                        // its number.
                        switch (loadAdError.getCode()) {
                            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                                fullMsg = String.format(baseMsg, settingsActivity.getString(R.string.cdr_internal_error));
                                break;
                            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                                fullMsg = String.format(baseMsg, settingsActivity.getString(R.string.cdr_invalid_request));
                                break;
                            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                                fullMsg = String.format(baseMsg, settingsActivity.getString(R.string.cdr_network_error));
                                break;
                            case AdRequest.ERROR_CODE_NO_FILL:
                                fullMsg = String.format(baseMsg, settingsActivity.getString(R.string.cdr_no_fill));
                                break;
                            default:
                                fullMsg = String.format(baseMsg, loadAdError.getCode());
                                break;
                        }

                        Toaster.showToast(settingsActivity, fullMsg, 0);

                        // As on the other paths, loadCallback may not be assigned yet.
                        PreferenceChangeCallback pcc = loadCallback == null ? null : (PreferenceChangeCallback) loadCallback.callback;
                        if (pcc != null) {
                            pcc.showError();
                        }
                    }
                }

                @Override
                public void onAdLoaded(RewardedAd ad) {
                    com.google.android.gms.ads.rewarded.RewardedAd rewardedAd = ad;
                    // The local variable shadows the field, hence the qualified assignment to the
                    // outer rewardedAd.
                    RewardedAdHelper.this.rewardedAd = rewardedAd;
                    LOG.getClass();
                    final TaskHolder holder = loadCallback;
                    if (holder != null) {
                        final PreferenceChangeCallback pcc = (PreferenceChangeCallback) holder.callback;
                        if (pcc != null) {
                            pcc.onAdAvailable();
                        }
                        final RewardedAdHelper helper = (RewardedAdHelper) holder.helper;
                        if (helper != null && ((AtomicBoolean) holder.pending).compareAndSet(true, false)) {
                            helper.showAd();
                        }
                    }
                }
            };

            RewardedAd.load(settingsActivity, adUnitId, adRequest, cb);
        }

        return true;
    }

    public boolean showAd() {
        LOG.getClass();

        // Without a loaded ad nothing is shown and false is returned.
        boolean success = rewardedAd != null;

        if (success) {
            // The callback is set before show so that dismissal clears rewardedAd and calls loadAd
            // for the next ad. A failed show leaves the ad in place for another try.
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    LOG.getClass();
                    RewardedAdHelper.this.rewardedAd = null;
                    loadAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    LOG.getClass();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    LOG.getClass();
                    // Logs "video_start" without parameters each time an ad appears.
                    FirebaseAnalytics.getInstance(settingsActivity).logEvent("video_start", null);
                }
            });
            // The reward goes to a RewardListener that is given this helper.
            rewardedAd.show(settingsActivity, new RewardListener(RewardedAdHelper.this));
        }
        return success;
    }



}
