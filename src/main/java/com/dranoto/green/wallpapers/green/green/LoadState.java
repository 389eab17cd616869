/*
 * Interstitial timing codes 0 to 3. AdsTest loops from IMMEDIATE to AFTER_DISMISS_OR_FAIL and
 * indexes arrays by these values, so their order matters.
 */
package com.dranoto.green.wallpapers.green.green;

/**
 * When an interstitial lets its pending action run.
 */
public final class LoadState
{
	public static final int IMMEDIATE = 0;
	public static final int AFTER_SHOW = 1;
	public static final int AFTER_DISMISS = 2;
	public static final int AFTER_DISMISS_OR_FAIL = 3;

	private LoadState()
	{
	}
}
