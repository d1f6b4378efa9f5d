package app.callbacks;

import java.util.concurrent.Callable;

import pw.velnerio.vpnapp.app.StartActivity;

/**
 * StartActivity's background start-up work. Kind 0 (consent not given yet) refreshes the remote
 * config and returns the ad vendor config that the consent screen shows; kind 1 only refreshes the
 * remote config.
 */
public final class StartupTask implements Callable<Object> {
    public final StartActivity activity;
    public final int kind;

    public StartupTask(StartActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object call() throws Exception {
        switch (this.kind) {
            case 0:
                // The remote config is fetched first in both kinds. An exception from either fetch
                // ends the call with no result.
                this.activity.fetchRemoteConfig();
                return this.activity.fetchVendorConfig(true);
            default:
                this.activity.fetchRemoteConfig();
                // RxJava does not accept a null result.
                return Boolean.TRUE;
        }
    }
}
