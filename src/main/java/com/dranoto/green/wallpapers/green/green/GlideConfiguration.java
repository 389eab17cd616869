/*
 * Uses Glide's module hook to make Glide prefer decoding bitmaps as ARGB_8888, with 8 bits per
 * channel including alpha; registerComponents leaves Glide's components unchanged.
 */
package com.dranoto.green.wallpapers.green.green;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.module.GlideModule
{

	@Override
	public final void applyOptions(final Context context, final GlideBuilder builder)
	{
		builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
	}

	@Override
	public final void registerComponents(final Context context, final Glide glide)
	{
		// The app adds no model loaders of its own.
	}
}
