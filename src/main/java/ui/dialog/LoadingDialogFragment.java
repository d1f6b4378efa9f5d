/*
 * Shows a dialog that starts a LoadTask on the thread pool. When the task reports back through
 * onLoadFinished, the waiting message is replaced with the loaded ip and country, or with a
 * failure message. The task holds this fragment only through a weak reference. Detaching and
 * cancelling the dialog both cancel the task and swap that reference for an empty one.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import workers.LoadTask;

import java.lang.ref.WeakReference;
import pw.velnerio.vpnapp.R;

public class LoadingDialogFragment extends DialogFragment implements LoadTask.LoadCallback {
    public AlertDialog dialog = null;
    /**
     * Non-null only while a load is running; onLoadFinished resets it.
     */
    public LoadTask task = null;

    @Override
    public final void onDetach() {
        // Cancels the task and empties its weak reference, so the task no longer points at this
        // fragment.
        if (this.task != null) {
            this.task.cancel(true);
            this.task.callback = new WeakReference<>(null);
        }

        super.onDetach();
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        FragmentActivity activity = this.requireActivity();

        // A new task is started each time the dialog is created, including after recreation.
        this.task = new LoadTask();
        this.task.callback = new WeakReference<>(this);
        this.task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.ip_check_title);
        builder.setIcon(R.drawable.ic_public);
        builder.setMessage(this.getString(R.string.please_wait) + "\n");

        final DialogInterface.OnClickListener lis = null;
        builder.setPositiveButton(R.string.ok, lis);
        // Kept so onLoadFinished can change the message of the dialog already shown.
        this.dialog = builder.create();

        return this.dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (this.task != null) {
            this.task.cancel(true);
            this.task.callback = new WeakReference<>(null);
        }
    }

    /**
     * A null ip means failure and shows a fixed message. Otherwise the ip and the country are
     * joined on separate lines.
     */
    @Override
    public final void onLoadFinished(String ip, String country) {
        // Clearing the task first keeps onCancel and onDetach from cancelling a task that has
        // already finished.
        this.task = null;
        if (ip == null) {
            this.dialog.setMessage(this.getString(R.string.check_failed) + "\n");
        } else {
            this.dialog.setMessage(ip + "\n" + country);
        }
    }
}
