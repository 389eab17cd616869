/*
 * Always reports failed and the after-dismiss-or-fail state; loadAd does nothing.
 */
package com.dranoto.green.wallpapers.green.green;

import android.app.Activity;

/**
 * Stand-in for the ad network's interstitial, which is not rebuilt here: it never has an ad, so
 * whatever waits for it runs at once.
 */
final class NoAdInterstitial extends InterstitialHelperBase
{
	@Override
	protected boolean isLoaded()
	{
		return false;
	}

	@Override
	protected void loadAd()
	{
	}

	@Override
	protected boolean isAdReady()
	{
		return false;
	}

	@Override
	protected boolean showAd(final Activity activity)
	{
		return false;
	}

	@Override
	protected int getState()
	{
		return LoadState.AFTER_DISMISS_OR_FAIL;
	}

	@Override
	protected boolean isFailed()
	{
		return true;
	}
}
