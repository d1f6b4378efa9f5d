package review;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

import app.extras.ReviewFlowTask;
import app.extras.ServerFilterState;

/**
 * Receives the in-app review request: with a ReviewInfo the review flow is launched right away,
 * otherwise (no Play Store, quota) the store page opens instead.
 */
public final class ReviewFlowListener implements OnCompleteListener<ReviewInfo> {
    public final ServerFilterState state;
    public final ReviewManager manager;

    public ReviewFlowListener(final ServerFilterState state, final ReviewManager manager) {
        this.state = state;
        this.manager = manager;
    }

    @Override
    public final void onComplete(final Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            new ReviewFlowTask(this.state, this.manager, task, System.nanoTime()).run();
        } else {
            this.state.openMarketPage();
        }
    }
}
