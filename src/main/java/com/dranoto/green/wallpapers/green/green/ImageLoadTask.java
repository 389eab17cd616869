/*
 * Decodes an asset in the background for the image cache. doInBackground opens and decodes the
 * asset and puts it in AdManager, and onPostExecute shows it only in a view still tagged with the
 * same path. PhotoViewerFragment tags the view before asking the cache, which starts this task on
 * a miss.
 */
package com.dranoto.green.wallpapers.green.green;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes an asset off the main thread into the app's image cache, then shows it in the view if
 * the view still waits for that path (its tag names it).
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable>
{
	private final Context context;
	// Weak so a recycled or closed screen is not kept alive by a slow load.
	private final WeakReference<ImageView> imageViewRef;
	private final String assetPath;

	public ImageLoadTask(final ImageView imageView, final String assetPath)
	{
		// The application context outlives the screen, so the background decode holds no activity.
		this.context = imageView.getContext().getApplicationContext();
		this.imageViewRef = new WeakReference<>(imageView);
		this.assetPath = assetPath;
	}

	@Override
	protected BitmapDrawable doInBackground(final Void... params)
	{
		try
		{
			final InputStream inputStream = context.getAssets().open(assetPath);
			try
			{
				final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
				if (bitmap == null)
				{
					// Data the decoder cannot read gives null, and the view keeps what it shows.
					return null;
				}

				final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
				// Cached before returning, so later pages find the image even if this view is
				// gone.
				AdManager.getInstance(context).put(assetPath, drawable);
				return drawable;
			}
			finally
			{
				inputStream.close();
			}
		}
		catch (final IOException exception)
		{
			return null;
		}
	}

	@Override
	protected void onPostExecute(final BitmapDrawable drawable)
	{
		final ImageView imageView = imageViewRef.get();

		// A recycled view may wait for another path by now, and keeps its own.
		if (drawable != null && imageView != null && assetPath.equals(imageView.getTag()))
		{
			imageView.setImageDrawable(drawable);
			// Clearing the tag marks the view as served, so no later load that finishes for it
			// changes the image.
			imageView.setTag(null);
		}
	}
}
