/*
 * Holds one pending action tied to an interstitial ad and runs it at the point the subclass's
 * LoadState picks: at once, when no ad is ready, right after showing, on dismissal, or on
 * dismissal or failure. Running the action clears it, so it fires at most once per runWhenReady
 * call. The static fields hold audio state shared by every instance, and the nested receiver fills
 * them in.
 */
package com.dranoto.green.wallpapers.green.green;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class InterstitialHelperBase
{

	static Context appContext;
	static AudioServiceReceiver audioReceiver;
	static LocalBroadcastManager localBroadcastManager;
	static AudioItem pendingItem;
	static boolean awaitingAudio;
	boolean ready = true;
	private Runnable pendingAction;

	private void runPendingAction()
	{
		if (this.pendingAction != null) {
			this.pendingAction.run();
			this.pendingAction = null;
		}

	}

	protected abstract boolean isLoaded();

	public String getKey()
	{
		return "developer_forgot_about_this_one";
	}

	protected abstract void loadAd();

	protected abstract boolean isAdReady();

	protected abstract boolean showAd(Activity activity);

	protected abstract int getState();

	protected abstract boolean isFailed();

	/**
	 * Stores the runnable and returns isAdReady(). With IMMEDIATE the action runs here, and the
	 * later check finds nothing left to run. If no ad is ready, or the state is AFTER_SHOW, it
	 * also runs here. Otherwise it waits for onAdDismissed or onAdFailed.
	 */
	public final boolean runWhenReady(Runnable runnable)
	{
		this.pendingAction = runnable;
		if (this.getState() == LoadState.IMMEDIATE) {
			this.runPendingAction();
			AdBannerLoader.refresh();
		}

		boolean success = this.isAdReady();
		if (!success || this.getState() == LoadState.AFTER_SHOW) {
			this.runPendingAction();
			AdBannerLoader.refresh();
		}

		return success;
	}

	protected final void onAdDismissed()
	{
		if (this.getState() == LoadState.AFTER_DISMISS || this.getState() == LoadState.AFTER_DISMISS_OR_FAIL) {
			this.runPendingAction();
		}

		AdBannerLoader.refresh();
	}

	/**
	 * Only AFTER_DISMISS_OR_FAIL runs the action on failure; with AFTER_DISMISS it stays pending
	 * until a dismissal.
	 */
	protected final void onAdFailed()
	{
		if (this.getState() == LoadState.AFTER_DISMISS_OR_FAIL) {
			this.runPendingAction();
		}

		AdBannerLoader.refresh();
	}

	/**
	 * On a matching action whose state extra names Paused, and only while awaitingAudio is set,
	 * stores the parcelable item in pendingItem and clears the flag, so only the first pause is
	 * captured.
	 */
	public static class AudioServiceReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent != null) {
				String action = intent.getAction();
				if ("".equals(action)) {
					String stateText = intent.getStringExtra("");

					switch (AudioPlayer.PlaybackState.valueOf(stateText)) {
						case Paused:
							if (InterstitialHelperBase.awaitingAudio) {
								InterstitialHelperBase.pendingItem =
										intent.getParcelableExtra("");
								InterstitialHelperBase.awaitingAudio = false;
							}
							break;
						default:
							break;
					}
				}
			}
		}
	}
}
