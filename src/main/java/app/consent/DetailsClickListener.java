package app.consent;

import android.content.Intent;
import android.net.Uri;

import androidx.preference.Preference;

import app.settings.SettingsFragment;

/**
 * "Privacy details": opens the page on how the ad partner uses data from apps that show its ads,
 * the details behind the consent.
 */
public final class DetailsClickListener implements Preference.OnPreferenceClickListener {
    public static final String DETAILS_URL = "https://policies.google.com/technologies/partner-sites";

    public final SettingsFragment fragment;

    public DetailsClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Opens any app that handles ACTION_VIEW for the URL. If there is none, startActivity
        // throws ActivityNotFoundException.
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DETAILS_URL)));
        // Returning true marks the click as handled.
        return true;
    }
}
