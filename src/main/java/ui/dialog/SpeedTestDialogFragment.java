/*
 * Runs a SpeedTask on the thread pool while a horizontal progress dialog shows the downloaded KiB.
 * The task sends updates through onProgress and its end through onFinished. It reaches this
 * fragment only through a weak reference, and detaching or cancelling the dialog cancels the task
 * and empties that reference. The neutral retry button starts disabled through
 * ButtonEnableListener and is enabled in onFinished whether or not the test succeeded.
 */
package ui.dialog;

import logging.Logger;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import workers.SpeedTask;

import java.lang.ref.WeakReference;
import pw.velnerio.vpnapp.R;

public class SpeedTestDialogFragment extends DialogFragment implements SpeedTask.SpeedListener {
    public final Logger logger = Logger.forName(this.getClass().getSimpleName());

    /**
     * Non-null while a test runs; onFinished resets it, so later cancels skip it.
     */
    public SpeedTask task;
    public ProgressDialog progressDialog;

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
    }

    @Override
    public final void onDetach() {
        this.logger.getClass();
        if (this.task != null) {
            this.task.cancel(true);
            this.task.callback = new WeakReference<>(null);
        }

        super.onDetach();
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        this.logger.getClass();
        FragmentActivity context = this.requireActivity();
        // A new test starts each time the dialog is created.
        this.task = new SpeedTask();
        this.task.callback = new WeakReference<>(this);
        this.task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setCancelable(true);
        this.progressDialog.setTitle(R.string.speed_test_title);
        this.progressDialog.setIcon(R.drawable.ic_dialog_progress);
        this.progressDialog.setMessage(this.getString(R.string.please_wait));
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Shows progress and maximum, for example 64/128 KiB; the null percent format hides the
        // percentage.
        this.progressDialog.setProgressNumberFormat("%1d/%2d KiB");
        this.progressDialog.setProgressPercentFormat(null);

        DialogInterface.OnClickListener lis = null;
        this.progressDialog.setButton(Dialog.BUTTON_POSITIVE, this.getString(R.string.dialog_close), lis);

        this.progressDialog.setButton(Dialog.BUTTON_NEUTRAL, this.getString(R.string.retry), lis);

        // keeps the neutral button disabled until the test has finished
        final ButtonEnableListener listener = new ButtonEnableListener(this);
        this.progressDialog.setOnShowListener(listener);

        // The bar's maximum is 128, in the same KiB unit as the number format.
        final int FILE_SIZE_KB = 128;
        this.progressDialog.setMax(FILE_SIZE_KB);

        // cancelable by the user
        setCancelable(true);

        return this.progressDialog;
    }

    @Override
    public final void onFinished(SpeedTask.SpeedResult result) {
        this.task = null;
        if (result == null) {
            this.progressDialog.setMessage(this.getString(R.string.check_failed));
        } else {
            String speedMessage;
            // With integer division by 1000, a speed of 800 gives ": 800 KiB/s", 2000 gives ":
            // >2000 KiB/s", and 4500 gives ": >4 MiB/s".
            if (result.speed > 1000L) {
                if (result.speed > 3000L) {
                    speedMessage = String.format(": >%d MiB/s", result.speed / 1000L);
                } else {
                    speedMessage = String.format(": >%d KiB/s", result.speed);
                }
            } else {
                speedMessage = String.format(": %d KiB/s", result.speed);
            }

            this.progressDialog.setMessage(this.getString(result.messageRes) + speedMessage);
            // The progress value is narrowed to int for the bar.
            this.progressDialog.setProgress((int) result.progress);
        }
        // Enabled on both success and failure, undoing the disable made when the dialog was shown.
        this.progressDialog.getButton(Dialog.BUTTON_NEUTRAL).setEnabled(true);
    }

    @Override
    public final void onProgress(SpeedTask.SpeedResult result) {
        // Called while the test runs; unlike onFinished, it always formats the plain KiB/s value.
        this.progressDialog.setMessage(this.getString(result.messageRes) + String.format(": %d KiB/s", result.speed));
        this.progressDialog.setProgress((int) result.progress);
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.logger.getClass();
        if (this.task != null) {
            this.task.cancel(true);
            this.task.callback = new WeakReference<>(null);
        }
    }
}
