/*
 * Converts dp to pixels for a given context and reports the application context's screen size.
 */
package com.bradaza.gcframework.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversion.
 */
public class ResolutionUtil {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest; e.g. 10 dp at density 2.75 is 27.5 px,
        // which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** "widthxheight" in pixels, e.g. "1080x1920". */
    public static String getResolution() {
        DisplayMetrics metrics = GCUtils.getAppContext().getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }
}
