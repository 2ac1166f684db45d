/*
 * Has two outcomes only, and a failure carries a JSON text, not an exception.
 */
package com.bradaza.gcframework.callback;

/**
 * The answer of one HTTP request: the reply text, or a JSON failure with errCode and msg.
 */
public interface GCHttpResultCallback {
    void onSuccess(String dataJsonString);

    void onFailed(String errorString);
}
