/*
 * Robolectric tests of the ad paths. Every screen keeps its ad container empty and hidden while
 * ads are off. A scripted InterstitialHelperBase subclass shows when runWhenReady and the dismiss
 * and failure callbacks run the pending action.
 */
package com.dranoto.green.wallpapers.green.green;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
	@Test
	public void adContainersStayEmptyAndHiddenOnEveryScreen()
	{
		// Covers the dashboard, the photo index and the first viewer page.
		final Activity[] screens = {Robolectric.buildActivity(Dashboard.class).setup().get(), Screens.openIndex(), Screens.openViewer(0).get()};
		for (final Activity screen : screens)
		{
			final LinearLayout container = (LinearLayout) screen.findViewById(R.id.contentAdLayout);
			assertEquals(View.GONE, container.getVisibility());
			assertEquals(0, container.getChildCount());
			assertFalse(((AndromoActivity) screen).shouldShowAds());
		}

		final AndromoActivity.AdSettings settings = new AndromoActivity.AdSettings();
		// Only a named network enables ads; empty and null disable them just as "none" does.
		assertTrue(settings.isEnabled(screens[0], "admob"));
		assertFalse(settings.isEnabled(screens[0], ""));
		assertFalse(settings.isEnabled(screens[0], null));
	}

	/** An interstitial whose ad and state the test sets. */
	private static final class Interstitial extends InterstitialHelperBase
	{
		/**
		 * The LoadState code that getState() reports.
		 */
		int state;
		boolean adReady;
		/**
		 * Counts how many times the pending action has run.
		 */
		int runs;

		final Runnable action = new Runnable()
		{
			@Override
			public void run()
			{
				runs++;
			}
		};

		Interstitial(final int state, final boolean adReady)
		{
			this.state = state;
			this.adReady = adReady;
		}

		@Override
		protected boolean isLoaded()
		{
			return adReady;
		}

		@Override
		protected void loadAd()
		{
		}

		@Override
		protected boolean isAdReady()
		{
			return adReady;
		}

		@Override
		protected boolean showAd(final Activity activity)
		{
			return adReady;
		}

		@Override
		protected int getState()
		{
			return state;
		}

		@Override
		protected boolean isFailed()
		{
			return false;
		}
	}

	@Test
	public void actionRunsWhenTheStateSaysAndAtMostOnce()
	{
		// Without an ad every state runs the action at once.
		for (int state = LoadState.IMMEDIATE; state <= LoadState.AFTER_DISMISS_OR_FAIL; state++)
		{
			final Interstitial interstitial = new Interstitial(state, false);
			// With no ad, runWhenReady returns false and has already run the action, so the
			// dismissal that follows must not run it again.
			assertFalse(interstitial.runWhenReady(interstitial.action));
			interstitial.onAdDismissed();
			assertEquals(1, interstitial.runs);
		}

		// With an ad: IMMEDIATE and AFTER_SHOW at once; the others wait.
		final int[] atOnce = {1, 1, 0, 0};
		// Trace: a failure runs a waiting action only for AFTER_DISMISS_OR_FAIL (index 3), so
		// AFTER_DISMISS stays at 0, and the states that ran at once stay at 1.
		final int[] afterFailure = {1, 1, 0, 1};
		for (int state = LoadState.IMMEDIATE; state <= LoadState.AFTER_DISMISS_OR_FAIL; state++)
		{
			final Interstitial dismissed = new Interstitial(state, true);
			assertTrue(dismissed.runWhenReady(dismissed.action));
			assertEquals(atOnce[state], dismissed.runs);
			dismissed.onAdDismissed();
			// The second dismissal checks that the action runs at most once.
			dismissed.onAdDismissed();
			assertEquals(1, dismissed.runs);

			final Interstitial failed = new Interstitial(state, true);
			failed.runWhenReady(failed.action);
			failed.onAdFailed();
			// The repeated failure checks the same limit.
			failed.onAdFailed();
			assertEquals(afterFailure[state], failed.runs);
		}
	}
}
