/*
 * Handles a view click by kind. Kind 0 connects the active server from a details screen, disables
 * the connect button, and starts a five-second timer that hands back to DispatchPreferenceListener
 * kind 0. Kind 1 forwards the click to the start screen's accept handler. Every other kind passes
 * it to a detail fragment's share listener.
 */
package app.callbacks;

import android.view.View;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import pw.velnerio.vpnapp.app.DetailsActivity;
import pw.velnerio.vpnapp.app.StartActivity;
import pw.velnerio.vpnapp.app.fragments.DetailFragment;

public final class DispatchFragmentClickListener implements View.OnClickListener {
    public final int kind;

    public final Object target;

    public DispatchFragmentClickListener(int discriminant, Object object) {

        this.kind = discriminant;

        this.target = object;

    }

    @Override
    public final void onClick(View view) {

        switch (kind) {

            case 0 -> {

                final DetailsActivity detailsActivity = (DetailsActivity) target;

                // The connection starts even when no detail fragment is attached; only the button
                // handling and the timer below depend on one.
                detailsActivity.presenter.connectActiveServer();

                final DetailFragment detailFragment = detailsActivity.detailFragment;

                if (detailFragment != null) {

                    if (detailFragment != null) {

                        // The button stays disabled until the timer below fires and its consumer
                        // enables it again.
                        detailFragment.setConnectEnabled(false);

                    }

                    final var disposables = detailsActivity.disposables;

                    final TimeUnit sEC = TimeUnit.SECONDS;

                    // Re-enables the connect button after five seconds.
                    final Observable<Long> timerStream = Observable.timer(5L, sEC, Schedulers.computation());

                    // The result is observed on the Android main thread, where the consumer's view
                    // change has to run.
                    final Observable<Long> eventStream = timerStream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

                    // Kind 0 of that consumer ignores the emitted value and enables the connect
                    // button again if a detail fragment is still attached.
                    final DispatchPreferenceListener preferenceListener = new DispatchPreferenceListener(0, detailsActivity);

                    final Disposable observer = eventStream.subscribe(preferenceListener);

                    // Registered with disposables, which is given the observer to manage.
                    disposables.add(observer);

                }

            }

            case 1 -> ((StartActivity) target).onAcceptClick(view);

            default -> ((DetailFragment) target).shareClickListener.onClick(view);

        }

    }

}
