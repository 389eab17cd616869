/*
 * Adds an equal inset on all four sides of every item.
 */
package com.dranoto.green.wallpapers.green.green;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Leaves the same spacing, given in dp, around each item of a list or grid.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration
{
	private final int spacing;

	public SpacingItemDecoration(final Context context, final float dp)
	{
		// Converted once and truncated to whole pixels, so 4 dp at density 2 gives 8.
		spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	@Override
	public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state)
	{
		// Neighbouring items each add their own inset, so the gap between two items is twice the
		// gap at the edges.
		outRect.set(spacing, spacing, spacing, spacing);
	}
}
