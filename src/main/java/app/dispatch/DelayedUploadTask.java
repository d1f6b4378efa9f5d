/*
 * Runnable that, once its owner is set, schedules an upload through the owner's scheduler after a
 * flag-controlled delay.
 */
package app.dispatch;

public final class DelayedUploadTask implements Runnable {
    public UploadDispatcher owner;

    @Override
    public final void run() {
        // The owner must be assigned before run is called.
        ComponentHelper service = this.owner.service;
        long delayMs = MeasurementFlags.UPLOAD_DELAY_MS.get(null);
        service.getScheduler().schedule(delayMs);
    }
}
