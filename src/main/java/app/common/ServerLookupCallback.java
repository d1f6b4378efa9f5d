package app.common;

import androidx.preference.SwitchPreference;

import io.reactivex.rxjava3.functions.Consumer;

import app.settings.SettingsFragment;

/**
 * Main-thread part of the "server lookup" switch: gets StringTemplates' answer and turns the
 * switch off again when the server API did not answer.
 */
public final class ServerLookupCallback implements Consumer<String> {
    public final SettingsFragment fragment;
    public final SwitchPreference switchPreference;

    public ServerLookupCallback(SettingsFragment fragment, SwitchPreference switchPreference) {
        this.fragment = fragment;
        this.switchPreference = switchPreference;
    }

    @Override
    public void accept(String apiUrl) {
        // Null means the API gave no answer. The switch is unchecked only while the fragment's
        // view exists; a non-null URL leaves it alone.
        if (apiUrl == null && !fragment.viewDestroyed) {
            switchPreference.setChecked(false);
        }
    }
}
