/*
 * Builds a feedback email once a load callback delivers the device's IP and profile data, then
 * hands it to the system chooser. The body lists the OS release and SDK level, the manufacturer,
 * model and device, a fixed app version string, the IP ("unreachable" when null) and the profile
 * data. Blank lines follow for the user's own text. Analytics records whether the chooser could be
 * started.
 */
package app.extras;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import workers.LoadTask;
import ui.toast.Toaster;
import pw.velnerio.vpnapp.R;

public final class FeedbackSender implements LoadTask.LoadCallback {
    public final ServerFilterState helper;

    public FeedbackSender(final ServerFilterState helper) {
        this.helper = helper;
    }

    @Override
    public final void onLoadFinished(final String ip, final String profileData) {
        ServerFilterState helper = this.helper;
        String body = String.format("Android: %s (%d)\nPhone: %s - %s (%s)\nApp-Version: %s\nIP: %s %s\n\n\n",
                Build.VERSION.RELEASE, Integer.valueOf(Build.VERSION.SDK_INT), Build.MANUFACTURER, Build.MODEL,
                Build.DEVICE, "47-470", ip == null ? "unreachable" : ip, profileData);
        // SENDTO with a bare mailto URI limits the targets to mail apps; the recipient, subject
        // and body travel as extras.
        Intent intent = new Intent("android.intent.action.SENDTO");
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra("android.intent.extra.EMAIL", new String[]{"feedback@vpnapp.example"});
        intent.putExtra("android.intent.extra.SUBJECT", "Feedback - 'Open VPN Servers'");
        intent.putExtra("android.intent.extra.TEXT", body);
        Context context = helper.context;
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        try {
            // The context is the application context held by ServerFilterState, so starting an
            // activity from it needs the new-task flag.
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.feedback_chooser_title)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            analytics.logEvent("feedback", null);
        } catch (Exception e) {
            Toaster.showResourceToast(context, R.string.toast_no_email_app, Toast.LENGTH_SHORT);
            analytics.logEvent("feedback_fail", null);
        }
    }
}
