/*
 * Updates the progress dialog text on the main screen with how many servers have been checked out
 * of the pending total.
 */
package app.callbacks;

import pw.velnerio.vpnapp.R;
import pw.velnerio.vpnapp.app.MainActivity;
import ui.dialog.ProgressDialogFragment;

public final class ShowErrorRunnable implements Runnable {
    public final MainActivity activity;

    /**
     * Holds the checked count at the time this runnable was created, not at the time it runs.
     */
    public final int current;

    public ShowErrorRunnable(MainActivity mainActivity, int i) {

        this.activity = mainActivity;

        this.current = i;

    }

    @Override
    public final void run() {

        final var mainActivity = this.activity;

        final ProgressDialogFragment progressDialogFragment = mainActivity.progressDialog;

        // Does nothing when no progress dialog is shown or when no checks are pending, so a zero
        // total never reaches the text.
        if (progressDialogFragment != null && mainActivity.pendingCheckCount > 0) {

            final int i = this.current;

            // With current 3 and pendingCheckCount 10, the checked_servers format gets 3 and 10.
            final String string = mainActivity.getString(R.string.checked_servers, Integer.valueOf(i), Integer.valueOf(mainActivity.pendingCheckCount));

            progressDialogFragment.updateText(string);

        }

    }

}
