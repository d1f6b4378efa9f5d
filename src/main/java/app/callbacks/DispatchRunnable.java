package app.callbacks;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.sidesheet.SideSheetBehavior;

import messages.Toaster;
import pw.velnerio.vpnapp.app.DetailsActivity;
import pw.velnerio.vpnapp.app.MainActivity;
import pw.velnerio.vpnapp.app.StartActivity;
import pw.velnerio.vpnapp.app.fragments.DetailFragment;

/**
 * Runs one of several unrelated actions chosen by kind; target must be the type that kind's branch
 * casts to, or run throws ClassCastException.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;

    public final Object target;

    public DispatchRunnable(int discriminant, Object object) {

        this.kind = discriminant;

        this.target = object;

    }

    @Override
    public final void run() {

        switch (kind) {

            case 0 -> {

                final var log = DetailsActivity.LOG;

                final DetailsActivity detailsActivity = (DetailsActivity) target;

                final DetailFragment detailFragment = detailsActivity.detailFragment;

                // The fragment may not be attached yet, so a null fragment leaves the button
                // untouched.
                if (detailFragment != null) {

                    detailFragment.connectButton.setCompoundDrawablesRelative(null, null, null, null);

                }

            }

            case 1 -> {

                final var log = MainActivity.LOG;

                final MainActivity mainActivity = (MainActivity) target;

                Toaster.show(mainActivity.getApplicationContext(), 2131886528, 0);

            }

            case 2 -> ((StartActivity) target).binding.scrollView.smoothScrollTo(0, 0);

            case 3 -> ((ComponentActivity) target).invalidateOptionsMenu();

            case 4 -> {

                final Toolbar toolbar = (Toolbar) target;

                final Toolbar.f menuPresenter = toolbar.l0;

                // No presenter means no expanded item, so there is nothing to collapse.
                final androidx.appcompat.view.menu.h_2 expandedItem = menuPresenter == null ? null : menuPresenter.y;

                if (expandedItem != null) {

                    expandedItem.collapseActionView();

                }

            }

            case 5 -> {

                final var searchView = (View) target;

                // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
                searchView.getContext().getSystemService(InputMethodManager.class).showSoftInput(searchView, 1);

            }

            case 6 -> ((com.google.android.material.textfield.f) target).t(true);

            // Any kind above 6 lands here, so target must be a SideSheetBehavior.b_2.
            default -> {

                final SideSheetBehavior.b_2 tracker = (SideSheetBehavior.b_2) target;

                // Cleared before the settle check so a later post can schedule this runnable
                // again.
                tracker.b = false;

                final SideSheetBehavior sideSheetBehavior = tracker.this$0;

                final var dragHelper = sideSheetBehavior.i;

                // Keep settling while the drag helper still moves the sheet.
                if (dragHelper != null && dragHelper.continueSettling()) {

                    // Reposts itself for the next frame until settling finishes.
                    tracker.a(tracker.a);

                } else if (sideSheetBehavior.h == 2) {

                    // Only a sheet still in state 2 is moved to the target state once settling
                    // stops.
                    sideSheetBehavior.s(tracker.a);

                }

            }

        }

    }

}
