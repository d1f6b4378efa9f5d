package chip;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;

/**
 * Outline provider that takes the outline from the chip's drawable, or hides it when there is none.
 */
public final class ChipOutlineProvider extends ViewOutlineProvider {
    /**
     * The chip to use to get the outline.
     */
    public final Chip chip;

    /**
     * Constructor.
     */
    public ChipOutlineProvider(final Chip chip) {
        super();
        this.chip = chip;
    }

    @Override
    @TargetApi(21)
    public void getOutline(View view, Outline outline) {
        // Read on every call, so a background swapped on the chip is picked up at the next outline
        // update.
        final ChipDrawable chipBackground = chip.B;

        if (chipBackground != null) {
            chipBackground.getOutline(outline);
        } else {
            // A fully transparent outline casts no shadow when the chip has no drawable to supply
            // a shape.
            outline.setAlpha(0.0f);
        }
    }
}
