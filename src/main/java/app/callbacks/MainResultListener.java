/*
 * Links two callback sources to the main screen. As an RxJava consumer it redraws the last-updated
 * time from preferences on each emission. As an activity-result callback it routes results into
 * the activity's own onActivityResult.
 */
package app.callbacks;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import org.joda.time.Instant;

import io.reactivex.rxjava3.functions.Consumer;
import pw.velnerio.vpnapp.app.MainActivity;

public final class MainResultListener implements ActivityResultCallback<ActivityResult>, Consumer<Object> {
    public final MainActivity activity;

    public MainResultListener(MainActivity mainActivity) {

        this.activity = mainActivity;

    }

    @Override
    public void accept(Object object) {

        // The emitted value is not used; each emission just triggers a redraw.
        final Long value = (Long) object;

        final MainActivity mainActivity = this.activity;

        // Reads the stored load time as epoch milliseconds. If none is stored, 0 gives the epoch
        // instant itself.
        mainActivity.showLastUpdated(new Instant(mainActivity.prefs.preferences.getLong("loadDateLong", 0L)));

    }

    @Override
    public void onActivityResult(ActivityResult activityResult) {

        // Forwards to onActivityResult with fixed request code 24081, passing the result's code and
        // data.
        this.activity.onActivityResult(24081, activityResult.getResultCode(), activityResult.getData());

    }

}
