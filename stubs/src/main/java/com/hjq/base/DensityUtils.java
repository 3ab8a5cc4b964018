package com.hjq.base;

import android.content.Context;

/**
 * Replacement for the app's density helper in its copy of com.hjq.base (not published).
 */
public final class DensityUtils {

    private DensityUtils() {}

    /**
     * dp to pixels for this display, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
