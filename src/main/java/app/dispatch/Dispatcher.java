/*
 * Contract for sending one event within its transport context, with the outcome reported through
 * the callback.
 */
package app.dispatch;

import transport.EventPayload;
import transport.TransportContext;

import callbacks.TransportCallback;

public interface Dispatcher {
    void dispatch(TransportContext transportContext, EventPayload eventInternal, TransportCallback transportCallback);
}
