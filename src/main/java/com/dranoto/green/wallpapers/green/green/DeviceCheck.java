/*
 * Device checks, and a share intent for the app.
 */
package com.dranoto.green.wallpapers.green.green;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * What the device allows, and the intent that shares the app.
 */
public final class DeviceCheck
{
	private DeviceCheck()
	{
	}

	/**
	 * Amazon's devices let no app set the wallpaper, so set-as is left out there.
	 */
	public static boolean isWallpaperBlocked()
	{
		// Compares Build.MANUFACTURER ignoring case, so any capitalisation of that manufacturer's
		// name counts.
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}

	public static Intent createShareIntent(final Context context)
	{
		// A plain-text send with the app's name as subject. The text adds a store listing link
		// built from the package name, which DashboardTest checks for.
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
		return intent;
	}
}
