/*
 * Handles a dialog button click by kind. Kind 0 opens the app's store listing, tries the store
 * app's scheme first, then a web page, and finally shows a failure toast. Every other kind calls
 * the confirm listener of a ConfirmDialogFragment if one is set.
 */
package app.callbacks;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import pw.velnerio.vpnapp.R;
import pw.velnerio.vpnapp.app.MainActivity;
import ui.dialog.ConfirmDialogFragment;
import ui.toast.Toaster;

public final class DispatchRateDialogListener implements DialogInterface.OnClickListener {
    public final int kind;

    public final Object target;

    public DispatchRateDialogListener(int discriminant, Object object) {

        this.kind = discriminant;

        this.target = object;

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        switch (kind) {

            case 0 -> {

                final Context context = ((MainActivity) target).presenter.launcher.context;

                try {

                    // FLAG_ACTIVITY_NEW_TASK is needed because the launcher's context need not be
                    // an activity. The rating event is logged only after this start succeeds.
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=pw.velnerio.vpnapp")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    FirebaseAnalytics.getInstance(context).logEvent("rate_app", null);

                } catch (final Exception unused) {

                    // Reached when the store-scheme intent fails, for example when no installed
                    // app can open it.
                    try {

                        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=pw.velnerio.vpnapp")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                    } catch (final Exception unused2) {

                        // Shown only when both the store app and the web page fail to open.
                        Toaster.showResourceToast(context, R.string.toast_open_store_failed, Toast.LENGTH_SHORT);

                    }

                }

            }

            default -> {

                final ConfirmDialogFragment.ConfirmListener callback = ((ConfirmDialogFragment) target).callback;

                // A dialog with no listener set simply closes without further action.
                if (callback != null) {

                    callback.onConfirmed();

                }

            }

        }

    }

}
