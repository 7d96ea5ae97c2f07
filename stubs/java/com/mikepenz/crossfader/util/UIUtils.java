// Stand-in for Crossfader, which no registry serves.
package com.mikepenz.crossfader.util;

import android.content.Context;

public class UIUtils {
    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
