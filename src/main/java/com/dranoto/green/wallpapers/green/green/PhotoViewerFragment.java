/*
 * Builds a photo page from its arguments bundle: newInstance stores the path, title, caption and
 * caption visibility, and hands over the shared image cache. onCreateView tags the photo with its
 * path and asks the cache, and ImageLoadTask fills the photo in on a miss. setCaptionsVisible
 * writes the argument first, then sets or animates the captions view while the page has one.
 */
package com.dranoto.green.wallpapers.green.green;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, its title and its caption. The title and caption hide
 * and show together.
 */
public class PhotoViewerFragment extends Fragment
{
	private static final String ARG_PATH = "path";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_CAPTIONS_VISIBLE = "captions_visible";

	private AdManager imageCache;
	private View captionsView;

	public static PhotoViewerFragment newInstance(final String assetPath, final String title, final String caption, final boolean captionsVisible, final AdManager imageCache)
	{
		final Bundle arguments = new Bundle();
		arguments.putString(ARG_PATH, assetPath);
		arguments.putString(ARG_TITLE, title);
		arguments.putString(ARG_CAPTION, caption);
		arguments.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);

		final PhotoViewerFragment fragment = new PhotoViewerFragment();
		fragment.setArguments(arguments);
		// Kept in a field, not in the bundle, so only pages made here receive it.
		fragment.imageCache = imageCache;
		return fragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		final Bundle arguments = getArguments();
		final View view = inflater.inflate(R.layout.photo_page, container, false);
		// A long press on the page opens the viewer's context menu.
		getActivity().registerForContextMenu(view);

		((TextView) view.findViewById(R.id.title)).setText(arguments.getString(ARG_TITLE));
		((TextView) view.findViewById(R.id.caption)).setText(arguments.getString(ARG_CAPTION));
		captionsView = view.findViewById(R.id.captions);
		captionsView.setVisibility(arguments.getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);

		// A page restored by the pager was not made by newInstance and has no cache yet.
		if (imageCache == null)
		{
			imageCache = AdManager.getInstance(getActivity());
		}

		final String path = arguments.getString(ARG_PATH);
		final ImageView photo = view.findViewById(R.id.photo);
		// Tagged before the lookup, because on a miss the started task shows its result only in a
		// view still tagged with this path.
		photo.setTag(path);
		final BitmapDrawable image = imageCache.getDrawable(path, new ImageLoadTask(photo, path));
		if (image != null)
		{
			photo.setImageDrawable(image);
			// A hit is shown at once, and the tag is cleared as ImageLoadTask clears it, marking
			// the view as served.
			photo.setTag(null);
		}

		return view;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Once this is null, setCaptionsVisible only stores the setting until a new view exists.
		captionsView = null;
	}

	/**
	 * Kept in the arguments, so a page that the pager restores keeps it too.
	 */
	public void setCaptionsVisible(final boolean visible, final boolean animate)
	{
		getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);

		if (captionsView == null)
		{
			return;
		}

		captionsView.animate().cancel();
		if (!animate)
		{
			// A cancelled fade-out may have left alpha at 0, so a change without animation
			// restores full opacity.
			captionsView.setAlpha(1.0f);
			captionsView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		else if (visible)
		{
			captionsView.setAlpha(0.0f);
			captionsView.setVisibility(View.VISIBLE);
			captionsView.animate().alpha(1.0f);
		}
		else
		{
			// The view is held in a local because onDestroyView may null the field before the fade
			// ends.
			final View fading = captionsView;
			fading.animate().alpha(0.0f).withEndAction(new Runnable()
			{
				@Override
				public void run()
				{
					fading.setVisibility(View.GONE);
				}
			});
		}
	}
}
