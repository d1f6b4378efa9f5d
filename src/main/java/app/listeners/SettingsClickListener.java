package app.listeners;

import androidx.preference.Preference;

import java.lang.ref.WeakReference;

import app.extras.FeedbackSender;
import app.extras.ServerFilterState;
import app.settings.SettingsFragment;
import pw.velnerio.vpnapp.app.MainApp;
import workers.LoadTask;

/**
 * "Send feedback": looks up this device's IP and country, then FeedbackSender opens the mail
 * chooser with them.
 */
public final class SettingsClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsFragment fragment;
    /** Held here, since the task only keeps a weak reference to it. */
    public FeedbackSender sender;

    public SettingsClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Each click makes a new sender and drops the previous one.
        sender = new FeedbackSender(new ServerFilterState(fragment.requireActivity()));
        LoadTask task = new LoadTask();
        task.callback = new WeakReference<>(sender);
        // Runs on the app executor, so it does not queue behind database writes on
        // AsyncTask.SERIAL_EXECUTOR.
        task.executeOnExecutor(MainApp.ExecutorHolder.executor);
        // true marks the click as handled.
        return true;
    }
}
