/*
 * Routes a view click to one of three actions chosen by kind and applied to target. Kind 0 toggles
 * the like state of a details screen, kind 1 restarts a speed test from its dialog, and kind 2
 * passes the click to a detail fragment's retry listener. Each branch casts target, so a kind
 * paired with the wrong target type throws ClassCastException. Any other kind does nothing.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;

import java.lang.ref.WeakReference;

import app.serverconnect.ServerAction;
import pw.velnerio.vpnapp.R;
import pw.velnerio.vpnapp.app.DetailsActivity;
import pw.velnerio.vpnapp.app.fragments.DetailFragment;
import workers.SpeedTask;
import ui.dialog.SpeedTestDialogFragment;

public final class DispatchActionClickListener implements View.OnClickListener {
    public final int kind;

    public final Object target;

    public DispatchActionClickListener(int discriminant, Object object) {

        this.kind = discriminant;

        this.target = object;

    }

    @Override
    public final void onClick(View view) {

        switch (kind) {

            case 0 -> {

                final var log = DetailsActivity.LOG;

                final var detailsActivity = (DetailsActivity) target;

                detailsActivity.presenter.handleServerAction(ServerAction.TOGGLE_LIKE);

                // Flips the bit worth 256 in status on every click, so a status of 0 becomes 256
                // and the next click returns it to 0.
                detailsActivity.status ^= 256;

            }

            case 1 -> {

                final var speedTestDialogFragment = (SpeedTestDialogFragment) target;

                speedTestDialogFragment.logger.getClass();

                // The neutral button stays disabled while the new test runs, and the message
                // switches to the wait text.
                speedTestDialogFragment.progressDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(false);
                speedTestDialogFragment.progressDialog.setMessage(speedTestDialogFragment.getString(R.string.please_wait));

                if (speedTestDialogFragment.task != null) {

                    // Cancels the earlier test and then empties its weak callback, so a task that
                    // is still finishing has no dialog to report into.
                    speedTestDialogFragment.task.cancel(true);
                    speedTestDialogFragment.task.callback = new WeakReference<>(null);

                }

                speedTestDialogFragment.task = new SpeedTask();

                // A weak reference lets the dialog be collected even while the task still runs.
                speedTestDialogFragment.task.callback = new WeakReference<>(speedTestDialogFragment);

                // THREAD_POOL_EXECUTOR runs the test in parallel instead of queuing it behind
                // other AsyncTasks on the default serial executor.
                speedTestDialogFragment.task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

            }

            case 2 -> ((DetailFragment) target).retryClickListener.onClick(view);

        }

    }

}
