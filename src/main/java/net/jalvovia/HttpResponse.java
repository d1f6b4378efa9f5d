/*
 * Immutable holder of a response body and its HTTP status code; the constructor takes the body
 * first.
 */
package net.jalvovia;

public final class HttpResponse {
    public final int statusCode;
    public final String body;

    public HttpResponse(String body, int statusCode) {
        this.statusCode = statusCode;
        this.body = body;
    }
}
