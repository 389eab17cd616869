/*
 * Static helpers for AndromoActivity: resolveIndex finds a screen's position in its own listed
 * class names, and handleMenuItem turns the Up item into finish().
 */
package com.dranoto.green.wallpapers.green.green;

import android.app.Activity;
import android.view.MenuItem;

/**
 * Menu handling and screen lookups that all screens share.
 */
public final class ActionHandler
{
	private ActionHandler()
	{
	}

	/**
	 * The activity's index in its getActivityClassNames(), whose names are relative to the
	 * package. The first match wins, and -1 means not listed.
	 */
	public static int resolveIndex(final AndromoActivity activity)
	{
		final String[] activityClassNames = activity.getActivityClassNames();
		final String fullPackageName = activity.getPackageName() + ".";
		final String currentClassName = activity.getClass().getName();

		for (int i = 0; i < activityClassNames.length; i++)
		{
			// Each name is joined to the package name with a dot, so a listed "Gallery57517"
			// matches only the class named package plus ".Gallery57517". A nested class must be
			// listed as "Outer$Inner".
			if (currentClassName.equals(fullPackageName + activityClassNames[i]))
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * Up in the action bar finishes the screen. Any other item is left to the caller.
	 */
	public static boolean handleMenuItem(final Activity activity, final MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			activity.finish();
			return true;
		}

		return false;
	}
}
