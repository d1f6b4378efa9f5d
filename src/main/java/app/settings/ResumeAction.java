package app.settings;

import java.util.concurrent.Callable;

import app.tasks.TaskHolder;

/**
 * Work SettingsFragment.onResume runs through SafeRunner; kind 0 sets the support switch to the
 * stored support state again, e.g. after the purchase flow or a video.
 */
public final class ResumeAction implements Callable<Object> {
    /**
     * kind is stored as given; call() does the same work for any kind.
     */
    public final int kind;
    public final SettingsFragment fragment;

    public ResumeAction(int kind, SettingsFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public Object call() {
        // Only the full settings screen has the holder; the sub-screens have no support switch.
        TaskHolder holder = fragment.taskHolder;
        if (holder != null) {
            // The support state is read anew on every resume, so a change made while the screen
            // was away shows on the switch.
            fragment.onFlagChanged(holder.supportManager.getSupportState());
        }
        // Returns null; only the switch update counts.
        return null;
    }
}
