package acs.utils;

import android.content.Context;

/**
 * Small view helpers shared by the acs widgets.
 */
public class Acs {

    /**
     * Converts density-independent pixels to whole pixels, rounded.
     */
    public static int px(Context context, float dp) {
        // For example 18 dp at density 1.5 gives 27 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
