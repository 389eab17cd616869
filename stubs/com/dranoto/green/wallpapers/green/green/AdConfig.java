/*
 * Defines only the CONTENT ad unit.
 */
package com.dranoto.green.wallpapers.green.green;

/**
 * Stand-in for the ad network's settings: the ad unit names the screens ask for.
 */
public final class AdConfig
{
	private AdConfig()
	{
	}

	public static final class AdUnitIds
	{
		public static final String CONTENT = "content";

		private AdUnitIds()
		{
		}
	}
}
