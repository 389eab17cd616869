/*
 * Publishes the running Application through a static field set in onCreate. getInstance returns
 * null until then, so WallpaperHelper.hasFallbackScreen works only after onCreate has run.
 */
package com.dranoto.green.wallpapers.green.green;

import android.app.Application;

/**
 * The app's Application. Code without a Context of its own, such as content providers building
 * messages, reaches the resources through the running instance.
 */
public class AndromoApplication extends Application
{
	private static AndromoApplication instance;

	public static AndromoApplication getInstance()
	{
		return instance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
	}
}
