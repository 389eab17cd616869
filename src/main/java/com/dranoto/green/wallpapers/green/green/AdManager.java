/*
 * Keeps decoded drawables by asset path. On a miss it starts the caller's ImageLoadTask, which
 * later stores the decoded drawable through put().
 */
package com.dranoto.green.wallpapers.green.green;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's image cache: decoded assets by path, one cache per app, bounded by an eighth of the
 * heap.
 */
public final class AdManager
{
	private static AdManager instance;

	/**
	 * The budget and sizeOf are both in KiB. A 256 MiB heap gives 32768 KiB, and a 240 x 400
	 * ARGB_8888 bitmap counts 375 toward it.
	 */
	private final LruCache<String, BitmapDrawable> drawables = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8))
	{
		@Override
		protected int sizeOf(final String path, final BitmapDrawable drawable)
		{
			return drawable.getBitmap().getByteCount() / 1024;
		}
	};

	private final Context application;

	private AdManager(final Context application)
	{
		this.application = application;
	}

	/**
	 * The cache of the context's application; another application starts with an empty one.
	 */
	public static synchronized AdManager getInstance(final Context context)
	{
		final Context application = context.getApplicationContext();

		if (instance == null || instance.application != application)
		{
			instance = new AdManager(application);
		}

		return instance;
	}

	/**
	 * The cached drawable, or null after the task has been started to load it.
	 */
	public BitmapDrawable getDrawable(final String path, final ImageLoadTask task)
	{
		final BitmapDrawable drawable = drawables.get(path);

		if (drawable == null)
		{
			// Each miss runs the task it is given, so two callers missing the same path decode it
			// twice, and the later put replaces the earlier entry. An AsyncTask can be executed
			// only once, so callers pass a fresh task each time.
			task.execute();
		}

		return drawable;
	}

	void put(final String path, final BitmapDrawable drawable)
	{
		drawables.put(path, drawable);
	}
}
