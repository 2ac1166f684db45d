/*
 * Subclasses implement onMultiClick. onClick filters taps by elapsed time, and the movement method
 * toggles pressed so updateDrawState can swap colours.
 */
package com.bradaza.gcframework.view;

import android.os.SystemClock;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable span drawn in its colour (its pressed colour while ClickableLinkMovementMethod
 * holds it pressed), without underline. Clicks closer together than MIN_CLICK_INTERVAL count once.
 */
public abstract class MyClickSpan extends ClickableSpan {
    private static final long MIN_CLICK_INTERVAL = 1000;
    private final int color;
    private final int pressedColor;
    private boolean pressed;
    /**
     * Starts one interval back, so the first click always passes: now minus this value is at least
     * 1000.
     */
    private long lastClickTime = -MIN_CLICK_INTERVAL;

    public MyClickSpan(int color, int pressedColor) {
        this.color = color;
        this.pressedColor = pressedColor;
    }

    public abstract void onMultiClick(View widget);

    @Override
    public void onClick(View widget) {
        // elapsedRealtime ignores wall-clock changes, so changing the device time cannot block
        // clicks or let extra ones through.
        long now = SystemClock.elapsedRealtime();
        // E.g. clicks at 5000 and 5600 ms give one call; a third click at 6100 is 1100 ms after
        // the last accepted one and passes.
        if (now - lastClickTime >= MIN_CLICK_INTERVAL) {
            lastClickTime = now;
            onMultiClick(widget);
        }
    }

    void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(pressed ? pressedColor : color);
        ds.setUnderlineText(false);
    }
}
