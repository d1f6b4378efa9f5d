package chip;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

/**
 * Forwards checked-state changes to the listener stored in the chip, if one is set.
 */
public final class CheckedChangeForwarder implements CompoundButton.OnCheckedChangeListener {
    /**
     * Forwards calls from a particular Chip.
     */
    public final Chip chip;

    /**
     * Constructor.
     *
     * @param chip Chip
     */
    public CheckedChangeForwarder(final Chip chip) {
        this.chip = chip;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The listener is read on every call, so changing it on the chip takes effect at once.
        CompoundButton.OnCheckedChangeListener listener = chip.F;
        // Nothing is forwarded while no listener is set.
        if (listener != null) {
            listener.onCheckedChanged(buttonView, isChecked);
        }
    }
}
