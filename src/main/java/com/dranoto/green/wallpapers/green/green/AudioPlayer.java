/*
 * Names the audio player's playback states; Paused is the only value.
 */
package com.dranoto.green.wallpapers.green.green;

/**
 * The audio player's states, as its service broadcasts them by name.
 */
public final class AudioPlayer
{
	public enum PlaybackState
	{
		Paused
	}

	private AudioPlayer()
	{
	}
}
