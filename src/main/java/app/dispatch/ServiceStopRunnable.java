/*
 * Runs after an upload request and acts only if the owning service reports startId as its last
 * start. In that case it logs the fact and hands the intent back to the service to complete the
 * wakeful intent.
 */
package app.dispatch;

import android.app.Service;
import android.content.Intent;

public final class ServiceStopRunnable implements Runnable {
    public Intent intent;
    public int startId;
    public ServiceConnectionHolder owner;
    public AppLogger logger;

    @Override
    public final void run() {
        ServiceConnectionHolder holder = this.owner;
        Service service = holder.service;
        // The cast requires the owner's service to implement JobServiceHost, or run throws
        // ClassCastException.
        boolean isLast = ((JobServiceHost) service).isLastStart(this.startId);
        if (isLast) {
            AppLogger appLogger = this.logger;
            int i = this.startId;
            appLogger.info.log("Local AppMeasurementService processed last upload request. StartId", i);
            this.owner.getLogger().info.log("Completed wakeful intent.");
            ((JobServiceHost) this.owner.service).completeWakefulIntent(this.intent);
        }
    }
}
