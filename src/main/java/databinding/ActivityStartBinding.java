package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;

import pw.velnerio.vpnapp.R;

/**
 * The views of the consent screen (activity_start): consent text, analytics switch and footer
 * links in a scroll view, and the accept, accept-non-personalised and pay buttons. StartActivity
 * builds it.
 */
public final class ActivityStartBinding {
    public final LinearLayout root;
    public final ScrollView scrollView;
    public final TextView consentText;
    public final SwitchMaterial analyticsSwitch;
    public final TextView footerText;
    public final Button acceptButton;
    public final Button acceptNpaButton;
    public final Button payButton;

    public ActivityStartBinding(LinearLayout root, ScrollView scrollView, TextView consentText,
                                SwitchMaterial analyticsSwitch, TextView footerText, Button acceptButton,
                                Button acceptNpaButton, Button payButton) {
        this.root = root;
        this.scrollView = scrollView;
        this.consentText = consentText;
        this.analyticsSwitch = analyticsSwitch;
        this.footerText = footerText;
        this.acceptButton = acceptButton;
        this.acceptNpaButton = acceptNpaButton;
        this.payButton = payButton;
    }

    public static ActivityStartBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and attachToRoot false, so the caller has to attach the root
        // itself.
        View root = inflater.inflate(R.layout.activity_start, null, false);
        // The cast needs activity_start's root to be a LinearLayout, or it throws
        // ClassCastException. findViewById gives null for an id the layout lacks, and that null is
        // stored without a check.
        return new ActivityStartBinding((LinearLayout) root,
                root.findViewById(R.id.scroll_view),
                root.findViewById(R.id.consent_text),
                root.findViewById(R.id.analytics_switch),
                root.findViewById(R.id.footer_text),
                root.findViewById(R.id.accept_button),
                root.findViewById(R.id.accept_npa_button),
                root.findViewById(R.id.pay_button));
    }

    /**
     * The same view as the root field.
     */
    public LinearLayout getRoot() {
        return root;
    }
}
