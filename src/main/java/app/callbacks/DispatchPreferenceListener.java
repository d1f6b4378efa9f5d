package app.callbacks;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import com.google.android.gms.common.api.Status;
import com.google.android.play.core.review.ReviewException;

import java.util.HashMap;
import java.util.Locale;

import app.extras.ServerFilterState;
import app.serverconnect.ServerListPresenter2;
import app.settings.SettingsFragment;
import crash.CrashReporter;
import functions.ValueReceiver;
import playcore.PlayLog;
import playcore.RemoteCall;
import pw.velnerio.vpnapp.app.DetailsActivity;
import pw.velnerio.vpnapp.app.MainActivity;
import pw.velnerio.vpnapp.app.fragments.DetailFragment;
import review.ReviewFlowListener;
import reviewtexts.ReviewErrorTexts;
import tasks.Deferred;
import tasks.DeferredFactory;
import tasks.DeferredSource;

/**
 * Serves both as a preference click handler (a) and as a value consumer (accept) whose branch is
 * chosen by kind.
 */
public final class DispatchPreferenceListener implements ValueReceiver, Preference.b_2 {
    public final int kind;

    public final Object target;

    public DispatchPreferenceListener(int discriminant, Object object) {

        this.kind = discriminant;

        this.target = object;

    }

    /**
     * Starts an in-app review request from the settings screen; target must be a SettingsFragment.
     */
    @Override
    public void a(Preference preference) {

        final var log = SettingsFragment.LOG;

        final Fragment fragment = (SettingsFragment) target;

        final ServerFilterState state = new ServerFilterState(fragment.l());

        final Context context = state.context;

        final Context applicationContext = context.getApplicationContext();

        // Falls back to the given context when no application context is available.
        final Context reviewContext = applicationContext != null ? applicationContext : context;

        final Object[] args = new Object[1];

        final com.google.android.play.core.review.e_2 reviewService = new com.google.android.play.core.review.e_2(reviewContext);

        final com.google.android.play.core.review.b_2 reviewManager = new com.google.android.play.core.review.b_2(reviewService);

        final com.google.android.play.core.review.e_2 service = reviewManager.a;

        args[0] = service.b;

        final var playLog = com.google.android.play.core.review.e_2.c;

        playLog.info("requestInAppReview (%s)", args);

        final var connector = service.a;

        Deferred deferred;

        // With no service connector, Play Store is missing or unofficial, so the request fails at
        // once with code -1.
        if (connector == null) {

            final Object[] noArgs = new Object[0];

            if (Log.isLoggable("PlayCore", 6)) {

                PlayLog.error(playLog.tag, "Play Store app is either not installed or not the official version", noArgs);

            }

            final Locale locale = Locale.getDefault();

            final Integer errorCode = -1;

            final HashMap messages = ReviewErrorTexts.messages;

            final Integer key = -1;

            // When no text is registered for -1 the message ends empty, for example "Review
            // Error(-1): ".
            final String message = String.format(locale, "Review Error(%d): %s", errorCode,
                    !messages.containsKey(key) ? ""
                    : (String) messages.get(key)
                    + " (https://developer.android.com/reference/com/google/android/play/core/review/model/ReviewErrorCode.html#"
                    + (String) ReviewErrorTexts.anchors.get(key) + ")");

            final Status status = new Status(-1, message, null, null);

            deferred = DeferredFactory.failed(new ReviewException(status));

        } else {

            final DeferredSource source = new DeferredSource<>();

            final com.google.android.play.core.review.c_2 request = new com.google.android.play.core.review.c_2(service, source, source);

            final RemoteCall call = new RemoteCall(connector, source, source, request);

            // The remote call runs on the connector's handler, and its result arrives through
            // source.
            connector.handler().post(call);

            deferred = source.result;

        }

        // The listener is added on both paths, so success and failure both reach
        // ReviewFlowListener.
        deferred.addOnCompleteListener(new ReviewFlowListener(state, reviewManager));

    }

    @Override
    public void accept(Object object) {

        switch (kind) {

            // Fires when the five-second connect timer ends; the Long value is ignored.
            case 0 -> {

                final Long value = (Long) object;

                final var log = DetailsActivity.LOG;

                final DetailFragment detailFragment = ((DetailsActivity) target).detailFragment;

                if (detailFragment != null) {

                    detailFragment.setConnectEnabled(true);

                }

            }

            // Error path: records the throwable, then hides progress and refreshes only while the
            // activity is attached.
            default -> {

                final Throwable th = (Throwable) object;

                final ServerListPresenter2 serverListPresenter2 = (ServerListPresenter2) target;

                serverListPresenter2.logger.getClass();

                CrashReporter.getInstance().recordException(th);

                final MainActivity mainActivity = serverListPresenter2.activity;

                if (mainActivity != null) {

                    mainActivity.hideProgress();

                    serverListPresenter2.refreshAdapter();

                }

            }

        }

    }

}
