package pw.velnerio.vpnapp.app;

import logging.Logger;

import app.billing.BillingHelper;

import app.settings.SettingsFragment;

import consent.TaskHolder;

import core.ContextHolder;

import app.extras.AppSettings;
import services.ConsentConnector;
import app.extras.RewardedAdHelper;

import helpers.Bundles;

import base.ComponentHost;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.v_2;

/**
 * Hosts the settings fragment; with a target extra, the fragment opens at that target and consent
 * and rewarded-ad helpers are skipped.
 */
public class SettingsActivity extends ComponentHost
{
    public static final Logger LOG = Logger.forClass(SettingsActivity.class);

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Context applicationContext = getApplicationContext();
        if (ContextHolder.instance == null)
        {
            ContextHolder.context = applicationContext.getApplicationContext();
        }

        final SettingsFragment settingsFragment = new SettingsFragment();
        Intent intent = getIntent();
        String target = null;
        if (intent != null)
        {
            String targetExtra = intent.getStringExtra("target");
            if (targetExtra != null)
            {
                target = targetExtra;
                // The target is passed as a fragment argument so it survives recreation.
                settingsFragment.d0(Bundles.of("target", target));
            }
        }
        AppSettings preferenceHolder = new AppSettings(this);
        settingsFragment.preferenceHolder = preferenceHolder;

        // Consent and rewarded-ad helpers are only wired for the full settings screen, not for a
        // targeted one.
        if(target == null)
        {
            BillingHelper billingHelper = BillingHelper.getInstance(this);
            final ConsentConnector connector = new ConsentConnector(this, preferenceHolder, billingHelper);
            X(connector);
            final RewardedAdHelper rewardAdHelper = new RewardedAdHelper(this, preferenceHolder);
            X(rewardAdHelper);
            settingsFragment.consentManager = new TaskHolder(settingsFragment,connector, rewardAdHelper);
        }

        v_2 fm = T();
        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fm);
        // Places the fragment over the window content; the last argument selects the transaction
        // operation.
        transaction.f(android.R.id.content, settingsFragment, null,2);
        // Commits the transaction; the flags select its commit mode.
        transaction.e(false, true);
    }

    @Override
    public final void onBackPressed()
    {
        try
        {
            super.onBackPressed();
        } catch (IllegalStateException e)
        {
            finishAfterTransition();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem menuItem)
    {
        if (menuItem.getItemId() == android.R.id.home)
        {
            // Respond to the action bar's Up/Home button
            finish();
            return true;
        } else
        {
            return super.onOptionsItemSelected(menuItem);
        }
    }
}
