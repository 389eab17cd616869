/*
 * Static choices for setting a wallpaper: the chooser is always preferred, and the system picker
 * behind ACTION_SET_WALLPAPER is the fallback.
 */
package com.dranoto.green.wallpapers.green.green;

import android.app.Activity;
import android.content.Intent;

/**
 * How a photo becomes the wallpaper: through a "Set as" chooser, and through the system's
 * wallpaper picker when no app takes the chooser.
 */
public final class WallpaperHelper
{
	private WallpaperHelper()
	{
	}

	/**
	 * A chooser lets the user crop and pick the target, so it is preferred to writing the
	 * wallpaper directly.
	 */
	public static boolean preferSetAsChooser()
	{
		return true;
	}

	/**
	 * The fallback is the system's wallpaper picker, where one is installed.
	 */
	public static boolean hasFallbackScreen()
	{
		// Resolves through AndromoApplication's package manager, so the Application must already
		// be created. It returns false where no activity handles the action.
		return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(AndromoApplication.getInstance().getPackageManager()) != null;
	}

	public static void openFallbackScreen(final Activity activity)
	{
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
