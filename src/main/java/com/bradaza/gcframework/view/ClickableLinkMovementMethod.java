/*
 * Tracks one pressed span per touch. ACTION_DOWN finds the span under the finger and marks it, and
 * UP or CANCEL releases it. Every event then goes on to LinkMovementMethod, which performs the
 * click itself.
 */
package com.bradaza.gcframework.view;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Makes the MyClickSpan spans of a TextView clickable, drawing the touched one pressed until the
 * touch ends.
 */
public class ClickableLinkMovementMethod extends LinkMovementMethod {
    private MyClickSpan pressedSpan;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            pressedSpan = spanAt(widget, buffer, event);
            if (pressedSpan != null) {
                pressedSpan.setPressed(true);
                // The redraw makes updateDrawState pick up the pressed colour.
                widget.invalidate();
            }
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pressedSpan != null) {
            pressedSpan.setPressed(false);
            pressedSpan = null;
            widget.invalidate();
        }
        // Always passed on, so the parent still handles clicks and selection and decides the
        // return value.
        return super.onTouchEvent(widget, buffer, event);
    }

    private MyClickSpan spanAt(TextView widget, Spannable buffer, MotionEvent event) {
        // Turns view coordinates into text-layout coordinates by removing padding and adding
        // scroll; e.g. a touch at x 120 with 20 px total left padding and no scroll is x 100 in
        // the layout.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        // The nearest character offset is used, so a touch just past a line's end can still hit a
        // span ending there.
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        MyClickSpan[] spans = buffer.getSpans(offset, offset, MyClickSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
