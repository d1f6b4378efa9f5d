/*
 * Serves two roles. As a preference click listener it ignores kind and starts an in-app review
 * request from a settings screen. As an RxJava consumer it branches on kind: kind 0 takes a timer
 * tick and enables a detail fragment's connect button again. Every other kind takes a stream
 * error, records it, and resets the main screen's list. Target must match whichever role and kind
 * is used.
 */
package app.callbacks;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.extras.ServerFilterState;
import app.serverconnect.ServerListPresenter2;
import app.settings.SettingsFragment;
import io.reactivex.rxjava3.functions.Consumer;
import pw.velnerio.vpnapp.app.DetailsActivity;
import pw.velnerio.vpnapp.app.MainActivity;
import pw.velnerio.vpnapp.app.fragments.DetailFragment;
import review.ReviewFlowListener;

/**
 * Serves both as a preference click handler (onPreferenceClick) and as a value consumer (accept) whose branch is
 * chosen by kind.
 */
public final class DispatchPreferenceListener implements Consumer<Object>, Preference.OnPreferenceClickListener {
    public final int kind;

    public final Object target;

    public DispatchPreferenceListener(int discriminant, Object object) {

        this.kind = discriminant;

        this.target = object;

    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        final var log = SettingsFragment.LOG;

        // Kind is not checked here, so any instance used as a preference click listener must hold
        // a SettingsFragment or the cast throws.
        final Fragment fragment = (SettingsFragment) target;

        final ServerFilterState state = new ServerFilterState(fragment.getActivity());

        final Context context = state.context;

        final Context applicationContext = context.getApplicationContext();

        // Falls back to the state's own context when it has no application context.
        final Context reviewContext = applicationContext != null ? applicationContext : context;

        final ReviewManager reviewManager = ReviewManagerFactory.create(reviewContext);

        // Without the official Play Store the request fails at once with code -1.
        final var deferred = reviewManager.requestReviewFlow();

        // Success and failure both reach ReviewFlowListener.
        deferred.addOnCompleteListener(new ReviewFlowListener(state, reviewManager));

        // Returning true tells the preference framework that the click was handled.
        return true;
    }

    @Override
    public void accept(Object object) {

        switch (kind) {

            case 0 -> {

                // The tick's value is unused; only its arrival matters.
                final Long value = (Long) object;

                final var log = DetailsActivity.LOG;

                final DetailFragment detailFragment = ((DetailsActivity) target).detailFragment;

                if (detailFragment != null) {

                    detailFragment.setConnectEnabled(true);

                }

            }

            default -> {

                // Any kind other than 0 treats the value as an error, so feeding it a
                // non-Throwable throws ClassCastException.
                final Throwable th = (Throwable) object;

                final ServerListPresenter2 serverListPresenter2 = (ServerListPresenter2) target;

                serverListPresenter2.logger.getClass();

                FirebaseCrashlytics.getInstance().recordException(th);

                final MainActivity mainActivity = serverListPresenter2.activity;

                // The progress view is hidden and the adapter refreshed only while the presenter
                // still has an activity attached.
                if (mainActivity != null) {

                    mainActivity.hideProgress();

                    serverListPresenter2.refreshAdapter();

                }

            }

        }

    }

}
