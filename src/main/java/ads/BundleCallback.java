/*
 * Declares a callback that receives a single Bundle to log.
 */
package ads;

import android.os.Bundle;

public interface BundleCallback {
    void logEvent(Bundle param);
}
