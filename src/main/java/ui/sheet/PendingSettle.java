/*
 * Immutable pair of a bottom sheet behavior and an enabled flag; it holds data only and has no
 * logic.
 */
package ui.sheet;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class PendingSettle {
    public final boolean enabled;
    public final BottomSheetBehavior behavior;
    public PendingSettle(BottomSheetBehavior behavior, boolean enabled) {
        super();
        this.behavior = behavior;
        this.enabled = enabled;
    }
}
