/*
 * A ViewPager with one public field, where the photo screen keeps an object for the selected page.
 * Both constructors pass straight through to ViewPager.
 */
package com.dranoto.green.wallpapers.green.green;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo viewer's pager.
 */
public class PhotoViewPager extends ViewPager
{
	/**
	 * Whatever the screen attaches to the page now selected; the screen clears it when another
	 * page is selected.
	 */
	public Object selectedPageTag;

	public PhotoViewPager(final Context context)
	{
		super(context);
	}

	public PhotoViewPager(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}
}
