/*
 * Holds the settings a measurement client starts with. The application context and install time
 * are always set. The ids, package name, collection flags, session id and config version are
 * copied from an optional zzdz only when one is given.
 */
package app.dispatch;

import android.content.Context;
import android.os.BaseBundle;

import com.google.android.gms.internal.measurement.zzdz;

import common.Checks;

public final class AppMeasurementConfig {
    public final Context appContext;
    public final Long appInstallTime;
    public String appId;
    public String appInstanceId;

    public String packageName;
    public Boolean defaultCollectionEnabled;
    public boolean collectionEnabled = true;
    public long sessionId;
    public String configVersion;

    public zzdz remoteConfig;

    public AppMeasurementConfig(Context configContext, zzdz config, Long l) {
        Checks.checkNotNull(configContext);
        Context applicationContext = configContext.getApplicationContext();
        Checks.checkNotNull(applicationContext);
        this.appContext = applicationContext;
        this.appInstallTime = l;

        // With a null config, every copied field keeps its default: null, zero, or collection
        // enabled.
        if (config != null) {
            this.remoteConfig = config;
            this.appId = config.zzf;
            this.appInstanceId = config.zze;
            this.packageName = config.zzd;
            this.collectionEnabled = config.zzc;
            this.sessionId = config.zzb;
            this.configVersion = config.zzh;
            BaseBundle bundle = config.zzg;
            if (bundle != null) {
                // The bundle flag defaults to true when the key is absent; without a bundle,
                // defaultCollectionEnabled stays null.
                this.defaultCollectionEnabled = Boolean.valueOf(bundle.getBoolean("dataCollectionDefaultEnabled", true));
            }
        }
    }
}
