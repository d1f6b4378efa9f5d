/*
 * Accessibility command that moves the bottom sheet to its fixed state through behavior.C and
 * always reports the action as handled.
 */
package ui.sheet;

import accessibility.ViewCommand;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class SheetClickListener implements ViewCommand {
    public final BottomSheetBehavior behavior;
    public final int state;

    public SheetClickListener(BottomSheetBehavior behavior, int state) {
        this.behavior = behavior;
        this.state = state;
    }

    @Override
    public final boolean perform(View view) {
        behavior.C(state);
        return true;
    }
}
