package app.settings;

import androidx.appcompat.app.AlertDialog;

import java.util.function.Consumer;

import app.extras.RewardedAdHelper;
import app.tasks.TaskHolder;

/**
 * Gets the support dialog once it is shown: the fragment keeps it for the billing and video
 * callbacks, and a video is loaded (a video already loaded marks the "watch" button ready at once).
 */
public final class DialogShowCallback implements Consumer<AlertDialog> {
    public final SettingsFragment fragment;

    public DialogShowCallback(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(AlertDialog dialog) {
        // Kept before the video loads, so a video that loads at once finds the dialog.
        fragment.dialog = dialog;
        TaskHolder holder = fragment.taskHolder;
        // Without a holder or helper no video loads, but the dialog is still kept.
        if (holder != null) {
            RewardedAdHelper helper = holder.helper;
            if (helper != null) {
                helper.loadAd();
            }
        }
    }
}
