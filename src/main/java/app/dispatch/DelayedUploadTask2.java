/*
 * A delayed task that, once its delay fires, begins an upload through the scheduler's uploader on
 * the worker thread.
 */
package app.dispatch;

public final class DelayedUploadTask2 extends DelayedTask {
    public final UploadScheduler service;

    public DelayedUploadTask2(UploadScheduler service, MeasurementHost host) {
        this.service = service;
        super(host);
    }

    @Override
    public final void runTask() {
        UploadScheduler scheduler = this.service;
        // The worker-thread check comes before the log and the upload start.
        scheduler.assertOnWorker();
        scheduler.getLogger().verboseLog.log("Starting upload from DelayedRunnable");
        scheduler.uploader.startUpload();
    }
}
