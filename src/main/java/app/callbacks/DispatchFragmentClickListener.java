package app.callbacks;

import android.view.View;

import java.util.concurrent.TimeUnit;

import observers.ConsumerObserver;
import operators.TimerStream;
import pw.velnerio.vpnapp.app.DetailsActivity;
import pw.velnerio.vpnapp.app.StartActivity;
import pw.velnerio.vpnapp.app.fragments.DetailFragment;
import schedulers.SchedulerPool;
import stream.EventStream;
import uithread.MainThread;
import util.VersionUtil;

/**
 * Click handler chosen by kind; target must match the cast in that branch.
 */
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

                detailsActivity.presenter.createShortcut();

                final DetailFragment detailFragment = detailsActivity.detailFragment;

                if (detailFragment != null) {

                    if (detailFragment != null) {

                        // The connect button stays disabled until the timer below fires and
                        // re-enables it.
                        detailFragment.setConnectEnabled(false);

                    }

                    final var resumeHelper = detailsActivity.resumeHelper;

                    final TimeUnit sEC = TimeUnit.SECONDS;

                    final int bufferSize = EventStream.bufferSize;

                    final var computationScheduler = SchedulerPool.computation;

                    VersionUtil.requireNonNull("unit is null", sEC);

                    VersionUtil.requireNonNull("scheduler is null", computationScheduler);

                    // Re-enables the connect button after five seconds.
                    final TimerStream timerStream = new TimerStream(Math.max(0L, 5L), sEC, computationScheduler);

                    // The timer ticks off the main thread; the result is delivered on the main
                    // thread because it touches views.
                    final EventStream eventStream = timerStream.subscribeOn(SchedulerPool.io).observeOn(MainThread.scheduler());

                    final DispatchPreferenceListener preferenceListener = new DispatchPreferenceListener(0, detailsActivity);

                    final ConsumerObserver observer = new ConsumerObserver<>(preferenceListener);

                    eventStream.subscribe(observer);

                    // Registered with resumeHelper, which is given the observer to manage.
                    resumeHelper.add(observer);

                }

            }

            case 1 -> ((StartActivity) target).onAcceptClick(view);

            default -> ((DetailFragment) target).shareClickListener.onClick(view);

        }

    }

}
