package app.theme;

import androidx.preference.SwitchPreference;

/**
 * Sets a switch on the main thread; kind 1 is the support switch, which is on while the ads are
 * switched off (support state 1 or 2).
 */
public final class SwitchUpdateRunnable implements Runnable {
    public final int state;
    public final int kind;
    public final SwitchPreference switchPreference;

    public SwitchUpdateRunnable(int state, int kind, SwitchPreference switchPreference) {
        this.state = state;
        this.kind = kind;
        this.switchPreference = switchPreference;
    }

    @Override
    public void run() {
        // Any state of 1 or more checks the switch: 2 turns it on, 0 or a negative state turns it
        // off.
        switchPreference.setChecked(state >= 1);
    }
}
