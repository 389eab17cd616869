/*
 * Robolectric tests of the app's asset provider through a ContentResolver. A URI under the
 * provider's authority names an asset path, and query, getType and openInputStream are checked for
 * a present file and a missing one.
 */
package com.dranoto.green.wallpapers.green.green;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest
{
	/**
	 * The path after the authority is the asset path, such as Gallery57517/gallery_0/forest.jpg.
	 */
	private static final String BASE = "content://com.dranoto.green.wallpapers.green.green.provider.FileAssetProvider/";

	@Test
	public void queryGivesNameSizeAndTypeOfAnAsset() throws Exception
	{
		final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		final Uri uri = Uri.parse(BASE + "Gallery57517/gallery_0/forest.jpg");

		assertEquals("image/jpeg", resolver.getType(uri));
		try (Cursor cursor = resolver.query(uri, null, null, null, null))
		{
			cursor.moveToFirst();
			assertEquals("forest.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			// The reported size must equal the asset's byte count as read by Screens.asset.
			assertEquals(Screens.asset("Gallery57517/gallery_0/forest.jpg").length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
			assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
		}
	}

	@Test
	public void missingAssetHasNoSizeAndFailsToOpenWithItsUri()
	{
		final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		final Uri uri = Uri.parse(BASE + "Gallery57517/gallery_0/none.jpg");

		try (Cursor cursor = resolver.query(uri, null, null, null, null))
		{
			cursor.moveToFirst();
			// A missing asset has no SIZE column at all, so getColumnIndex gives -1, while the
			// display name still comes from the last path segment.
			assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
			assertEquals("none.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
		}
		try
		{
			resolver.openInputStream(uri);
			fail();
		}
		catch (final FileNotFoundException exception)
		{
			// The failure message carries the full URI.
			assertEquals("Unable to open file: " + uri, exception.getMessage());
		}
	}
}
