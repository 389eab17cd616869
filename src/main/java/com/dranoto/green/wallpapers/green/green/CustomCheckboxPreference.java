/*
 * A checkbox preference whose title can wrap onto several lines. After the default binding, its
 * title TextView is set to multi-line.
 */
package com.dranoto.green.wallpapers.green.green;

import android.content.Context;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomCheckboxPreference extends CheckBoxPreference
{
	public CustomCheckboxPreference(final Context context)
	{
		super(context);
	}

	public CustomCheckboxPreference(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CustomCheckboxPreference(final Context context, final AttributeSet attrs, final int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public CustomCheckboxPreference(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public final void onBindViewHolder(final PreferenceViewHolder view)
	{
		super.onBindViewHolder(view);
		// The title view may be missing from a custom layout, so it is null-checked before use.
		final TextView titleTextView = (TextView)view.findViewById(android.R.id.title);
		if (titleTextView != null)
		{
			titleTextView.setSingleLine(false);
		}
	}
}
