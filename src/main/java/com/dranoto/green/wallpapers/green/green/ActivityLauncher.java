/*
 * Sends every screen start through one shared interstitial, whose runWhenReady decides when the
 * startActivity runnable runs.
 */
package com.dranoto.green.wallpapers.green.green;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts screens behind the interstitial: the screen opens once the interstitial's rules let it.
 */
public final class ActivityLauncher
{
	/**
	 * AndromoActivity.loadAds preloads this same instance.
	 */
	static final InterstitialHelperBase interstitial = new NoAdInterstitial();

	private ActivityLauncher()
	{
	}

	public static void start(final Activity activity, final Intent intent)
	{
		interstitial.runWhenReady(new Runnable()
		{
			@Override
			public void run()
			{
				activity.startActivity(intent);
			}
		});
	}
}
