/*
 * Declares a callback that receives a named event with its Bundle.
 */
package ads;

import android.os.Bundle;

public interface EventCallback {
    void onEvent(String event, Bundle param);
}
