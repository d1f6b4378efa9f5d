/*
 * Second step of the in-app review. Once the review request task has finished, it launches the
 * flow on the helper's activity and hands the original start time to ReviewCompleteListener, so
 * the measured time covers both the request and the flow.
 */
package app.extras;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

public final class ReviewFlowTask implements Runnable {
    public final ServerFilterState helper;
    public final ReviewManager reviewManager;
    public final Task reviewTask;
    public final long startTime;

    public ReviewFlowTask(final ServerFilterState helper, final ReviewManager reviewManager, final Task reviewTask, final long startTime) {
        this.helper = helper;
        this.reviewManager = reviewManager;
        this.reviewTask = reviewTask;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        // getResult throws unless reviewTask completed successfully, so this must run only after
        // that.
        ReviewInfo reviewInfo = (ReviewInfo) this.reviewTask.getResult();
        Task flowTask = this.reviewManager.launchReviewFlow(this.helper.activity, reviewInfo);
        flowTask.addOnCompleteListener(new ReviewCompleteListener(this.helper, this.startTime));
    }
}
