/*
 * A read-only content provider that serves files from the app's assets. The URI path, minus its
 * leading slash, is the asset name. Every URI is reported as JPEG. openAssetFile and
 * openTypedAssetFile return an asset descriptor, and query returns a single row with name, type,
 * data and, when known, size. Insert, update and delete change nothing.
 */
package com.dranoto.green.wallpapers.green.green;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider
{
	private AssetManager assets;

	private static String buildErrorMessage(final Uri uri)
	{
		return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}

	@Override
	public int delete(final Uri uri, final String selection, final String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public String getType(final Uri uri)
	{
		// Fixed for every URI, whatever the asset really is.
		return "image/jpeg";
	}

	@Override
	public Uri insert(final Uri uri, final ContentValues contentValues)
	{
		return null;
	}

	@Override
	public boolean onCreate()
	{
		assets = getContext().getAssets();
		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(final Uri uri, final String mode) throws FileNotFoundException
	{
		final String fileName = uri.getPath().substring(1);

		if (fileName != null)
		{
			try
			{
				// openFd throws IOException for assets stored compressed, which is reported here
				// as a not-found file.
				return assets.openFd(fileName);
			}
			catch (final IOException exception)
			{
				throw new FileNotFoundException(buildErrorMessage(uri));
			}
		}

		throw new FileNotFoundException(buildErrorMessage(uri));
	}

	@Override
	public ParcelFileDescriptor openFile(final Uri uri, final String mode)
	{
        // The plain file route gives no descriptor; callers have to use the asset file methods.
        return null;
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(final Uri uri, final String mimeType, final Bundle opts) throws FileNotFoundException
	{
		// Same path mapping and error handling as openAssetFile; the requested MIME type and
		// options are not used.
		final String fileName = uri.getPath().substring(1);

		if (fileName != null)
		{
			try
			{
				return assets.openFd(fileName);
			}
			catch (final IOException exception)
			{
				throw new FileNotFoundException(buildErrorMessage(uri));
			}
		}

		throw new FileNotFoundException(buildErrorMessage(uri));
	}

	@Override
	public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder)
	{
		String[] columns;
		long fileSize = 0;
        final String fileName = uri.getPath().substring(1);

		if (fileName != null)
		{
			AssetFileDescriptor assetFileDescriptor = null;

			try
			{
				// Opened only to learn the size. A failure leaves fileSize at 0, which drops the
				// size column below.
				assetFileDescriptor = assets.openFd(fileName);
				if (assetFileDescriptor != null)
				{
					fileSize = assetFileDescriptor.getLength();
				}
			}
			catch (final IOException ignored)
			{
			}
			finally
			{
				try
				{
					if (assetFileDescriptor != null)
					{
						// Closed in finally so the descriptor is released whether or not getLength
						// succeeded.
						assetFileDescriptor.close();
					}
				}
				catch (final IOException ignored)
				{
				}
			}
		}

		// The size column is only reported when the size is known
		if (fileSize == 0)
		{
			columns = new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
		}
		else
		{
			columns = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
		}
		final MatrixCursor cursor = new MatrixCursor(columns);

		if (fileSize == 0)
		{
			// DATA is filled with the last path segment, the same value as the display name, not a
			// filesystem path.
			cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
		}
		else
		{
			cursor.addRow(new Object[]{uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment()});
		}

		return cursor;
	}

	@Override
	public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs)
	{
		return 0;
	}
}
