/*
 * Base screen. onCreate applies the theme, then the subclass's onCreate calls initActivity, which
 * sets the layout, the title and the Up arrow, and preloads the shared interstitial when
 * shouldShowAds() allows it. Up is finished through ActionHandler, and other items go to the
 * superclass.
 */
package com.dranoto.green.wallpapers.green.green;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. A screen calls initActivity() from onCreate once it is ready to lay
 * out its content.
 */
public abstract class AndromoActivity extends AppCompatActivity
{
	/**
	 * Decides whether a screen shows ads from the ad network named for it.
	 */
	public static class AdSettings
	{
		/**
		 * Ads show only where a network is named; "none" turns them off.
		 */
		public boolean isEnabled(final Context context, final String network)
		{
			// Null, empty and "none" all give false; any other name, such as "admob", gives true.
			return network != null && network.length() > 0 && !"none".equals(network);
		}
	}

	public abstract String[] getActivityClassNames();

	protected abstract String getActivityType();

	protected abstract String getActivityTitle();

	protected abstract boolean shouldShowAds();

	protected abstract void setContentLayout();

	protected boolean usesDefaultLayout()
	{
		return true;
	}

	protected boolean isDetailActivity()
	{
		return false;
	}

	/**
	 * Public because the framework's ContextThemeWrapper declares it so (hidden from apps).
	 */
	@Override
	public int getThemeResId()
	{
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	/**
	 * Starts loading the interstitial that ActivityLauncher shows between screens, so that it may
	 * be ready by the time the user moves on.
	 */
	public void loadAds()
	{
		// The check keeps each new screen from requesting another ad while one is already loaded.
		if (!ActivityLauncher.interstitial.isLoaded())
		{
			ActivityLauncher.interstitial.loadAd();
		}
	}

	protected void initActivity()
	{
		// The layout comes first so subclasses can find their views once initActivity returns, as
		// AndromoRecyclerActivity does with its recycler.
		setContentLayout();
		setTitle(getActivityTitle());

		final ActionBar actionBar = getSupportActionBar();
		// The theme may provide no action bar, so Up is turned on only when one exists.
		if (actionBar != null)
		{
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		if (shouldShowAds())
		{
			loadAds();
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		// The theme must be in place before the window is made.
		setTheme(getThemeResId());
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		if (ActionHandler.handleMenuItem(this, item))
		{
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
