package com.dranoto.green.wallpapers.green.green;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a
{

	@Override
	public final void a(GlideBuilder builder)
	{
		// Decoded bitmaps use ARGB_8888, four bytes per pixel.
		builder.decodeFormat = DecodeFormat.PREFER_ARGB_8888;
	}
}
