/*
 * Robolectric tests of the launcher and the shared menu handling. The dashboard lists one entry
 * and starts the photo index on a tap, the share item sends the app's link, and Up finishes the
 * index and the viewer. resolveIndex is checked against relative, duplicate and unmatched names.
 */
package com.dranoto.green.wallpapers.green.green;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest
{
	@Test
	public void launcherListsThePhotoScreenWithoutUpAndOpensItOnTap()
	{
		final Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		// Idles the main looper so the recycler has laid out its entry before it is read.
		shadowOf(dashboard.getMainLooper()).idle();

		// The top-level dashboard shows no Up arrow, unlike the other screens checked below.
		assertEquals(0, dashboard.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		final RecyclerView recycler = (RecyclerView) dashboard.findViewById(R.id.recycler);
		assertEquals(1, recycler.getChildCount());
		final View entry = recycler.getChildAt(0);
		assertEquals("Green Photos", ((TextView) entry.findViewById(R.id.label)).getText().toString());

		entry.performClick();
		final Intent started = shadowOf(dashboard).getNextStartedActivity();
		// The tap went through ActivityLauncher, and the intent names the listed class by its full
		// name.
		assertEquals(Gallery57517.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void menuSharesTheAppAndUpFinishesTheOtherScreens()
	{
		final Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		final RoboMenu menu = new RoboMenu(dashboard);
		dashboard.onCreateOptionsMenu(menu);
		final MenuItem share = menu.findItem(R.id.share);
		assertEquals("Share", share.getTitle().toString());
		assertTrue(share.getIcon() != null);

		assertTrue(dashboard.onOptionsItemSelected(share));
		final Intent sent = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(dashboard.getPackageName()));

		final Gallery57517_Content viewer = Screens.openViewer(0).get();
		final Gallery57517 index = Screens.openIndex();
		for (final AndromoActivity screen : new AndromoActivity[]{index, viewer})
		{
			assertTrue((screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
			assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
			assertTrue(screen.isFinishing());
		}
		// ActionHandler leaves any item other than home, here the captions item, unhandled.
		assertFalse(ActionHandler.handleMenuItem(index, new RoboMenuItem(R.id.captions)));
	}

	/** A dashboard below the top level, listed under its name relative to the package. */
	public static class Listed extends Dashboard
	{
		/**
		 * Static, so a test can set the list before Robolectric creates the activity.
		 */
		static String[] names;

		@Override
		protected boolean isTopLevel()
		{
			return false;
		}

		@Override
		public String[] getActivityClassNames()
		{
			return names;
		}
	}

	@Test
	public void screenFindsItsIndexByItsNameRelativeToThePackage()
	{
		assertEquals(0, Screens.openIndex().cachedIndex);

		// Trace: the class's full name is the package plus ".DashboardTest$Listed", which matches
		// index 1. The duplicate at index 2 is never reached because the first match wins.
		Listed.names = new String[]{"Gallery57517", "DashboardTest$Listed", "DashboardTest$Listed"};
		final Listed listed = Robolectric.buildActivity(Listed.class).setup().get();
		assertEquals(1, listed.activityIndex);
		assertEquals(1, ActionHandler.resolveIndex(listed));

		// "Listed" lacks the outer class, and the full class name gets the package prefixed a
		// second time, so neither matches and the index is -1.
		Listed.names = new String[]{"Listed", DashboardTest.Listed.class.getName()};
		final Listed unlisted = Robolectric.buildActivity(Listed.class).setup().get();
		assertEquals(-1, unlisted.activityIndex);
		assertEquals(-1, ActionHandler.resolveIndex(unlisted));
	}
}
