/*
 * Hosts a SettingsFragment in the window content and gives it an AppSettings. An optional "target"
 * string extra is passed to the fragment as an argument. Only when no target is given are a
 * SupportManager and a RewardedAdHelper created, registered with the host and handed to the
 * fragment through a TaskHolder. Back and Up behave as in the other activities of this package.
 */
package pw.velnerio.vpnapp.app;

import logging.Logger;

import app.billing.BillingHelper;

import app.settings.SettingsFragment;

import app.tasks.TaskHolder;

import database.DatabaseHelper;

import app.extras.AppSettings;
import app.extras.SupportManager;
import app.extras.RewardedAdHelper;

import helpers.Bundles;

import app.base.ComponentHost;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;


public class SettingsActivity extends ComponentHost
{
    public static final Logger LOG = Logger.forClass(SettingsActivity.class);

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Context applicationContext = getApplicationContext();
        // Seeds DatabaseHelper's application context only while it has no instance.
        if (DatabaseHelper.instance == null)
        {
            DatabaseHelper.appContext = applicationContext.getApplicationContext();
        }

        final SettingsFragment settingsFragment = new SettingsFragment();
        Intent intent = getIntent();
        // Stays null when the intent or the extra is absent, and that case selects the full setup
        // below.
        String target = null;
        if (intent != null)
        {
            String targetExtra = intent.getStringExtra("target");
            if (targetExtra != null)
            {
                target = targetExtra;
                settingsFragment.setArguments(Bundles.of("target", target));
            }
        }
        AppSettings preferenceHolder = new AppSettings(this);
        settingsFragment.settings = preferenceHolder;

        // When a target is given, the fragment gets no TaskHolder from this method.
        if(target == null)
        {
            BillingHelper billingHelper = BillingHelper.getInstance(this);
            final SupportManager connector = new SupportManager(this, preferenceHolder, billingHelper);
            register(connector);
            final RewardedAdHelper rewardAdHelper = new RewardedAdHelper(this, preferenceHolder);
            register(rewardAdHelper);
            settingsFragment.taskHolder = new TaskHolder(settingsFragment,connector, rewardAdHelper);
        }

        // Places the fragment over the window content, replacing whatever it holds.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, settingsFragment).commit();
    }

    @Override
    public final void onBackPressed()
    {
        // If the framework throws IllegalStateException on back, finishAfterTransition closes the
        // screen instead.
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
