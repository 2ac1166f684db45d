/*
 * Has no cancel outcome: a request ends in success or failure only.
 */
package com.bradaza.gcframework.callback;

/**
 * The answer of a platform request.
 */
public interface GCDataCallbackInterface {
    void onSuccess(String dataJsonString);

    void onFailed(String errorString);
}
