/*
 * Implemented by the game; ExampleGameActivity's Printer logs each outcome.
 */
package com.bradaza.gcframework.callback;

/**
 * The game's result callback. Each method gets a result JSON string.
 */
public interface GCFrameworkCallback {
    void onSuccess(String dataJsonString);

    void onFailed(String dataJsonString);

    void onCancel(String dataJsonString);
}
