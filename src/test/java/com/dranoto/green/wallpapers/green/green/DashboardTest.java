package com.dranoto.green.wallpapers.green.green;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
		shadowOf(dashboard.getMainLooper()).idle();

		assertEquals(0, dashboard.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		final RecyclerView recycler = (RecyclerView) dashboard.findViewById(R.id.recycler);
		assertEquals(1, recycler.getChildCount());
		final View entry = recycler.getChildAt(0);
		assertEquals("Green Photos", ((TextView) entry.findViewById(R.id.label)).getText().toString());

		entry.performClick();
		final Intent started = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Gallery57517.class.getName(), started.getComponent().getClassName());
	}
}
