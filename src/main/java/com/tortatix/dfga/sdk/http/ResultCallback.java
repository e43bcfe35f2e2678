/*
 * Hands a single result of type T back to the code that asked for it.
 */
package com.tortatix.dfga.sdk.http;

public interface ResultCallback<T> {

    /** The result, or null when there was none. */
    void onResult(T result);
}
