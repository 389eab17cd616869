/*
 * A content provider that keeps inserted paths in a list. insert appends the _data value and
 * returns the URI with the new row number. query returns the _id of every row whose path equals
 * the first selection argument.
 */
package com.dranoto.green.wallpapers.green.green;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Test stand-in for the device's media store as it serves apps on legacy storage, which name an
 * image by its path (_data). Robolectric's own media store refuses a path, as Android's does
 * since 10. Rows are found by path and numbered from 1.
 */
public class LegacyMediaStore extends ContentProvider
{
	private final List<String> paths = new ArrayList<>();

	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder)
	{
		final MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
		for (int i = 0; i < paths.size(); i++)
		{
			// The URI, projection and selection text are not consulted; only selectionArgs[0] is.
			if (paths.get(i).equals(selectionArgs[0]))
			{
				// Ids are list positions plus one, matching the id insert returned, so the first
				// path inserted is row 1. Duplicate inserts give one row each.
				cursor.addRow(new Object[]{i + 1});
			}
		}
		return cursor;
	}

	@Override
	public Uri insert(final Uri uri, final ContentValues values)
	{
		paths.add(values.getAsString("_data"));
		return ContentUris.withAppendedId(uri, paths.size());
	}

	@Override
	public String getType(final Uri uri)
	{
		return null;
	}

	@Override
	public int delete(final Uri uri, final String selection, final String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs)
	{
		return 0;
	}
}
