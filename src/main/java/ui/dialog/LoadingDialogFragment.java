package ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import text.StringUtils;

import workers.LoadTask;

import java.lang.ref.WeakReference;

/**
 * Dialog that starts a LoadTask on creation and shows its result in the message. The task holds
 * only a weak reference, so it cannot keep the fragment alive.
 */
public class LoadingDialogFragment extends DialogFragment implements LoadTask.LoadCallback {
    public AlertDialog dialog = null;
    public LoadTask task = null;

    @Override
    public final void O() {
        // Cancels the task and drops its callback so a late result never reaches a detached
        // fragment.
        if (this.task != null) {
            this.task.cancel(true);
            this.task.callback = new WeakReference<>(null);
        }

        super.O();
    }

    @Override
    public final Dialog h0(Bundle bundle) {
        FragmentActivity activity = this.l();

        // A new task starts each time the dialog is created, including after recreation.
        this.task = new LoadTask();
        this.task.callback = new WeakReference<>(this);
        this.task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.d(2131886197);
        AlertController.AlertParams params = builder.a;
        params.c = 2131231165;
        // The trailing newline is kept in every message set by this dialog.
        params.g = this.r(2131886169) + "\n";

        final DialogInterface.OnClickListener lis = null;
        builder.c(2131886384, lis);
        this.dialog = builder.a();

        return this.dialog;
    }

    /**
     * User cancel stops the task the same way as detaching does.
     */
    @Override
    public final void onCancel(DialogInterface dialog) {
        if (this.task != null) {
            this.task.cancel(true);
            this.task.callback = new WeakReference<>(null);
        }
    }

    /**
     * A null country name means failure and shows a fixed message. Otherwise the country and the
     * error text are joined on separate lines.
     */
    @Override
    public final void onLoadFinished(String countryName, String error) {
        // Clearing the task keeps later cancel calls from touching a finished task.
        this.task = null;
        if (countryName == null) {
            String message = this.r(2131886186) + "\n";
            AlertController controller = this.dialog.C;
            controller.f = message;
            TextView view = controller.A;
            // The message view exists only once the dialog is shown; the stored text covers the
            // case before that.
            if (view != null) {
                view.setText(message);
            }
        } else {
            String message = StringUtils.join(countryName, "\n", error);
            AlertController controller = this.dialog.C;
            controller.f = message;
            TextView view = controller.A;
            if (view != null) {
                view.setText(message);
            }
        }
    }
}
