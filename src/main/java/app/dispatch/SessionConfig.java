/*
 * Immutable holder for a start and end time, an enabled flag and an F1_2 settings object; it only
 * stores the four constructor values.
 */
package app.dispatch;

public final class SessionConfig {
    public final long startTime;
    public final long endTime;
    public final boolean enabled;
    public final com.google.android.gms.internal.measurement.F1_2 settings;

    public SessionConfig(long startTime, long endTime, boolean enabled, com.google.android.gms.internal.measurement.F1_2 settings) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.enabled = enabled;
        this.settings = settings;
    }
}
