/*
 * Converts dp to pixels using the screen density.
 */
package io.bluemoon.utils;

import android.content.Context;

public class DimUtil {
    private static float density = 1f;

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static float getPxByDp(Context context, float dp) {
        // Without a context, the density cached by init is used. Before init it is 1, so 10 dp
        // gives 10 px.
        return dp * (context != null ? context.getResources().getDisplayMetrics().density : density);
    }
}
