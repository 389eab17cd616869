/*
 * A GridLayoutManager that can widen its span count to fit the RecyclerView's width. When it
 * attaches, it keeps a weak reference to the RecyclerView and recomputes the span count from the
 * last requested count. If the view has no width yet, a one-shot global layout listener recomputes
 * once layout has happened. Computed counts go straight to the superclass, so the stored requested
 * count is never overwritten by a fitted one.
 */
package com.dranoto.green.wallpapers.green.green;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager
{
	/**
	 * Weak, so the manager does not keep a detached RecyclerView alive. It is reset to empty on
	 * detach, which makes computeSpanCount return its input unchanged.
	 */
	protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);

	/**
	 * Mirrors the last count passed to setSpanCount and serves as the starting count for
	 * recomputation. Fitted counts go to GridLayoutManager directly, so a reattach fits from the
	 * requested count and not again from a count already fitted.
	 */
	protected int spanCount;

	public ColumnGridLayoutManager(final Context context, final int spanCount)
	{
		super(context, spanCount);
	}

	/**
	 * The result is never below initialSpanCount and at most initialSpanCount + 8. Without a view,
	 * width, or adaptive columns enabled, the input is returned as is.
	 */
	protected final int computeSpanCount(final int initialSpanCount)
	{
		final RecyclerView recyclerView = recyclerViewRef.get();

		if (recyclerView == null)
		{
			return initialSpanCount;
		}

		// A width of 0 means the view is not laid out yet. The listener repeats the computation
		// after layout, and the requested count is used until then.
		if (recyclerView.getWidth() == 0)
		{
			recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
			return initialSpanCount;
		}

		final Context context = recyclerView.getContext();

		if (ScreenMetrics.isAdaptiveColumnsEnabled(context))
		{
			final int recyclerViewWidth = recyclerView.getWidth();
			// Example: reference width 1080 and initial count 3 give a preferred 360 px column. On
			// a 1920 px view, 3→640 (diff 280), 4→480 (120), 5→384 (24), 6→320 (40 is worse than
			// 24, so the loop breaks). The result is 5.
			final int preferredColumnWidth = ScreenMetrics.getReferenceWidth(context) / initialSpanCount;

			int bestSpanCount = initialSpanCount;
			int minimumDifference = Integer.MAX_VALUE;
			int previousDifference = Integer.MAX_VALUE;

			// Try up to 9 larger span counts, stopping once the column width moves away from the preferred one
			for (int i = 0; i < 9; i++)
			{
				final int currentSpanCount = initialSpanCount + i;
				final int currentColumnSizeDifference = Math.abs((recyclerViewWidth / currentSpanCount) - preferredColumnWidth);

				if (currentColumnSizeDifference < minimumDifference)
				{
					minimumDifference = currentColumnSizeDifference;
					bestSpanCount = currentSpanCount;
				}
				else if (currentColumnSizeDifference > previousDifference)
				{
					break;
				}

				previousDifference = currentColumnSizeDifference;
			}

			return bestSpanCount;
		}
		else
		{
			return initialSpanCount;
		}
	}

	protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener
	{
		private RecyclerView recyclerView;

		public SpanCountUpdater(final RecyclerView recyclerView)
		{
			this.recyclerView = recyclerView;
		}

		@Override
		public final void onGlobalLayout()
		{
            // Removing the listener first makes it run once per registration. The removal method
            // was renamed in Jelly Bean, hence the version check.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            else
            {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

			// Calls the superclass directly so the stored requested count is kept.
			ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(spanCount));
		}
	}

	@Override
	public void onAttachedToWindow(final RecyclerView view)
	{
		super.onAttachedToWindow(view);
		// The reference must be set before computeSpanCount, or it would see no view and return
		// the requested count.
		recyclerViewRef = new WeakReference<>(view);
		super.setSpanCount(computeSpanCount(spanCount));
	}

	@Override
	public void onDetachedFromWindow(final RecyclerView view, final RecyclerView.Recycler recycler)
	{
		super.onDetachedFromWindow(view, recycler);
		recyclerViewRef = new WeakReference<RecyclerView>(null);
	}

	@Override
	public void setSpanCount(final int spanCount)
	{
		super.setSpanCount(spanCount);
		// Stored after super so computeSpanCount starts from the requested count.
		this.spanCount = spanCount;
	}
}
