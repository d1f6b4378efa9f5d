package app.callbacks;

import androidx.activity.result.ActivityResult;

import org.joda.time.Instant;

import functions.ValueReceiver;
import pw.velnerio.vpnapp.app.MainActivity;

/**
 * Handles both a Long value and an ActivityResult for MainActivity.
 */
public final class MainResultListener implements androidx.activity.result.a_2, ValueReceiver {
    public final MainActivity activity;

    public MainResultListener(MainActivity mainActivity) {

        this.activity = mainActivity;

    }

    @Override
    public void accept(Object object) {

        final Long value = (Long) object;

        final var log = MainActivity.LOG;

        final MainActivity mainActivity = this.activity;

        // If loadDateLong was never saved, 0 becomes the epoch instant.
        mainActivity.showLastUpdated(new Instant(mainActivity.prefs.preferences.getLong("loadDateLong", 0L)));

    }

    @Override
    public void b(Object object) {

        final ActivityResult activityResult = (ActivityResult) object;

        final var log = MainActivity.LOG;

        // Forwards to onActivityResult with fixed request code 24081, passing the result's x and y
        // fields.
        this.activity.onActivityResult(24081, activityResult.x, activityResult.y);

    }

}
