/*
 * Carries the six ad events of GCADFrameworkCallback plus four load and play events. It does not
 * extend that interface, so a channel's events reach the game only if they are passed on one by
 * one.
 */
package com.bradaza.gcframework.callback;

/**
 * A channel adapter's ad callback: the game's ad events plus the load and play events.
 */
public interface GCADChannelCallback {
    void onVideoAdLoadBegin();

    void onAdLoadSuccess();

    void onAdLoadFail(int errCode, String msg);

    void onAdVideoBeginPlay();

    void onAdShown();

    void onAdClicked();

    void onAdCompleted();

    void onAdVideoNoCompleteClosed();

    void onRewarded();

    void onAdError(int errCode, String msg);
}
