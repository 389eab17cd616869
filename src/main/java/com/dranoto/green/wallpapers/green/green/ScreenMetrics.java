/*
 * Resource and display values that column-fitting grids use.
 */
package com.dranoto.green.wallpapers.green.green;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen facts that grids size their columns by.
 */
public final class ScreenMetrics
{
	private ScreenMetrics()
	{
	}

	public static boolean isAdaptiveColumnsEnabled(final Context context)
	{
		// Reads the adaptive_columns_enabled boolean resource, so the value can differ by resource
		// qualifier.
		return context.getResources().getBoolean(R.bool.adaptive_columns_enabled);
	}

	/**
	 * The display's width in pixels when held in portrait, the shorter edge, so the value does not
	 * change with rotation.
	 */
	public static int getReferenceWidth(final Context context)
	{
		final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// A 1080 x 1920 display gives 1080 whether it is held upright or sideways.
		return Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
	}
}
