/*
 * Shows a non-cancelable spinner dialog whose title and text come from the "title" and "text"
 * arguments. While attached it registers itself on the host MainActivity, so the activity can
 * change its text. updateText stores the new text as well as showing it, and onSaveInstanceState
 * saves that text. A recreated dialog therefore shows the latest text instead of the original
 * argument.
 */
package ui.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import pw.velnerio.vpnapp.R;
import pw.velnerio.vpnapp.app.MainActivity;

public class ProgressDialogFragment extends DialogFragment {
    public MainActivity activity;
    public ProgressDialog progressDialog;
    public CharSequence text;

    @Override
    public final void onAttach(Context activity) {
        // The host must be a MainActivity; other contexts throw ClassCastException.
        this.activity = (MainActivity) activity;

        System.identityHashCode(this);
        MainActivity.log.getClass();

        // let the activity reach this dialog
        this.activity.progressDialog = this;

        super.onAttach(activity);
    }

    @Override
    public final void onDetach() {
        if (activity != null) {
            System.identityHashCode(null);
            MainActivity.log.getClass();

            // Unregisters from the activity, so the activity no longer reaches a detached dialog.
            activity.progressDialog = null;
            activity = null;
        }

        super.onDetach();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        bundle.putCharSequence("text", text);

        super.onSaveInstanceState(bundle);
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        // Uses the activity set in onAttach, so this runs only after attaching.
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setIcon(R.drawable.ic_dialog_progress);
        this.progressDialog.setTitle(requireArguments().getString("title"));

        text = requireArguments().getString("text");

        // restore the text after recreation
        if (bundle != null)
            text = bundle.getCharSequence("text");

        this.progressDialog.setMessage(this.text);
        this.progressDialog.setCancelable(false);

        // not cancelable by the user
        setCancelable(false);

        return progressDialog;
    }

    /**
     * Must be called after onCreateDialog, since progressDialog is null before then.
     */
    public final void updateText(String text) {
        this.text = text;
        this.progressDialog.setMessage(text);
    }
}
