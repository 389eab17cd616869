/*
 * Helpers for the tests: each screen is opened by clicking through the ones before it, and the
 * next activity is built with the intent its predecessor queued. After each step the main looper
 * is run with its clock until background loads settle, and pages of the viewer are read from its
 * pager adapter. Also builds a view's context menu, and reads streams and assets into bytes.
 */
package com.dranoto.green.wallpapers.green.green;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Walks the app as a user does: from the launcher to the photo index, and from a thumbnail to the
 * viewer, each screen started with the intent that the one before it sent.
 */
final class Screens
{
	private Screens()
	{
	}

	/**
	 * Takes the next queued intent, checks it names the expected class, then builds that activity
	 * through setup with that same intent; with nothing queued the intent is null and getComponent
	 * throws.
	 */
	static <T extends Activity> ActivityController<T> follow(final Activity from, final Class<T> expected)
	{
		final Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		final ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
		idle();
		return controller;
	}

	static Gallery57517 openIndex()
	{
		// The dashboard's first row leads to the index; idle lets its list lay out before the
		// click.
		final Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		idle();
		((RecyclerView) dashboard.findViewById(R.id.recycler)).getChildAt(0).performClick();
		return follow(dashboard, Gallery57517.class).get();
	}

	static ActivityController<Gallery57517_Content> openViewer(final int position)
	{
		final Gallery57517 index = openIndex();
		((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(position).performClick();
		return follow(index, Gallery57517_Content.class);
	}

	/**
	 * The view of the viewer's live page at this position.
	 */
	static View page(final Gallery57517_Content viewer, final int position)
	{
		// Only pages the pager currently holds can be read this way.
		return viewer.pagerAdapter.fragmentRefs.get(position).get().getView();
	}

	/**
	 * Runs the main looper, with its clock, until background image loads and animations are done.
	 */
	static void idle()
	{
		// Fifty rounds of 20 ms looper time, with a 10 ms real sleep each, give background threads
		// real time to post results; the looper clock moves 1000 ms in all, and the last idle runs
		// whatever they posted last.
		for (int i = 0; i < 50; i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try
			{
				Thread.sleep(10);
			}
			catch (final InterruptedException exception)
			{
				// An interrupt fails the test rather than being swallowed.
				throw new AssertionError(exception);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Long-presses the view's context menu into being and picks the item of the given group.
	 */
	static MenuItem contextItem(final View view, final int groupId)
	{
		// The view's own context menu code fills the menu, as a long press would; the first item
		// of the group is returned, or null when none has it, which is how WallpaperTest checks
		// that an item is left out.
		final ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
		view.createContextMenu(menu);
		for (int i = 0; i < menu.size(); i++)
		{
			if (menu.getItem(i).getGroupId() == groupId)
			{
				return menu.getItem(i);
			}
		}
		return null;
	}

	static byte[] read(final InputStream in) throws IOException
	{
		// The stream is closed in all cases, also when a read fails.
		try (InputStream stream = in)
		{
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final byte[] buffer = new byte[4096];
			int count;
			while ((count = stream.read(buffer)) != -1)
			{
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		}
	}

	static byte[] asset(final String path) throws IOException
	{
		return read(RuntimeEnvironment.getApplication().getAssets().open(path));
	}
}
