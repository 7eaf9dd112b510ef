/*
 * Converts dp to whole pixels by the screen density, rounding to nearest.
 */
package com.lf.view.tools;

import android.content.Context;

public class UnitConvert {

    public static int DpToPx(Context context, int dp) {
        // Adding 0.5 before the int cast rounds: 3 dp at density 1.5 is 4.5, plus 0.5 is 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
