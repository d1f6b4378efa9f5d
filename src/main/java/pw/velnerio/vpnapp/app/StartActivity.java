package pw.velnerio.vpnapp.app;

import analytics.FirebaseAnalyticsSdkTest;

import base.ComponentHost;

import callbacks.ActionClickListener;
import app.callbacks.ButtonClickListener;
import app.callbacks.ConsentCallback;
import app.callbacks.ConsentResultHandler;
import app.callbacks.DispatchFragmentClickListener;
import app.callbacks.ScrollRunnable;
import app.callbacks.StartupTask;

import databinding.ActivityStartBinding;

import handlers.UrlUtils;

import listeners.PreferenceChangeCallback;

import logging.Logger;

import purchase.TaskHolder;

import app.extras.AppSettings;

import app.misc.ByteTables;
import app.misc.Encodings;
import util.LinkParser;
import app.misc.NetworkProbe;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends ComponentHost implements PreferenceChangeCallback {

    public static final Logger log = Logger
            .getLogger(StartActivity.class);
    public AppSettings prefs;
    public ActivityStartBinding binding;
    public String slug = null;
    public boolean resumeHandled = false;
    public x3.a_2 disposables;

    public boolean footerShown = false;
    public boolean consentRequested = false;

    public TaskHolder purchaseHandler = null;

    @Override
    public final void onResume() {
        super.onResume();
        disposables = new x3.a_2();
        // A new disposable container is created on every resume before this check, so onPause
        // always has a container to clear, even when the startup work has been handled already.
        if(this.resumeHandled) return;
        if(this.prefs == null) {
            this.prefs = new AppSettings(this);
            // Generate a unique installation key once.
            if(this.prefs.preferences.getString(this.prefs.resources.getString(2131886473), null) == null)
                this.prefs.putString(this.prefs.resources.getString(2131886473), UUID.randomUUID().toString());
            // Generate an install timestamp once.
            if(this.prefs.preferences.getLong(this.prefs.resources.getString(2131886411), 0) == 0)
                this.prefs.putLong(this.prefs.resources.getString(2131886411), System.currentTimeMillis());
        }
        // Run the startup task in the background; the result handler depends on whether consent was already given.
        if(!this.prefs.preferences.getBoolean("pref_consent_given", false)) {
            v3.a_2 single = new D3.g_2<>(new StartupTask(this, 0)).f(K3.a_2.c).b(w3.a_2.a());
            G3.c_2 observer = new G3.c_2<>(new ConsentCallback(this));
            single.d(observer);
            // Registering the observer lets onPause dispose of it, so a result that arrives after
            // the activity leaves the foreground is not delivered.
            disposables.d(observer);
        } else {
            v3.a_2 single = new D3.g_2<>(new StartupTask(this, 1)).f(K3.a_2.c).b(w3.a_2.a());
            G3.c_2 observer = new G3.c_2<>(new ConsentResultHandler(this, 1));
            single.d(observer);
            disposables.d(observer);
        }
    }

    @Override
    public final void onPause() {
        // Disposal comes before super.onPause() so pending callbacks stop before the activity
        // begins pausing.
        disposables.b();
        super.onPause();
    }

    /**
     * Consent is saved before the analytics and ad calls so it persists even if a later step
     * throws; the analytics switch decides both collection flags, while the argument only sets the
     * personalized-ads flag.
     */
    public final void saveConsent(boolean requestPersonalizedAds) {
        this.prefs.putBoolean("pref_consent_given", true);
        this.prefs.putBoolean("pref_consent_pa_given", requestPersonalizedAds);
        final SwitchMaterial enableAnalytics = this.binding.analyticsSwitch;
        enableAnalytics.isChecked();
        this.setAnalyticsConsent(enableAnalytics.isChecked(), requestPersonalizedAds);
        this.applyAdConsent(enableAnalytics.isChecked());
        this.prefs.putBooleanRes(2131886392, enableAnalytics.isChecked());
        this.prefs.putBooleanRes(2131886404, enableAnalytics.isChecked());
        this.openMainActivity();
    }

    public final JSONObject fetchVendorConfig(boolean production) throws JSONException {
        try {
            if(!NetworkProbe.isNetworkAvailable(this))
                return new JSONObject();

            t4.o_2.a_2 urlBuilder = new t4.o_2.a_2();
            urlBuilder.d(null, "https://adservice.google.com/getconfig/pubvendors");
            t4.o_2.a_2 builder = urlBuilder.b().f();
            // Without production the request has no query parameters beyond those already on the
            // base URL.
            if(production) {
                builder.a("pubs", Encodings.decodeReversedBase64(Encodings.xorDecode(ByteTables.fourthBlob)));
                builder.a("es", "2");
                builder.a("plat", "android");
                builder.a("v", "1.0.7");
            }
            t4.t_2.a_2 requestBuilder = new t4.t_2.a_2();
            requestBuilder.a = builder.b();
            t4.t_2 request = requestBuilder.b();
            t4.r_2.a_2 configBuilder = new t4.r_2.a_2();
            TimeUnit unit = TimeUnit.SECONDS;
            // Both timeouts are 5 seconds, so a stalled server blocks the calling thread for
            // roughly 10 seconds at most.
            configBuilder.v = v4.b_2.b(5L, unit);
            configBuilder.w = v4.b_2.b(5L, unit);
            t4.r_2 httpClient = new t4.r_2(configBuilder);
            y4.e_2 call = new y4.e_2(httpClient, request);

            try (t4.w_2 response = call.c()) {
                int code = response.A;
                t4.y_2 body = response.D;
                // Only 2xx responses with a body are parsed; every other status falls through to
                // the empty JSONObject at the end.
                if(200 <= code && code < 300 && body != null) {
                    // ISO-8859-1 applies only when the response has no Content-Type or its
                    // Content-Type names no charset.
                    Charset charset = StandardCharsets.ISO_8859_1;
                    t4.q_2 contentType = body.e();
                    if(contentType != null) {
                        charset = contentType.a(charset);
                    }
                    String string = new String(body.a(), charset);
                    return new JSONObject(string);
                }}
        } catch(IOException ignore) {
        } catch(IllegalArgumentException ignore) {
        }
        return new JSONObject();
    }

    public final void setAnalyticsConsent(boolean enable, boolean personalizedAds) {
        // The installation key is generated in onResume, so this call assumes onResume has already
        // set prefs.
        String installationKey = this.prefs.preferences.getString(this.prefs.resources.getString(2131886473), null);
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
        analytics.setUserId(installationKey);
        analytics.setUserProperty("allow_personalized_ads", String.valueOf(personalizedAds));
        // Collection is enabled on the application-context instance, while the user id and user
        // property are set through the activity-context instance.
        analytics = FirebaseAnalytics.getInstance(this.getApplicationContext());
        analytics.setAnalyticsCollectionEnabled(enable);
    }

    public final void applyAdConsent(boolean enable) {
        String installationKey = this.prefs.preferences.getString(this.prefs.resources.getString(2131886473), null);
        M2.y_2 delegate = I2.f.a().a;
        delegate.o.a.a(new M2.s_2(delegate, 0, installationKey));
        FirebaseAnalyticsSdkTest.setAdConsent(enable);
    }

    public final void openMainActivity() {
        // With a slug the main activity gets a VIEW intent carrying the share URL and no
        // transition animation; without one it starts plainly.
        this.startActivity(this.slug == null ? new Intent(this, MainActivity.class) :
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://appserver.example/s/" + this.slug),
                        this, MainActivity.class).addFlags (Intent.FLAG_ACTIVITY_NO_ANIMATION));
        // Finishing removes this screen from the back stack, so Back from the main activity does
        // not return here.
        this.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        this.setTheme(2131951627);
        super.onCreate(savedInstanceState);
        J3.a_2.a = new UrlUtils(3);
        // If we're not the task root and were started from the launcher, close this instance.
        if(!this.isTaskRoot() && this.getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) &&
                this.getIntent().getAction() != null && this.getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            this.finish();
            return;
        }
        this.binding = ActivityStartBinding.inflate(this.getLayoutInflater());
        this.setContentView( this.binding.getRoot());
        this.binding.acceptButton.setOnClickListener(new DispatchFragmentClickListener(1, this));
        this.binding.acceptNpaButton.setOnClickListener(new ButtonClickListener(this, 1));
        this.binding.payButton.setOnClickListener(new ActionClickListener(1,this));

        // The slug is read from both the first intent and any later one, so a new link replaces
        // the previous slug.
        this.slug = LinkParser.fromIntent(this.getIntent());
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.slug = LinkParser.fromIntent(intent);
    }

    @Override
    public final void appendMessage(String msg) {
        // Each message is appended after a space to the button's current label, so repeated calls
        // accumulate text.
        this.binding.payButton.setText(
                new StringBuilder(this.binding.payButton.getText())
                        .append(' ')
                        .append(msg));
    }

    @Override
    public final void onReady() {
        this.binding.payButton.setEnabled(true);
    }

    @Override
    public final void onBusy() {
        this.binding.payButton.setEnabled(false);
    }

    @Override
    public final void onIdle() {
    }

    @Override
    public final void onFinished() {
    }

    @Override
    public final void onError(int error) {
        // Error code 2 disables both the pay and non-personalized buttons and changes the accept
        // button's label.
        if(2 == error) {
            this.binding.payButton.setEnabled(false);
            this.binding.acceptNpaButton.setEnabled(false);
            this.binding.acceptButton.setText(2131886172);
        }
    }

    // Button click handlers
        public void onPayClick(View v){
            // The click does nothing until a purchase handler has been assigned.
            if(this.purchaseHandler != null)
            this.purchaseHandler.startPurchase();
    }
        public void onAcceptClick(View v){
            saveConsent(true);
    }
        public void onAcceptNPAClick(View v){
            saveConsent(false);
    }

        public Spanned pendingFooterText = null;

        public final void showFooterText() {
            // The footer is set only once; the scroll to the bottom of the consent text happens on
            // every call.
            if(!this.footerShown && pendingFooterText.length() > 0) {
                this.footerShown = true;
                this.binding.footerText.setText(pendingFooterText);
                this.binding.footerText.setMovementMethod(LinkMovementMethod.getInstance());
                this.binding.footerText.setOnClickListener(null);
            }
            int scrollTo = this.binding.consentText.getBottom();
            // Posting defers the scroll until the scroll view has handled pending layout, so
            // getBottom reflects the laid-out text.
            this.binding.scrollView.post(new ScrollRunnable(this,scrollTo,0));
        }

    public final void fetchRemoteConfig() {
        H2.s_2 executor = H2.s_2.INSTANCE;
        m3.d_2 instance = m3.d_2.b();
        // A forced refresh happens only when the stored version differs from 470; the new value is
        // written before the fetch starts, so the next launch falls back to the 7200-second
        // minimum interval even if this fetch fails.
        boolean refresh = this.prefs.preferences.getInt("fa_refresh_version", 0)
                != 470;
        if(refresh) this.prefs.putInt("fa_refresh_version", 470);
        // A zero interval skips the fetch cache, while 7200 seconds lets a fetch from the last two
        // hours be reused.
        int cachePeriod = refresh ? 0 :
                7200;
        HashMap mapOf = new HashMap<>(17);
        ((HashMap)
                mapOf).put("money", Boolean.TRUE);
        ((HashMap)
                mapOf).put("money_big", Boolean.TRUE);
        ((HashMap)
                mapOf).put("ip_url", "https://api.appserver.example/ip");
        ((HashMap)
                mapOf).put("api_url", "https://api.appserver.example/s/");
        ((HashMap)
                mapOf).put("release_info_url", "https://appserver.example/release.json");
        ((HashMap)
                mapOf).put("speed_test_url_sg", "https://appserver.example/static/128kb.bin");
        ((HashMap)
                mapOf).put("speed_test_url_as", "https://storage.googleapis.com/example-bucket-as/128kb.bin");
        ((HashMap)
                mapOf).put("speed_test_url_eu", "https://storage.googleapis.com/example-bucket-eu/128kb.bin");
        ((HashMap)
                mapOf).put("speed_test_url_us", "https://storage.googleapis.com/example-bucket-us/128kb.bin");
        ((HashMap)
                mapOf).put("count_br", 1);
        ((HashMap)
                mapOf).put("server_br0", "https://api.appserver.example/csv");
        ((HashMap)
                mapOf).put("fallback", "https://www.vpngate.net/api/iphone/");
        ((HashMap)
                mapOf).put("data_ciphers", "AES-128-CBC");
        ((HashMap)
                mapOf).put("data_ciphers_fallback", "AES-128-CBC");

        // Store the defaults as strings in the defaults cache.
        HashMap stringDefaults = new HashMap<>();
        // Byte-array values become Strings through the platform default charset and everything
        // else through toString(), so Boolean.TRUE is stored as "true" and the Integer 1 as "1";
        // the defaults JSON therefore holds only strings.
        for(Map.Entry entry : (Set<Map.Entry>) mapOf.entrySet()) {
            Object value = entry.getValue();
            if(value instanceof byte[]) {
                stringDefaults.put((String) entry.getKey(), new String((byte[]) value));
                continue;
            }
            stringDefaults.put((String) entry.getKey(), value.toString());
        }
        try {
            com.google.firebase.remoteconfig.internal.b_2.a_2 containerBuilder =
                    com.google.firebase.remoteconfig.internal.b_2.c();
            containerBuilder.a = new JSONObject(stringDefaults);
            com.google.firebase.remoteconfig.internal.b_2 container = containerBuilder.a();
            instance.e.d(container).l(executor, new H2.r_2());
        } catch(JSONException e) {
            R1.k_2.e(null);
        }

        // Activate once both cached configs are loaded.
        R1.h_2 fetchedConfigs = instance.c.b();
        R1.h_2 activatedConfigs = instance.d.b();
        // The callback runs only once both the fetched and the activated configs have loaded, so
        // it never sees one of them half-read.
        R1.h_2 allLoaded = R1.k_2.g(new R1.h_2[] {fetchedConfigs, activatedConfigs});
        X0.l_2 callback =
                new X0.l_2(instance, fetchedConfigs, activatedConfigs);
        allLoaded.f(instance.b, callback);

        // Request a new fetch with the chosen minimum interval.
        com.google.firebase.remoteconfig.internal.c_2 fetchHandler = instance.f;
        HashMap headers = new HashMap<>(fetchHandler.h);
        // The fetch-type header is added to a copy of the handler's headers, so the handler's own
        // map stays unchanged.
        headers.put("X-Firebase-RC-Fetch-Type", "BASE/1");
        R1.h_2 fetch = fetchHandler.e.b();
        fetch.f(fetchHandler.c, new n3.d_2(fetchHandler, cachePeriod, headers)).l(
                executor, new B2.b_2(9));
    }
}
