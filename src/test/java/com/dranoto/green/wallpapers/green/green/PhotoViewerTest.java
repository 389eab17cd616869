/*
 * Robolectric tests for the photo viewer opened from the index: page content, the captions toggle
 * while paging and across recreation, and sharing from the options and context menus, including
 * refused positions and a failing private copy. Pages are read through Screens.page, which reaches
 * the pager adapter's live fragments, so only pages the pager holds can be inspected.
 */
package com.dranoto.green.wallpapers.green.green;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.lang.reflect.Method;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest
{
	private static String text(final View page, final int id)
	{
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static int captions(final View page)
	{
		// In these tests the result is View.VISIBLE or View.GONE.
		return page.findViewById(R.id.captions).getVisibility();
	}

	/**
	 * Setting the item alone does not settle the pager; idle runs the looper so the new page and
	 * its neighbours are built before anything reads them.
	 */
	private static void swipeTo(final Gallery57517_Content viewer, final int position)
	{
		viewer.pager.setCurrentItem(position);
		Screens.idle();
	}

	@Test
	public void pagesShowPhotoTitleAndCaptionAndCaptionsKeepInStepWhilePaging()
	{
		final Gallery57517_Content viewer = Screens.openViewer(0).get();

		// The page margin is read back in pixels.
		assertEquals(16, viewer.pager.getPageMargin());
		assertEquals("Forest", text(Screens.page(viewer, 0), R.id.title));
		assertEquals("Deep forest green", text(Screens.page(viewer, 0), R.id.caption));
		assertTrue(((android.widget.ImageView) Screens.page(viewer, 0).findViewById(R.id.photo)).getDrawable() != null);

		// Captions are hidden while only pages 0 and 1 exist, then page 2 is built by paging; it
		// must come up hidden too, so the setting has to reach pages made after the toggle.
		viewer.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
		swipeTo(viewer, 1);
		swipeTo(viewer, 2);
		assertEquals("Teal", text(Screens.page(viewer, 2), R.id.title));
		assertEquals(View.GONE, captions(Screens.page(viewer, 1)));
		assertEquals(View.GONE, captions(Screens.page(viewer, 2)));
	}

	@Test
	public void captionsToggleOnEveryLivePageAndSurviveRecreation()
	{
		final ActivityController<Gallery57517_Content> controller = Screens.openViewer(0);

		// The toggle must hide captions on page 0 and on page 1, the neighbour the pager has
		// already built.
		controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.captions));
		Screens.idle();
		assertEquals(View.GONE, captions(Screens.page(controller.get(), 0)));
		assertEquals(View.GONE, captions(Screens.page(controller.get(), 1)));

		// recreate destroys and rebuilds the activity; the hidden state must come back onto
		// restored pages and onto page 2, built afterwards.
		controller.recreate();
		Screens.idle();
		assertEquals(View.GONE, captions(Screens.page(controller.get(), 0)));
		swipeTo(controller.get(), 2);
		assertEquals(View.GONE, captions(Screens.page(controller.get(), 2)));

		// Toggling again shows captions on page 2 and on its live neighbour, page 1.
		controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.captions));
		Screens.idle();
		assertEquals(View.VISIBLE, captions(Screens.page(controller.get(), 2)));
		assertEquals(View.VISIBLE, captions(Screens.page(controller.get(), 1)));
	}

	@Test
	public void shareFromMenuAndContextMenuSendsAReadableFileProviderCopy() throws Exception
	{
		// Position 1 is lime.jpg, the asset both shares must copy.
		final Gallery57517_Content viewer = Screens.openViewer(1).get();

		// The menu share and the context share (group 3) each start a chooser, so two are queued
		// and checked in turn.
		assertTrue(viewer.onOptionsItemSelected(new RoboMenuItem(R.id.share)));
		assertTrue(viewer.onContextItemSelected(Screens.contextItem(Screens.page(viewer, 1), 3)));

		for (int i = 0; i < 2; i++)
		{
			final Intent chooser = shadowOf(viewer).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			// The receiver gets read access through the grant flag; the URI lies under the app's
			// provider authority and must read back to the asset's bytes.
			assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
			final Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
			assertEquals("com.dranoto.green.wallpapers.green.green.provider", stream.getAuthority());
			assertArrayEquals(Screens.asset("Gallery57517/gallery_0/lime.jpg"), Screens.read(viewer.getContentResolver().openInputStream(stream)));
		}
	}

	@Test
	public void shareOfAnIndexOutsideThePhotosOrThatCannotCopyItIsCancelled() throws Exception
	{
		final Gallery57517_Content viewer = Screens.openViewer(0).get();
		// createShareChooser is private, so it is reached by reflection.
		final Method chooser = Gallery57517_Content.class.getDeclaredMethod("createShareChooser", int.class);
		chooser.setAccessible(true);

		// With three photos the valid indexes are 0 to 2; -1 and 3 must both give null.
		assertNull(chooser.invoke(viewer, -1));
		assertNull(chooser.invoke(viewer, 3));

		// A file where the files folder should be: the private copy fails, and so does Share.
		final File files = viewer.getFilesDir();
		// File.delete removes only an empty directory, so this needs the files folder empty; an
		// empty file then takes its path and the copy cannot be written.
		assertTrue(files.delete() && files.createNewFile());
		// Share still reports the item as handled, but no activity starts.
		assertTrue(viewer.onOptionsItemSelected(new RoboMenuItem(R.id.share)));
		assertNull(shadowOf(viewer).getNextStartedActivity());
	}
}
