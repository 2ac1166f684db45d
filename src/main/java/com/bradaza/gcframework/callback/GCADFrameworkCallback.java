/*
 * Has no load or play events; those stay on the channel's side.
 */
package com.bradaza.gcframework.callback;

/**
 * The game's ad callback.
 */
public interface GCADFrameworkCallback {
    void onAdShown();

    void onAdClicked();

    void onAdCompleted();

    void onAdVideoNoCompleteClosed();

    void onRewarded();

    void onAdError(int errCode, String msg);
}
