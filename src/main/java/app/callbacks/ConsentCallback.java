package app.callbacks;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;

import org.json.JSONArray;
import org.json.JSONObject;

import app.billing.BillingHelper;
import app.extras.SupportManager;
import app.tasks.TaskHolder;
import io.reactivex.rxjava3.functions.Consumer;
import pw.velnerio.vpnapp.R;
import pw.velnerio.vpnapp.app.StartActivity;

/**
 * Shows the consent screen with the ad vendor config of StartupTask(0) ({} without network): the
 * consent text, a footer with the privacy policy and the ad partners' policies as links, and the
 * "remove ads" purchase (billing connects here, enables the pay button and shows the price).
 */
public final class ConsentCallback implements Consumer<Object> {
    public static final String PRIVACY_POLICY_URL = "https://appserver.example/privacy";

    public final StartActivity activity;

    public ConsentCallback(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object result) {
        // The result has to be a JSONObject. Any other type throws ClassCastException here.
        final JSONObject config = (JSONObject) result;
        final StartActivity activity = this.activity;
        // The screen is filled once; coming back to it (e.g. from the purchase) does not start over.
        activity.resumeHandled = true;
        activity.consentRequested = true;
        // The vendor config tells whether the request comes from the EEA (or an unknown place);
        // Settings offers to change the consent only where it is required.
        activity.prefs.putBoolean("pref_consent_not_required",
                !config.optBoolean("is_request_in_eea_or_unknown", true));
        activity.binding.consentText.setText(R.string.consent_text);

        final SpannableStringBuilder footer = new SpannableStringBuilder();
        // The privacy policy link always comes first. Each partner link follows after a comma, for
        // example "Privacy, A, B".
        appendLink(footer, activity.getString(R.string.pref_title_privacy_link), PRIVACY_POLICY_URL);
        final JSONArray companies = config.optJSONArray("companies");
        if (companies != null) {
            for (int i = 0; i < companies.length(); i++) {
                final JSONObject company = companies.optJSONObject(i);
                // An entry is skipped, comma included, when it is not an object or has no name or
                // policy URL. optString returns "" for a missing key, so no empty link or stray
                // comma appears.
                if (company == null) {
                    continue;
                }
                final String name = company.optString("company_name");
                final String policyUrl = company.optString("policy_url");
                if (name.isEmpty() || policyUrl.isEmpty()) {
                    continue;
                }
                footer.append(", ");
                appendLink(footer, name, policyUrl);
            }
        }
        // Stored on the activity before showFooterText is called.
        activity.pendingFooterText = footer;
        activity.showFooterText();

        final SupportManager supportManager =
                new SupportManager(activity, activity.prefs, BillingHelper.getInstance(activity));
        // Registered so that the activity resumes and destroys the manager together with itself.
        activity.register(supportManager);
        // The handler has to exist before runWhenReady below, which queues its cancel method.
        activity.purchaseHandler = new TaskHolder(activity, supportManager, null);
        // Once billing is ready, the owned purchases are checked and the price joins the pay label.
        supportManager.billing.runWhenReady(activity.purchaseHandler::cancel);
    }

    public static void appendLink(SpannableStringBuilder text, String label, String url) {
        // The span covers only the appended label, from its start to the new end.
        // EXCLUSIVE_EXCLUSIVE keeps text added at either edge outside the link.
        final int start = text.length();
        text.append(label);
        text.setSpan(new URLSpan(url), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
