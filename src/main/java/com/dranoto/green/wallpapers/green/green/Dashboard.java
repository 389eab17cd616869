/*
 * The top-level screen; it lists the classes in the activity_000_classes array inside the
 * dashboard_main layout.
 */
package com.dranoto.green.wallpapers.green.green;

/**
 * The launcher: a top-level dashboard that lists the app's screens.
 */
public class Dashboard extends DashboardActivity
{
	private static final AndromoActivity.AdSettings adSettings = new AndromoActivity.AdSettings();

	@Override
	protected boolean isTopLevel()
	{
		return true;
	}

	@Override
	protected boolean showsContentAd()
	{
		return true;
	}

	@Override
	public String[] getActivityClassNames()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityType()
	{
		return "Dashboard";
	}

	@Override
	protected String getActivityTitle()
	{
		return getString(R.string.app_name);
	}

	@Override
	protected boolean shouldShowAds()
	{
		// The network is fixed to "none", so AdSettings returns false and initActivity never
		// preloads the interstitial from this screen.
		return adSettings.isEnabled(this, "none");
	}

	@Override
	protected void setContentLayout()
	{
		setContentView(R.layout.dashboard_main);
	}
}
