/*
 * The base for dashboard screens. Subclasses choose whether the screen is top level and whether it
 * shows a content ad. onCreate sets up the action bar or resolves the screen's index, then
 * optionally loads a banner into contentAdLayout. The options menu adds a share action, which is
 * handled here. Other items go to ActionHandler and then to the superclass.
 */
package com.dranoto.green.wallpapers.green.green;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends AndromoRecyclerActivity
{
	private ImageView backgroundImageView;
	/**
	 * -1 marks the index as not yet resolved. It is filled in onCreate only for screens that are
	 * not top level.
	 */
	int activityIndex = -1;

	protected abstract boolean isTopLevel();
	protected abstract boolean showsContentAd();

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Top-level screens hide the Up arrow, since they have nothing to go up to.
		if (isTopLevel())
		{
			final ActionBar supportActionBar = getSupportActionBar();
			if (supportActionBar != null)
			{
				supportActionBar.setDisplayHomeAsUpEnabled(false);
			}
		}
		else
		{
			if (activityIndex == -1)
			{
				activityIndex = ActionHandler.resolveIndex(this);
			}
		}

		if (showsContentAd())
		{
			final LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
			// The layout must contain contentAdLayout whenever showsContentAd returns true.
			AdBannerLoader.loadBanner(this, contentAdLayout, AdConfig.AdUnitIds.CONTENT);
		}

		AdBannerLoader.onActivityCreated();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		final MenuInflater menuInflater = getMenuInflater();
		if (menuInflater != null)
		{
			menuInflater.inflate(R.menu.dashboard_options_menu, menu);
		}

		// Share is added in code after the inflated menu and is always shown in the action bar.
		final MenuItem shareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
		if (shareMenuItem != null)
		{
			shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Clears both drawables so the image view's bitmap references are dropped when the
		// activity is destroyed.
		if (backgroundImageView != null)
		{
			backgroundImageView.setImageDrawable(null);
			backgroundImageView.setBackgroundDrawable(null);
			backgroundImageView = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		final int menuItemId = item.getItemId();

		if (menuItemId == R.id.share)
		{
            startActivity(DeviceCheck.createShareIntent(this));
			return true;
		}

		// Items ActionHandler does not claim go on to the superclass.
		if (ActionHandler.handleMenuItem(this, item))
		{
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

    @Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}
}
