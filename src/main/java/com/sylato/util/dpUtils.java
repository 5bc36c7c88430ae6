/*
 * Rounds to the nearest pixel: 3 dp at density 1.5 gives 5.
 */
package com.sylato.util;

import android.content.Context;

public class dpUtils {

	public static int dp2px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
