/*
 * Robolectric tests for the photo index reached through Screens.openIndex: the thumbnail grid, a
 * tap into the viewer, sharing from a thumbnail's context menu, and how the thumbnail cache treats
 * a view that waits for another path. Colour checks read the centre pixel of each decoded bitmap
 * and compare it with COLOURS, allowing a small error per channel because the assets are JPEG.
 */
package com.dranoto.green.wallpapers.green.green;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest
{
	/**
	 * Expected RGB of the three assets in grid order, with no alpha; grid child i is checked
	 * against COLOURS[i], and the cache test uses COLOURS[2] for teal.
	 */
	private static final int[] COLOURS = {0x228B22, 0x32CD32, 0x008080};

	private static int centreColour(final ImageView view)
	{
		final BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
		// Masking with 0xFFFFFF drops the alpha byte so the value compares with COLOURS; for a 100
		// by 100 bitmap the pixel read is (50, 50).
		return drawable.getBitmap().getPixel(drawable.getBitmap().getWidth() / 2, drawable.getBitmap().getHeight() / 2) & 0xFFFFFF;
	}

	/**
	 * Each channel may differ by up to 4, so 0x228B22 matches a pixel of 0x248920 (every channel
	 * off by 2) but not 0x2D8B22 (red off by 11).
	 */
	private static void assertColour(final int expected, final int actual)
	{
		// JPEG may shift a channel by a step or two.
		assertTrue(Math.abs(Color.red(expected) - Color.red(actual)) <= 4);
		assertTrue(Math.abs(Color.green(expected) - Color.green(actual)) <= 4);
		assertTrue(Math.abs(Color.blue(expected) - Color.blue(actual)) <= 4);
	}

	@Test
	public void gridShowsEverySquareThumbnailFromTheAssets()
	{
		final RecyclerView recycler = (RecyclerView) Screens.openIndex().findViewById(R.id.recycler);

		// Three children means every photo in the assets has a laid-out row at once.
		assertEquals(3, recycler.getChildCount());
		for (int i = 0; i < 3; i++)
		{
			final ImageView thumbnail = (ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail);
			assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
			assertTrue(thumbnail.getLayoutParams().width > 0);
			assertNull(thumbnail.getTag());
			assertColour(COLOURS[i], centreColour(thumbnail));
		}
	}

	@Test
	public void tapOnThumbnailOpensTheViewerAtThatPhoto()
	{
		final Gallery57517 index = Screens.openIndex();
		((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(2).performClick();

		// peek leaves the intent queued, so Screens.follow can still take it and start the viewer
		// with it.
		final Intent intent = shadowOf(index).peekNextStartedActivity();
		assertEquals(2, intent.getIntExtra("index_position", -1));
		assertEquals(2, ((PhotoViewPager) Screens.follow(index, Gallery57517_Content.class).get().findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void shareFromContextMenuSendsTheAssetThroughFileAssetProvider() throws Exception
	{
		final Gallery57517 index = Screens.openIndex();
		final View thumbnail = ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(1);

		// Child 1 is lime.jpg; group 3 is the share item, and the handler must report the item as
		// consumed.
		assertTrue(index.onContextItemSelected(Screens.contextItem(thumbnail, 3)));

		final Intent chooser = shadowOf(index).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		final Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The URI is the provider authority followed by the asset path, and reading it back must
		// give the asset's exact bytes.
		assertEquals("content://com.dranoto.green.wallpapers.green.green.provider.FileAssetProvider/Gallery57517/gallery_0/lime.jpg", stream.toString());
		assertArrayEquals(Screens.asset("Gallery57517/gallery_0/lime.jpg"), Screens.read(index.getContentResolver().openInputStream(stream)));
	}

	@Test
	public void cachedThumbnailIsSetAtOnceAndAStaleLoadLeavesARecycledView()
	{
		Screens.openIndex();
		// openIndex runs the looper until the grid's loads are done, so the teal thumbnail is
		// already cached when getDrawable is asked.
		final ImageView view = new ImageView(Screens.openIndex());
		final AdManager cache = AdManager.getInstance(view.getContext());

		// Already cached by the grid: given at once, with no load.
		view.setTag("Gallery57517/gallery_0/teal_thumb.jpg");
		// A cached path returns its drawable at once instead of null.
		final BitmapDrawable cached = cache.getDrawable("Gallery57517/gallery_0/teal_thumb.jpg", new ImageLoadTask(view, "Gallery57517/gallery_0/teal_thumb.jpg"));
		assertColour(COLOURS[2], cached.getBitmap().getPixel(0, 0) & 0xFFFFFF);

		// The view waits for another path by the time this load ends.
		view.setTag("other");
		// lime.jpg is not cached here, so null comes back and a load starts; when it ends the
		// view's tag no longer names that path, so no drawable is set and the tag is left alone.
		assertNull(cache.getDrawable("Gallery57517/gallery_0/lime.jpg", new ImageLoadTask(view, "Gallery57517/gallery_0/lime.jpg")));
		Screens.idle();
		assertNull(view.getDrawable());
		assertEquals("other", view.getTag());
	}
}
