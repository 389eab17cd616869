/*
 * Sizes an ImageView so its box follows the drawable's intrinsic aspect ratio. The constructor
 * reads four settings from XML: which side to fit (the adjust bits), an optional ancestor view id,
 * and width and height ratios. The view never reads these settings again. onMeasure starts from
 * the measure spec sizes minus padding. It can shrink them to a ratio of the referenced ancestor's
 * size. It then derives the free side or sides from the drawable and passes EXACTLY specs to
 * ImageView. With no drawable, no intrinsic size or no adjust bit set, measuring is left to
 * ImageView unchanged.
 */
package com.dranoto.green.wallpapers.green.green;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView
{
	private final boolean adjustToWidth;
	private final boolean adjustToHeight;
	private final double widthRatio;
	private final double heightRatio;
	private final int referenceViewId;

	public AspectRatioImageView(final Context context, final AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public AspectRatioImageView(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);

		final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);

		// The adjust attribute is a bit set: 0x01 adjusts to width and 0x02 adjusts to height, so 3
		// means both. The default 0 leaves measuring to ImageView.
		adjustToWidth = ((typedArray.getInt(R.styleable.AspectRatioImageView_adjust, 0) & 0x01) == 0x01);
		adjustToHeight = ((typedArray.getInt(R.styleable.AspectRatioImageView_adjust, 0) & 0x02) == 0x02);

		// -1 means no reference view, and then the ancestor search in onMeasure is skipped.
		referenceViewId = typedArray.getResourceId(R.styleable.AspectRatioImageView_referenceView, -1);

		// Both ratios default to 1.0. If both stay 1.0, the reference view is ignored even when it
		// is set.
		widthRatio = typedArray.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
		heightRatio = typedArray.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);

		typedArray.recycle();
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
	{
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		final int horizontalPadding = getPaddingLeft() + getPaddingRight();
		final int verticalPadding = getPaddingTop() + getPaddingBottom();

		// Desired sizes are content sizes, so padding is taken off here and added back when a size
		// is computed.
		double desiredWidth = MeasureSpec.getSize(widthMeasureSpec) - horizontalPadding;
		double desiredHeight = MeasureSpec.getSize(heightMeasureSpec) - verticalPadding;

		// Limit the desired size to a fraction of the referenced ancestor's size
		if (referenceViewId != -1 && (widthRatio != 1.0 || heightRatio != 1.0))
		{
			// Walks up the parent chain until it reaches the view whose id matches
			// referenceViewId. If none matches, the sizes keep their spec values.
			View parentView = (View) getParent();

			while (parentView != null)
			{
				if (parentView.getId() == referenceViewId)
				{
					final ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();

					if (layoutParams != null)
					{
						// A positive layout size is a fixed size and is used directly.
						// MATCH_PARENT and WRAP_CONTENT are negative, so they fall back to the
						// measured size. Example: measured width 1000, widthRatio 0.5 and 20 px of
						// padding give 480.
						final double referenceWidth = layoutParams.width > 0 ? layoutParams.width : parentView.getMeasuredWidth();
						final double referenceHeight = layoutParams.height > 0 ? layoutParams.height : parentView.getMeasuredHeight();

						final double adjustedDesiredWidth = referenceWidth * widthRatio - horizontalPadding;
						final double adjustedDesiredHeight = referenceHeight * heightRatio - verticalPadding;

						// The cap can only lower a size, never raise it. A non-positive result,
						// for example when the padding is larger than the scaled reference, is
						// ignored.
						if (adjustedDesiredWidth > 0 && desiredWidth > adjustedDesiredWidth)
						{
							desiredWidth = adjustedDesiredWidth;
						}

						if (adjustedDesiredHeight > 0 && desiredHeight > adjustedDesiredHeight)
						{
							desiredHeight = adjustedDesiredHeight;
						}
					}

					// The search stops at the first matching ancestor, even when it has no layout
					// params.
					break;
				}

				parentView = (View) parentView.getParent();
			}
		}

		final Drawable drawable = getDrawable();

		if (drawable != null)
		{
			if (adjustToWidth && adjustToHeight)
			{
				final double intrinsicDrawableWidth = drawable.getIntrinsicWidth();
				final double intrinsicDrawableHeight = drawable.getIntrinsicHeight();

				if (intrinsicDrawableWidth > 0 && intrinsicDrawableHeight > 0)
				{
					// Takes the smaller scale so the image fits inside both sides. Example:
					// desired 300x400 and drawable 600x400 give scales 0.5 and 1.0; 0.5 wins,
					// giving 300x200 plus padding.
					final double desiredRatio = Math.min(Math.abs(desiredWidth / intrinsicDrawableWidth), Math.abs(desiredHeight / intrinsicDrawableHeight));

					// Adding 0.5 before the int cast rounds non-negative values to the nearest
					// pixel.
					final int calculatedHeight = (int)((intrinsicDrawableHeight * desiredRatio) + 0.5) + verticalPadding;
					final int calculatedWidth = (int)((intrinsicDrawableWidth * desiredRatio) + 0.5) + horizontalPadding;

					super.onMeasure(MeasureSpec.makeMeasureSpec(calculatedWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(calculatedHeight, MeasureSpec.EXACTLY));
				}
				else
				{
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			}
			else if (adjustToWidth)
			{
				final double intrinsicDrawableWidth = drawable.getIntrinsicWidth();

				if (intrinsicDrawableWidth > 0)
				{
					final double intrinsicDrawableHeight = drawable.getIntrinsicHeight();

					// The width spec is passed through unchanged, and only the height is forced.
					// Example: desired width 300 with a 600x400 drawable gives height 200 plus
					// vertical padding.
					final int calculatedHeight = (int)((desiredWidth * intrinsicDrawableHeight / intrinsicDrawableWidth) + 0.5) + verticalPadding;

					super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(calculatedHeight, MeasureSpec.EXACTLY));
				}
				else
				{
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			}
			else if (adjustToHeight)
			{
				final double intrinsicDrawableHeight = drawable.getIntrinsicHeight();

				if (intrinsicDrawableHeight > 0)
				{
					final double intrinsicDrawableWidth = drawable.getIntrinsicWidth();

					// This mirrors the width case: the height spec stays, and the width is derived
					// from the desired height times the drawable's width-to-height ratio.
					final int calculatedWidth = (int)((desiredHeight * intrinsicDrawableWidth / intrinsicDrawableHeight) + 0.5) + horizontalPadding;

					super.onMeasure(MeasureSpec.makeMeasureSpec(calculatedWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
				}
				else
				{
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			}
			else
			{
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
		else
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
