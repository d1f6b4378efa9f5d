/*
 * Service-side callbacks used to check a start id and to complete wakeful intents or finished
 * jobs.
 */
package app.dispatch;

import android.app.job.JobParameters;
import android.content.Intent;

public interface JobServiceHost {
    void completeWakefulIntent(Intent intent);

    void finishJob(JobParameters jobParameters);

    boolean isLastStart(int startId);
}
