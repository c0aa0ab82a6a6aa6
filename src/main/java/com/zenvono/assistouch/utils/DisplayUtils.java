/*
 * Static helpers: dp-to-pixel conversion rounded to the nearest pixel, and a test for a null or
 * empty string.
 */
package com.zenvono.assistouch.utils;

import android.content.Context;

public class DisplayUtils {
    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
