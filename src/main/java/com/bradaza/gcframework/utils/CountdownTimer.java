/*
 * Lets a holder stop a countdown without knowing how it runs.
 */
package com.bradaza.gcframework.utils;

/**
 * A running time-detection countdown, as GCTimeDetectionGlobalManager keeps them to stop them.
 */
public interface CountdownTimer {
    void cancel();
}
