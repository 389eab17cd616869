/*
 * Robolectric tests for setting a photo as wallpaper from the viewer and from the index. The photo
 * is copied to a Green folder under public Pictures, announced to the media scanner, and offered
 * as a media store URI in a Set as chooser. Other tests cover the storage permission request and
 * its rationale dialog, the fallbacks when nothing takes the chooser, the toast for a wallpaper
 * change, and leaving the item out by manufacturer.
 */
package com.dranoto.green.wallpapers.green.green;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest
{
	private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	private Application app;

	@Before
	public void setUp()
	{
		app = RuntimeEnvironment.getApplication();
		// Each test gets a fresh LegacyMediaStore on MediaStore's authority, so the expected ids
		// restart at 1, then 2 and 3 in insertion order.
		Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
	}

	private static Uri media(final int id)
	{
		// For example, media(1) is the external images URI followed by /1.
		return Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + id);
	}

	private static File saved(final String name)
	{
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Green/" + name);
	}

	/** Set as wallpaper from the viewer's menu, or from the index's context menu on a thumbnail. */
	private static void setAs(final Activity screen, final int position)
	{
		// The viewer uses its options menu and ignores position, acting on its current page; the
		// index uses group 1 of the given child's context menu; idle then lets the copy and what
		// follows it finish.
		if (screen instanceof Gallery57517_Content)
		{
			assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper)));
		}
		else
		{
			final RecyclerView recycler = (RecyclerView) screen.findViewById(R.id.recycler);
			assertTrue(screen.onContextItemSelected(Screens.contextItem(recycler.getChildAt(position), 1)));
		}
		Screens.idle();
	}

	private static void assertSetAsChooser(final Activity screen, final Uri media)
	{
		final Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Set as", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		final Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals("image/*", attach.getType());
		// Masking with 3 keeps only the two grant flags, 1 for read and 2 for write, so other
		// flags on the intent do not matter.
		assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION, attach.getFlags() & 3);
		assertEquals(media, attach.getData());
	}

	@Test
	public void setAsWallpaperCopiesThePhotoToPicturesAndOffersASetAsChooser() throws Exception
	{
		// With the permission granted up front, the copy runs with no request.
		shadowOf(app).grantPermissions(STORAGE);
		final Gallery57517_Content viewer = Screens.openViewer(2).get();

		setAs(viewer, 2);
		// Position 2 is teal; the saved file must match its asset byte for byte.
		assertArrayEquals(Screens.asset("Gallery57517/gallery_0/teal.jpg"), Screens.read(new FileInputStream(saved("wallpaper.jpg"))));
		// The last broadcast must ask the media scanner to scan the new file's path.
		final Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(saved("wallpaper.jpg").getAbsolutePath(), scan.getData().getPath());
		assertSetAsChooser(viewer, media(1));

		// From the viewer's context menu; the name taken, the next copy is numbered.
		assertTrue(viewer.onContextItemSelected(Screens.contextItem(Screens.page(viewer, 2), 1)));
		// wallpaper.jpg is taken, so this copy is wallpaper1.jpg and the index's later one
		// wallpaper2.jpg; their media ids are 2 and 3.
		assertTrue(saved("wallpaper1.jpg").exists());
		assertSetAsChooser(viewer, media(2));

		final Gallery57517 index = Screens.openIndex();
		setAs(index, 0);
		assertArrayEquals(Screens.asset("Gallery57517/gallery_0/forest.jpg"), Screens.read(new FileInputStream(saved("wallpaper2.jpg"))));
		assertSetAsChooser(index, media(3));
	}

	@Test
	public void storagePermissionIsRequestedAndOnlyAGrantSetsTheWallpaper()
	{
		// Without a grant, each screen's set action must only ask for storage, with request code
		// 2.
		final Activity[] screens = {Screens.openViewer(0).get(), Screens.openIndex()};
		for (int i = 0; i < screens.length; i++)
		{
			final Activity screen = screens[i];
			setAs(screen, 0);
			final ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
			assertEquals(2, request.requestCode);
			assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
			// The request itself, to the system's permission screen, is all that starts.
			shadowOf(screen).getNextStartedActivity();
			assertNull(shadowOf(screen).getNextStartedActivity());

			// A denial and an empty result, as when the request is cut short, must both start
			// nothing.
			screen.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
			screen.onRequestPermissionsResult(2, new String[0], new int[0]);
			assertNull(shadowOf(screen).getNextStartedActivity());

			// Only a grant finishes the action: the viewer's copy is the first in this test and
			// gets id 1, the index's gets 2, hence i + 1.
			screen.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
			assertSetAsChooser(screen, media(i + 1));
		}
	}

	@Test
	public void afterADenialTheRationaleComesFirstAndOnlyItsPositiveButtonRequests()
	{
		// With a rationale due, the set action shows a dialog with the permission text instead of
		// asking at once.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
		final Activity[] screens = {Screens.openViewer(0).get(), Screens.openIndex()};
		for (final Activity screen : screens)
		{
			setAs(screen, 0);
			final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(app.getString(R.string.file_save_permission_request), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
			assertNull(shadowOf(screen).getLastRequestedPermission());

			// The negative button closes the dialog with no request; only the positive one leads
			// to request code 2.
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			Screens.idle();
			assertNull(shadowOf(screen).getLastRequestedPermission());

			setAs(screen, 0);
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Screens.idle();
			assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
		}
	}

	@Test
	public void withNoSetAsTargetTheFallbackScreenOrTheWallpaperManagerTakesIt()
	{
		shadowOf(app).grantPermissions(STORAGE);
		// checkActivities makes a start fail when no activity resolves the intent, so the chooser
		// cannot be started here.
		shadowOf(app).checkActivities(true);
		final Gallery57517_Content viewer = Screens.openViewer(1).get();

		// Nothing takes the chooser and there is no picker: the photo is set directly, and the
		// change it causes, only that one, is reported.
		setAs(viewer, 1);
		// With no chooser target and no ACTION_SET_WALLPAPER screen, the photo goes straight into
		// the WallpaperManager as the system wallpaper.
		assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
		// The broadcast is sent by the test itself; the first gives the success toast and a second
		// gives none, so exactly one toast is counted.
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		Screens.idle();
		assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		Screens.idle();
		assertEquals(1, ShadowToast.shownToastCount());

		// The system's picker is there: it opens instead.
		final ComponentName picker = new ComponentName(app.getPackageName(), "Picker");
		// An activity with ACTION_SET_WALLPAPER and the default category becomes resolvable, so
		// the index starts it rather than setting the bitmap.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
		final IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
		final Gallery57517 index = Screens.openIndex();
		setAs(index, 1);
		assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(index).getNextStartedActivity().getAction());
	}

	@Test
	public void wallpaperChangedFromElsewhereShowsNothing()
	{
		Screens.openIndex();
		Screens.openViewer(0);
		// With both screens open, a change that no set action caused must give no toast.
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		Screens.idle();
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void setAsIsLeftOutWhereTheDeviceBlocksWallpapers()
	{
		// The index fixes its flag once, when its class loads, so it is opened first, as on a
		// device whose maker does not change.
		final Gallery57517 index = Screens.openIndex();
		// Only the viewer, created after this change, sees the new manufacturer.
		ShadowBuild.setManufacturer("Amazon");
		((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(0).performClick();
		final Gallery57517_Content viewer = Screens.follow(index, Gallery57517_Content.class).get();

		final RoboMenu menu = new RoboMenu(viewer);
		viewer.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.captions));
		// Set as wallpaper is gone from the options menu while captions stays.
		assertNull(menu.findItem(R.id.set_as_wallpaper));
		// Group 1 (set as) must be missing from the page's context menu while group 3 (share)
		// stays.
		assertNull(Screens.contextItem(Screens.page(viewer, 0), 1));
		assertNotNull(Screens.contextItem(Screens.page(viewer, 0), 3));
	}
}
