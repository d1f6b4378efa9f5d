/*
 * Runs the start screen that collects consent before the main screen opens. On each resume it
 * records a one-time installation ID and first-start time, then runs a startup task off the main
 * thread and hands its result to a handler chosen by whether consent is already stored. The
 * consent buttons persist the choice, switch Firebase Analytics and Crashlytics collection to
 * match the analytics switch, and open the main activity, passing along any link slug taken from
 * the launching or newest intent. Shared state (prefs, binding, disposables, slug) is set up in
 * onCreate and onResume and read by the other methods, so those two must run first.
 */
package pw.velnerio.vpnapp.app;

import app.base.ComponentHost;

import app.callbacks.ButtonClickListener;
import app.callbacks.ConsentCallback;
import app.callbacks.ConsentResultHandler;
import app.callbacks.DispatchFragmentClickListener;
import app.callbacks.ScrollRunnable;
import app.callbacks.StartupTask;
import app.callbacks.ViewClickListener;

import databinding.ActivityStartBinding;

import handlers.UrlUtils;

import app.preferences.PreferenceChangeCallback;

import logging.Logger;

import app.tasks.TaskHolder;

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
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends ComponentHost implements PreferenceChangeCallback {

    public static final Logger log = Logger
            .getLogger(StartActivity.class);
    /**
     * Created lazily in onResume; saveConsent, setAnalyticsConsent, applyAdConsent and
     * fetchRemoteConfig dereference it and need onResume to have run.
     */
    public AppSettings prefs;
    /**
     * Set in onCreate, but stays null when onCreate finishes early for a duplicate launcher start.
     */
    public ActivityStartBinding binding;
    /**
     * Null when the intent carried no link; openMainActivity picks the plain or the link-carrying
     * intent from it.
     */
    public String slug = null;
    /**
     * When true, onResume stops right after creating the disposable container, skipping the prefs
     * setup and the startup task.
     */
    public boolean resumeHandled = false;
    /**
     * Holds the startup subscription so onPause can dispose it.
     */
    public CompositeDisposable disposables;

    /**
     * Keeps showFooterText from setting the footer text and link handling more than once.
     */
    public boolean footerShown = false;
    public boolean consentRequested = false;

    /**
     * While null, onPayClick does nothing.
     */
    public TaskHolder purchaseHandler = null;

    @Override
    public final void onResume() {
        super.onResume();
        // Created before the early return so onPause always has a non-null container to clear.
        disposables = new CompositeDisposable();
        if(this.resumeHandled) return;
        // The ID and timestamp are persisted, so each is written only once per install: on first
        // launch getLong returns 0 and the current millis are stored, and later launches read a
        // non-zero value and skip the write.
        if(this.prefs == null) {
            this.prefs = new AppSettings(this);
            // Generate a unique installation key once.
            if(this.prefs.preferences.getString(this.prefs.resources.getString(R.string.pref_key_installation_id), null) == null)
                this.prefs.putString(this.prefs.resources.getString(R.string.pref_key_installation_id), UUID.randomUUID().toString());
            // Generate an install timestamp once.
            if(this.prefs.preferences.getLong(this.prefs.resources.getString(R.string.pref_key_first_start), 0) == 0)
                this.prefs.putLong(this.prefs.resources.getString(R.string.pref_key_first_start), System.currentTimeMillis());
        }
        // Run the startup task in the background; the result handler depends on whether consent was already given.
        if(!this.prefs.preferences.getBoolean("pref_consent_given", false)) {
            // Mode 0 runs the task on the io scheduler and delivers its result on the main thread
            // to ConsentCallback.
            Observable<Object> startup = Observable.fromCallable(new StartupTask(this, 0)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            Disposable subscription = startup.subscribe(new ConsentCallback(this));
            // Registering the subscription lets onPause dispose of it, so a result that arrives after
            // the activity leaves the foreground is not delivered.
            disposables.add(subscription);
        } else {
            // Once consent is stored, the task runs with mode 1 and its result goes to
            // ConsentResultHandler.
            Observable<Object> startup = Observable.fromCallable(new StartupTask(this, 1)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            Disposable subscription = startup.subscribe(new ConsentResultHandler(this, 1));
            disposables.add(subscription);
        }
    }

    @Override
    public final void onPause() {
        // Disposing before super.onPause means a late startup result cannot reach a paused screen.
        disposables.clear();
        super.onPause();
    }

    /**
     * Order matters: the consent flags are persisted first, the SDK switches and the two
     * collection preferences follow the analytics switch, and openMainActivity finishes this
     * screen last.
     */
    public final void saveConsent(boolean requestPersonalizedAds) {
        this.prefs.putBoolean("pref_consent_given", true);
        this.prefs.putBoolean("pref_consent_pa_given", requestPersonalizedAds);
        final SwitchMaterial enableAnalytics = this.binding.analyticsSwitch;
        enableAnalytics.isChecked();
        // The analytics switch drives collection, while requestPersonalizedAds is only recorded as
        // a user property.
        this.setAnalyticsConsent(enableAnalytics.isChecked(), requestPersonalizedAds);
        // Despite its name, this call turns Crashlytics collection on or off from the same switch
        // value.
        this.applyAdConsent(enableAnalytics.isChecked());
        this.prefs.setBooleanByResId(R.string.prefKey_data_collection, enableAnalytics.isChecked());
        this.prefs.setBooleanByResId(R.string.prefKey_usage_collection, enableAnalytics.isChecked());
        this.openMainActivity();
    }

    /**
     * Returns an empty object when offline, on an I/O or bad-URL failure, or on a non-2xx or
     * bodyless response; only a JSONException from parsing the body reaches the caller.
     */
    public final JSONObject fetchVendorConfig(boolean production) throws JSONException {
        try {
            if(!NetworkProbe.isNetworkAvailable(this))
                return new JSONObject();

            HttpUrl.Builder builder = HttpUrl.get("https://adservice.google.com/getconfig/pubvendors").newBuilder();
            if(production) {
                // The publisher value is produced at run time by the two Encodings helpers from a
                // stored table; without production the request URL has no query parameters.
                builder.addQueryParameter("pubs", Encodings.decodeReversedBase64(Encodings.xorDecode(ByteTables.fourthBlob)));
                builder.addQueryParameter("es", "2");
                builder.addQueryParameter("plat", "android");
                builder.addQueryParameter("v", "1.0.7");
            }
            Request request = new Request.Builder().url(builder.build()).build();
            OkHttpClient.Builder configBuilder = new OkHttpClient.Builder();
            // A new client is built on each call, with 5-second connect and read limits.
            TimeUnit unit = TimeUnit.SECONDS;
            configBuilder.connectTimeout(5L, unit);
            configBuilder.readTimeout(5L, unit);

            // try-with-resources closes the response even when the JSON parse throws.
            try (Response response = configBuilder.build().newCall(request).execute()) {
                int code = response.code();
                ResponseBody body = response.body();
                if(200 <= code && code < 300 && body != null) {
                    // ISO-8859-1 applies only when the content type names no charset;
                    // "application/json; charset=utf-8" decodes as UTF-8.
                    Charset charset = StandardCharsets.ISO_8859_1;
                    MediaType contentType = body.contentType();
                    if(contentType != null) {
                        charset = contentType.charset(charset);
                    }
                    String string = new String(body.bytes(), charset);
                    return new JSONObject(string);
                }}
        } catch(IOException ignore) {
        } catch(IllegalArgumentException ignore) {
        }
        return new JSONObject();
    }

    public final void setAnalyticsConsent(boolean enable, boolean personalizedAds) {
        // The installation ID from onResume becomes the analytics user ID, and the ads flag is
        // stored as the string "true" or "false".
        String installationKey = this.prefs.preferences.getString(this.prefs.resources.getString(R.string.pref_key_installation_id), null);
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
        analytics.setUserId(installationKey);
        analytics.setUserProperty("allow_personalized_ads", String.valueOf(personalizedAds));
        analytics = FirebaseAnalytics.getInstance(this.getApplicationContext());
        analytics.setAnalyticsCollectionEnabled(enable);
    }

    public final void applyAdConsent(boolean enable) {
        // Tags crash reports with the same installation ID used for analytics.
        String installationKey = this.prefs.preferences.getString(this.prefs.resources.getString(R.string.pref_key_installation_id), null);
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setUserId(installationKey);
        crashlytics.setCrashlyticsCollectionEnabled(enable);
    }

    public final void openMainActivity() {
        // With a slug, MainActivity receives an explicit VIEW intent whose data URI ends in the
        // slug, with the transition animation suppressed. finish() then removes this screen from
        // the back stack.
        this.startActivity(this.slug == null ? new Intent(this, MainActivity.class) :
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://appserver.example/s/" + this.slug),
                        this, MainActivity.class).addFlags (Intent.FLAG_ACTIVITY_NO_ANIMATION));
        this.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate builds the window.
        this.setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        // Installs a process-wide handler for errors RxJava cannot deliver, such as a failure
        // raised after onPause has disposed the startup subscription.
        RxJavaPlugins.setErrorHandler(new UrlUtils(3));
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
        this.binding.payButton.setOnClickListener(new ViewClickListener(1,this));

        // Captures the link slug from the launching intent.
        this.slug = LinkParser.fromIntent(this.getIntent());
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A later intent replaces the slug, so openMainActivity uses the newest link.
        this.slug = LinkParser.fromIntent(intent);
    }

    @Override
    public final void onChanged(String msg) {
        // Appends to the current label, so calls accumulate: "Pay" followed by onChanged("4.99")
        // reads "Pay 4.99".
        this.binding.payButton.setText(
                new StringBuilder(this.binding.payButton.getText())
                        .append(' ')
                        .append(msg));
    }

    @Override
    public final void onLoaded() {
        this.binding.payButton.setEnabled(true);
    }

    @Override
    public final void onDisabled() {
        this.binding.payButton.setEnabled(false);
    }

    @Override
    public final void onAdAvailable() {
    }

    @Override
    public final void showError() {
    }

    @Override
    public final void onFlagChanged(int error) {
        // Only code 2 is handled: payment and the non-personalized option are disabled, and the
        // accept button is relabelled.
        if(2 == error) {
            this.binding.payButton.setEnabled(false);
            this.binding.acceptNpaButton.setEnabled(false);
            this.binding.acceptButton.setText(R.string.consent_accept_continue);
        }
    }

    // Button click handlers
        public void onPayClick(View v){
            if(this.purchaseHandler != null)
            this.purchaseHandler.startPurchase();
    }
        public void onAcceptClick(View v){
            // true records consent to personalized ads.
            saveConsent(true);
    }
        public void onAcceptNPAClick(View v){
            // false records consent without personalized ads.
            saveConsent(false);
    }

        public Spanned pendingFooterText = null;

        /**
         * The text and link handling are applied only on the first call with non-empty pending
         * text, but every call scrolls toward the bottom of the consent text.
         */
        public final void showFooterText() {
            if(!this.footerShown && pendingFooterText.length() > 0) {
                this.footerShown = true;
                this.binding.footerText.setText(pendingFooterText);
                this.binding.footerText.setMovementMethod(LinkMovementMethod.getInstance());
                // Drops any click listener previously attached to the footer, leaving taps to the
                // link movement method.
                this.binding.footerText.setOnClickListener(null);
            }
            int scrollTo = this.binding.consentText.getBottom();
            // Posting queues the scroll on the UI thread instead of running it inside this call.
            this.binding.scrollView.post(new ScrollRunnable(this,scrollTo,0));
        }

    public final void fetchRemoteConfig() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // A stored version other than 470, such as the default 0 on first run, forces a refresh:
        // 470 is saved and the cache period is 0. Later calls use 7200 seconds (two hours).
        boolean refresh = this.prefs.preferences.getInt("fa_refresh_version", 0)
                != 470;
        if(refresh) this.prefs.putInt("fa_refresh_version", 470);
        int cachePeriod = refresh ? 0 :
                7200;
        // These in-code values are what the config returns for a key until a fetched value has
        // been activated.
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
        // Every value becomes a string: byte arrays via the platform charset, everything else via
        // toString, so Boolean.TRUE becomes "true" and 1 becomes "1".
        for(Map.Entry entry : (Set<Map.Entry>) mapOf.entrySet()) {
            Object value = entry.getValue();
            if(value instanceof byte[]) {
                stringDefaults.put((String) entry.getKey(), new String((byte[]) value));
                continue;
            }
            stringDefaults.put((String) entry.getKey(), value.toString());
        }
        // setDefaultsAsync, activate and fetch are started back to back without waiting on each
        // other. The fetched values are not activated here, so they take effect only at a later
        // activate call, such as the next fetchRemoteConfig.
        remoteConfig.setDefaultsAsync(stringDefaults);

        // Activate once both cached configs are loaded.
        remoteConfig.activate();

        // Request a new fetch with the chosen minimum interval.
        remoteConfig.fetch(cachePeriod);
    }
}
