/*
 * Callbacks reporting a buffer reset or an update with its new size.
 */
package ads.buffering;

import model.BufferState;

public interface StateListener {
    void notifyReset(BufferState oldBuf, int newBufSize);

    void notifyUpdate(BufferState buf, int newSize, boolean flushed);
}
