package pw.velnerio.vpnapp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.ads.RewardListener;
import app.billing.BillingHelper;
import app.extras.SupportManager;
import app.misc.FilterFactoryTest;
import app.settings.SettingsFragment;

/**
 * The "remove ads" purchase (consent screen and settings), the restore check, the rewarded
 * video's support period and the banners. Billing answers unpaid: a purchase a test adds carries no
 * valid signature for the app's key, so the app's verification rejects it.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    @Before
    public void setUp() {
        AppFixture.reset();
        // Billing and ads are stand-ins; offline, the consent screen asks no ad vendor host.
        AppFixture.online(false);
        // Every test's price labels expect this exact string, so the product is added for all of
        // them.
        BillingClient.addTestProduct("no_ads_2017", BillingClient.ProductType.INAPP, "1,99 €");
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** A purchase of the product as the store would send it, signed by a key that is not the app's. */
    static Purchase purchase(String token) throws Exception {
        // The purchase is not acknowledged, so wasAcknowledgedForTest can show whether the app
        // acknowledged it.
        return new Purchase("{\"productId\":\"no_ads_2017\",\"purchaseToken\":\"" + token
                + "\",\"purchaseState\":0,\"acknowledged\":false}", "c2lnbmVkIGJ5IGFub3RoZXIga2V5");
    }

    static StartActivity openConsentScreen() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // This is a fixed wait, unlike the polling loop in StartTest.start.
        AppFixture.settle(600);
        return activity;
    }

    static SettingsFragment openSettings() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AppFixture.settle(500);
        // The cast fails unless SettingsActivity places a SettingsFragment in
        // android.R.id.content.
        return (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Turns the support switch on, as the user does, which opens the support dialog. */
    static AlertDialog openSupportDialog(SettingsFragment fragment) {
        ((SwitchPreference) fragment.findPreference("prefKey_app_theme")).performClick();
        AppFixture.settle(500);
        assertTrue(fragment.dialog.isShowing());
        return fragment.dialog;
    }

    static MainActivity openMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppFixture.settle(300);
        return activity;
    }

    @Test
    public void payButtonOfTheConsentScreenBuysThroughTheSignatureCheck() throws Exception {
        StartActivity activity = openConsentScreen();
        Button pay = activity.binding.payButton;
        assertTrue(pay.isEnabled());
        assertEquals("Remove ads 1,99 €", pay.getText().toString());

        pay.performClick();
        AppFixture.settle(200);
        // The purchase is added after the click, as the store's answer to the buying flow.
        BillingClient.addTestPurchase(purchase("token-1"));
        AppFixture.settle(200);

        // Rejected: still unpaid, the consent choices unchanged, nothing acknowledged.
        assertFalse(prefs().getBoolean("support", false));
        assertFalse(BillingClient.wasAcknowledgedForTest("token-1"));
        assertTrue(pay.isEnabled());
        assertTrue(activity.binding.acceptNpaButton.isEnabled());
        assertEquals(activity.getString(R.string.consent_accept), activity.binding.acceptButton.getText().toString());
        // A rejected purchase is an expected path, so no exception is recorded for it.
        assertTrue(FirebaseCrashlytics.getInstance().exceptions.isEmpty());
    }

    @Test
    public void billingUnavailableKeepsThePayButtonOff() {
        BillingClient.setTestSetupResponse(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE);
        StartActivity activity = openConsentScreen();
        assertFalse(activity.binding.payButton.isEnabled());
        assertTrue(activity.binding.acceptNpaButton.isEnabled());
        assertTrue(BillingHelper.instance.billingUnavailable.get());
    }

    @Test
    public void supportDialogBuysAndTheRestoreCheckRejectsUnverifiedPurchases() throws Exception {
        // An earlier purchase flag and an owned purchase the app cannot verify.
        prefs().edit().putBoolean("support", true).apply();
        BillingClient.addTestPurchase(purchase("token-old"));
        SettingsFragment fragment = openSettings();
        SwitchPreference supportSwitch = fragment.findPreference("prefKey_app_theme");
        assertFalse(prefs().getBoolean("support", true));
        assertFalse(supportSwitch.isChecked());
        assertFalse(BillingClient.wasAcknowledgedForTest("token-old"));

        AlertDialog dialog = openSupportDialog(fragment);
        Button buy = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Buy 1,99 €", buy.getText().toString());
        buy.performClick();
        AppFixture.settle(200);
        BillingClient.addTestPurchase(purchase("token-2"));
        AppFixture.settle(300);
        assertFalse(prefs().getBoolean("support", false));
        assertFalse(supportSwitch.isChecked());
        assertFalse(BillingClient.wasAcknowledgedForTest("token-2"));
    }

    @Test
    public void rewardedVideoGivesASupportPeriodThatItsEndEnds() {
        prefs().edit().putBoolean("pref_consent_given", true).apply();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppFixture.settle(300);
        assertEquals(View.VISIBLE, main.get().adView.getVisibility());
        // Stopping the activity here lets the later restart and resume run the banner check again
        // with the support period active.
        main.pause().stop();

        // The fill is queued before the dialog opens. The missing progress drawable then shows the
        // video is ready when the dialog appears.
        RewardedAd.queueTestFill(1, "support");
        SettingsFragment fragment = openSettings();
        AlertDialog dialog = openSupportDialog(fragment);
        Button watch = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        assertFalse(watch.getCompoundDrawables()[0] instanceof CircularProgressDrawable);
        // This time is taken before the click, so the computed end cannot be earlier than before
        // plus the duration.
        long before = System.currentTimeMillis();
        watch.performClick();
        AppFixture.settle(300);
        long end = prefs().getLong("support_end", 0);
        assertTrue(end >= before + RewardListener.SUPPORT_DURATION);
        assertEquals(SupportManager.computeSupportHash(end), prefs().getString("support_hash", ""));
        assertTrue(((SwitchPreference) fragment.findPreference("prefKey_app_theme")).isChecked());

        // Back on the main screen the banner goes.
        main.restart().resume();
        AppFixture.settle(300);
        assertEquals(View.GONE, main.get().adView.getVisibility());

        // The period is over: the state is cleared and the banner is back.
        long past = System.currentTimeMillis() - 1000;
        // The hash matches the past end, so the state is cleared because the period has expired,
        // not because the hash is wrong.
        prefs().edit().putLong("support_end", past).putString("support_hash", SupportManager.computeSupportHash(past)).apply();
        assertEquals(View.VISIBLE, openMain().adView.getVisibility());
        assertFalse(prefs().getBoolean("support", true));
        assertFalse(prefs().contains("support_end"));
    }

    @Test
    public void noVideoShowsTheErrorAndATryLaterShowsTheNextOne() {
        prefs().edit().putBoolean("pref_consent_given", true).apply();
        AlertDialog dialog = openSupportDialog(openSettings());
        // No fill is queued, so loading fails as the dialog opens.
        assertEquals("The video could not be loaded: no video available right now", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("support", false));

        // Watching with no video loaded asks for one and shows it once it comes.
        RewardedAd.queueTestFill(1, "support");
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppFixture.settle(300);
        assertTrue(prefs().getLong("support_end", 0) > System.currentTimeMillis());
    }

    @Test
    public void mainBannerFollowsConsentAdFreeStateAndSnackbar() {
        // Without consent, no banner is shown.
        assertEquals(View.GONE, openMain().adView.getVisibility());

        prefs().edit().putBoolean("pref_consent_given", true).apply();
        MainActivity activity = openMain();
        assertEquals(View.VISIBLE, activity.adView.getVisibility());
        activity.showFailure();
        AppFixture.settle(300);
        assertEquals(View.GONE, activity.adView.getVisibility());
        // Waiting 4000 ms outlasts the snackbar shown by showFailure.
        AppFixture.settle(4000);
        assertEquals(View.VISIBLE, activity.adView.getVisibility());
    }

    @Test
    public void detailsBannerShowsUnpaidAndRecordsACollapsibleOne() {
        prefs().edit().putBoolean("pref_consent_given", true).apply();
        // This is a copy, so changes the app makes to the list do not reach FilterFactoryTest.ALL.
        MainApp.StateCacheHolder.stateCache.setAllServers(new ArrayList<>(FilterFactoryTest.ALL));
        MainApp.StateCacheHolder.stateCache.setActiveServer(FilterFactoryTest.JP);
        AdManagerAdView.queueTestFill(true);
        assertEquals(View.VISIBLE, openDetails().adView.getVisibility());
        assertTrue(prefs().getLong("collapsible_time", 0) > 0);

        // The support flag alone, with no support_end, hides the details banner.
        prefs().edit().putBoolean("support", true).apply();
        assertEquals(View.GONE, openDetails().adView.getVisibility());
    }

    static DetailsActivity openDetails() {
        DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        AppFixture.settle(300);
        return activity;
    }
}
