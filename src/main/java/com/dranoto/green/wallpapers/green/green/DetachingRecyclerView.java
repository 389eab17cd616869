/*
 * A RecyclerView that drops its adapter when detached from the window, so after reattaching it
 * shows nothing until an adapter is set again.
 */
package com.dranoto.green.wallpapers.green.green;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView
{
	public DetachingRecyclerView(final Context context)
	{
		super(context);
	}

	public DetachingRecyclerView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	public DetachingRecyclerView(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Passing true removes and recycles the existing item views along with the adapter.
		swapAdapter(null, true);
	}
}
