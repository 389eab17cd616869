/*
 * Builds a grid of launch entries from getActivityClassNames(). The adapter turns each relative
 * name into a component and labels it from the manifest, and a tap hands that component to
 * ActivityLauncher. ColumnGridLayoutManager starts at two spans and fits the count to the width.
 */
package com.dranoto.green.wallpapers.green.green;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base of list screens: the layout's recycler shows one entry per screen named in
 * getActivityClassNames(), labelled as the manifest labels that screen, and a tap starts it.
 */
public abstract class AndromoRecyclerActivity extends AndromoActivity
{
	/**
	 * Span count the grid starts from before ColumnGridLayoutManager fits it to the width.
	 */
	private static final int INITIAL_SPAN_COUNT = 2;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before findViewById, because initActivity sets the layout that holds
		// R.id.recycler.
		initActivity();

		final RecyclerView recyclerView = findViewById(R.id.recycler);
		recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, INITIAL_SPAN_COUNT));
		recyclerView.setAdapter(new ScreenAdapter(getActivityClassNames()));
	}

	private final class ScreenAdapter extends RecyclerView.Adapter<ScreenHolder>
	{
		private final String[] classNames;

		ScreenAdapter(final String[] classNames)
		{
			this.classNames = classNames;
		}

		@Override
		public int getItemCount()
		{
			return classNames.length;
		}

		@Override
		public ScreenHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
		{
			return new ScreenHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_entry, parent, false));
		}

		@Override
		public void onBindViewHolder(final ScreenHolder holder, final int position)
		{
			// Listed names are relative to the package.
			final ComponentName component = new ComponentName(AndromoRecyclerActivity.this, getPackageName() + "." + classNames[position]);
			holder.component = component;

			final PackageManager packageManager = getPackageManager();
			try
			{
				// The entry shows the activity's manifest label, such as "Green Photos" for the
				// listed "Gallery57517".
				holder.label.setText(packageManager.getActivityInfo(component, 0).loadLabel(packageManager));
			}
			catch (final PackageManager.NameNotFoundException exception)
			{
				// A name the package does not declare still gets an entry, labelled with the
				// listed name itself, and a tap still tries to start it.
				holder.label.setText(classNames[position]);
			}
		}
	}

	private final class ScreenHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		final TextView label;
		/**
		 * Rebound for every position, so a recycled holder always starts the component it now
		 * shows.
		 */
		ComponentName component;

		ScreenHolder(final View view)
		{
			super(view);
			label = view.findViewById(R.id.label);
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(final View view)
		{
			ActivityLauncher.start(AndromoRecyclerActivity.this, new Intent().setComponent(component));
		}
	}
}
