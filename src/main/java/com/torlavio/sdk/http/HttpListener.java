/*
 * Receives a request's outcome: the answer text, or a failure with no details.
 */
package com.torlavio.sdk.http;

public interface HttpListener {
    void onSuccess(String result);

    void onFail();
}
