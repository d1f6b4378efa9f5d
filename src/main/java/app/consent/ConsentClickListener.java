package app.consent;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import app.callbacks.DialogChoiceListener;
import app.misc.SafeRunner;
import app.settings.SettingsFragment;
import pw.velnerio.vpnapp.R;

/**
 * "Change consent": after a confirmation the stored consent is withdrawn
 * (DialogChoiceListener kind 1 stores pref_consent_given false), so the start screen asks for it
 * again.
 */
public final class ConsentClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsFragment fragment;

    public ConsentClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // requireActivity throws IllegalStateException if the fragment is not attached.
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireActivity());
        builder.setTitle(R.string.pref_title_show_consent);
        builder.setMessage(R.string.pref_summary_show_consent);
        // Only the positive button withdraws the consent; cancel just closes the dialog.
        builder.setPositiveButton(R.string.dialog_continue, new DialogChoiceListener(1, fragment));
        builder.setNegativeButton(R.string.cancel, null);
        SafeRunner.showDialog(builder);
        // Returning true marks the click as handled.
        return true;
    }
}
