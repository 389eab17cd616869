/*
 * Robolectric tests of smaller parts: AspectRatioImageView sizing, the dashboard grid's column
 * fitting and adapter release, and the checkbox preference's wrapping title. They also cover
 * Glide's manifest configuration and decode format, the audio receiver's effect on the pending
 * interstitial item, and AudioItem parceling.
 */
package com.dranoto.green.wallpapers.green.green;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.support.v7.preference.PreferenceViewHolder;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.ManifestParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PartsTest
{
	/**
	 * Builds a view with the given adjust flag, plus a cap relative to the referenced ancestor
	 * when widthRatio is set. Every view shows a 2:1 bitmap, with 10 pixels of horizontal padding
	 * and 5 of vertical.
	 */
	private static AspectRatioImageView image(final String adjust, final String widthRatio, final String reference)
	{
		final Robolectric.AttributeSetBuilder attributes = Robolectric.buildAttributeSet().addAttribute(R.attr.adjust, adjust);
		if (widthRatio != null)
		{
			attributes.addAttribute(R.attr.widthRatio, widthRatio).addAttribute(R.attr.referenceView, reference);
		}
		final AspectRatioImageView view = new AspectRatioImageView(RuntimeEnvironment.getApplication(), attributes.build());
		// 200 x 100 pixels: twice as wide as high.
		view.setImageDrawable(new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
		view.setPadding(10, 5, 10, 5);
		return view;
	}

	private static void measure(final View view, final int width, final int height)
	{
		// AT_MOST specs let the view shrink to the photo's ratio instead of filling both
		// dimensions.
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
	}

	@Test
	public void photoKeepsItsAspectRatioWithinThePage()
	{
		final Gallery57517_Content viewer = Screens.openViewer(0).get();
		final View photo = Screens.page(viewer, 0).findViewById(R.id.photo);
		// The photos are 240 x 400; the page is narrower than it is high.
		assertEquals(photo.getMeasuredWidth() * 400, photo.getMeasuredHeight() * 240, 400);
		assertTrue(photo.getMeasuredWidth() == viewer.pager.getWidth() || photo.getMeasuredHeight() == viewer.pager.getHeight());

		final AspectRatioImageView both = image("width|height", null, null);
		measure(both, 420, 500);
		assertEquals(420, both.getMeasuredWidth());
		// Trace: 420 less 20 of padding leaves 400 of content width; half of that is 200 high,
		// plus 10 of padding gives 210.
		assertEquals(210, both.getMeasuredHeight());

		final AspectRatioImageView width = image("width", null, null);
		measure(width, 420, 1000);
		// Only width adjusts, so the same 400 of content width gives a height of 210 even with
		// 1000 available.
		assertEquals(210, width.getMeasuredHeight());

		final AspectRatioImageView height = image("height", null, null);
		measure(height, 1000, 110);
		// Only height adjusts: 110 less 10 leaves 100 of content, doubled to 200 wide, plus 20
		// gives 220.
		assertEquals(220, height.getMeasuredWidth());

		// Capped at half the referenced ancestor's 420 pixels.
		final FrameLayout ancestor = new FrameLayout(RuntimeEnvironment.getApplication());
		ancestor.setId(R.id.recycler);
		ancestor.setLayoutParams(new FrameLayout.LayoutParams(420, 500));
		final AspectRatioImageView capped = image("width|height", "0.5", "@id/recycler");
		ancestor.addView(capped);
		measure(capped, 420, 500);
		assertEquals(210, capped.getMeasuredWidth());
		// Trace: half of 420 is 210 wide; 190 of content width gives 95 high, plus 10 gives 105.
		assertEquals(105, capped.getMeasuredHeight());
	}

	@Test
	@Config(qualifiers = "w480dp-h320dp")
	public void dashboardGridFitsColumnsOnceLaidOutAndDropsItsAdapterWhenClosed()
	{
		final ActivityController<Dashboard> controller = Robolectric.buildActivity(Dashboard.class).setup();
		Screens.idle();
		final RecyclerView recycler = (RecyclerView) controller.get().findViewById(R.id.recycler);

		// A 160-pixel column, from the portrait width of 320 over 2, fits 480 three times.
		assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());

		assertNotNull(recycler.getAdapter());
		controller.pause().stop().destroy();
		assertNull(recycler.getAdapter());

		// Another dashboard's grid, taken off the window and put back, fits the same count again.
		final RecyclerView again = (RecyclerView) Robolectric.buildActivity(Dashboard.class).setup().get().findViewById(R.id.recycler);
		Screens.idle();
		final ViewGroup parent = (ViewGroup) again.getParent();
		// Removing and re-adding the recycler runs its detach and attach again, and the fitted
		// count must come out at 3 once more.
		parent.removeView(again);
		parent.addView(again);
		Screens.idle();
		assertEquals(3, ((GridLayoutManager) again.getLayoutManager()).getSpanCount());
	}

	@Test
	public void checkboxPreferenceTitleWraps()
	{
		final LinearLayout row = new LinearLayout(RuntimeEnvironment.getApplication());
		final TextView title = new TextView(RuntimeEnvironment.getApplication());
		// The preference finds the title by android.R.id.title, so the row needs that id for the
		// binding to reach it.
		title.setId(android.R.id.title);
		// Single-line is set first so the assertion proves that the binding turned it off.
		title.setSingleLine(true);
		row.addView(title);

		new CustomCheckboxPreference(RuntimeEnvironment.getApplication()).onBindViewHolder(PreferenceViewHolder.createInstanceForTests(row));
		assertFalse(title.isSingleLine());
	}

	@Test
	public void glideFindsTheConfigurationInTheManifestAndDecodesInArgb8888() throws Exception
	{
		// The first module ManifestParser finds must be the app's GlideConfiguration.
		assertTrue(new ManifestParser(RuntimeEnvironment.getApplication()).parse().get(0) instanceof GlideConfiguration);

		// getDecodeFormat is not public, so reflection reads the format Glide was built with.
		final Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
		decodeFormat.setAccessible(true);
		assertSame(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(Glide.get(RuntimeEnvironment.getApplication())));
	}

	@Test
	public void pausedBroadcastEndsTheWaitForAudio()
	{
		final AudioItem item = new AudioItem((byte) 0);
		// The state and the item are both sent under the empty name, so the item read back is
		// whatever that name holds: the state, which is no item.
		final Intent paused = new Intent("").putExtra("", "Paused");

		// pendingItem and awaitingAudio are static fields of InterstitialHelperBase, so the test
		// sets both before each broadcast.
		InterstitialHelperBase.pendingItem = item;
		InterstitialHelperBase.awaitingAudio = false;
		new InterstitialHelperBase.AudioServiceReceiver().onReceive(RuntimeEnvironment.getApplication(), paused);
		// While no audio is awaited, the paused broadcast leaves the pending item alone.
		assertSame(item, InterstitialHelperBase.pendingItem);

		InterstitialHelperBase.awaitingAudio = true;
		new InterstitialHelperBase.AudioServiceReceiver().onReceive(RuntimeEnvironment.getApplication(), paused);
		assertFalse(InterstitialHelperBase.awaitingAudio);
		// Once audio is awaited, the paused broadcast ends the wait and clears the pending item.
		assertNull(InterstitialHelperBase.pendingItem);
	}

	@Test
	public void audioItemSurvivesAParcel()
	{
		final Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(new AudioItem((byte) 0), 0);
		parcel.setDataPosition(0);
		// The parcel must rebuild an AudioItem through the class's loader.
		assertTrue(parcel.readParcelable(AudioItem.class.getClassLoader()) instanceof AudioItem);
		parcel.recycle();
	}
}
