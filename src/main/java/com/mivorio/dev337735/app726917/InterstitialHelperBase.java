/*
 * Runs a caller's action around an interstitial ad, timed by the audio state the subclass reports.
 * showInterstitial stores the action and either runs it at once or leaves it for onAdClosed or
 * onAdFailed. runPendingAction clears it, so each stored action runs at most once, and every path
 * that runs it also refreshes AdBannerLoader. The static fields are shared by all instances and
 * updated by AudioServiceReceiver.
 */
package com.mivorio.dev337735.app726917;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
	/**
	 * Action waiting for the ad to finish; null once it has run.
	 */
	private Runnable pendingAction;
	boolean ready = true;

	static boolean audioPaused;
	static AudioItem currentAudioItem;
	static AudioServiceReceiver audioReceiver;
	static Context appContext;

	/** Event Receiver for the audio service */
	public static class AudioServiceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();

				if ("".equals(action)) {
					String event = intent.getStringExtra("");

					switch (AudioServiceContract.AudioEvent.valueOf(event)) {
					case Paused:
						// Only a pause flagged beforehand updates the stored item, and the flag is
						// reset so that later pause events leave it alone.
						if (audioPaused) {
							// Keep the paused audio item and reset the flag
							currentAudioItem = intent.getParcelableExtra( "" );
							audioPaused = false;
						}
						break;

					default:
						break;
					}
				}
			}
		}
	}

	protected abstract int getAudioState();

	protected abstract boolean isLoaded();

	protected abstract boolean isReady();

	protected abstract void load();

	protected abstract boolean canShowAd(Activity activity);

	/**
	 * Clears the action even when it was null, so a second call never repeats it.
	 */
	private void runPendingAction() {
		if (pendingAction != null) {
			pendingAction.run();
		}
		pendingAction = null;
	}

	protected void onDismissed() {
		// Do nothing
	}

	protected final void onAdClosed() {
		// Closing the ad runs the action only while audio is buffering or paused, the states in
		// which showInterstitial left it waiting.
		if ((getAudioState() == AudioState.BUFFERING) || 
				(getAudioState() == AudioState.PAUSED)) {
			runPendingAction();
		}
		AdBannerLoader.refresh();
	}

	/**
	 * A failed ad runs the action only in the paused state, not while buffering.
	 */
	protected final void onAdFailed() {
		if (getAudioState() == AudioState.PAUSED) {
			runPendingAction();
		}
		AdBannerLoader.refresh();
	}

	/**
	 * With audio stopped, the action runs at once. It also runs at once when no ad is ready or
	 * audio is playing. Otherwise, e.g. paused and ready, it waits for onAdClosed or onAdFailed.
	 * The return value is isReady() whatever happened to the action.
	 */
	public final boolean showInterstitial(Runnable action) {
		pendingAction = action;
		// Run the pending action straight away in this state
		if (getAudioState() == AudioState.STOPPED) {
			runPendingAction();
			AdBannerLoader.refresh();
		}
		boolean canAdPlay = isReady();
		if (!canAdPlay || (getAudioState() == AudioState.PLAYING)) {
			// No need to wait for a close event
			runPendingAction();
			AdBannerLoader.refresh();
		}

		return canAdPlay;
	}
}
