/*
 * Null containers are skipped; refresh and onActivityCreated do nothing.
 */
package com.dranoto.green.wallpapers.green.green;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network's banner loader, which is not rebuilt here: no banner is ever
 * loaded, so a banner's container stays empty and hidden.
 */
public final class AdBannerLoader
{
	private AdBannerLoader()
	{
	}

	public static void loadBanner(final Activity activity, final LinearLayout container, final String adUnitId)
	{
		if (container != null)
		{
			container.removeAllViews();
			container.setVisibility(View.GONE);
		}
	}

	public static void refresh()
	{
	}

	public static void onActivityCreated()
	{
	}
}
