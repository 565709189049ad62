/*
 * Listener receiving integer progress updates and a separate notice when audio finishes.
 */
package com.bravera.podcastlibrary.interfaces;

public interface onMusicPlayerProgressChange {
	public abstract void onPlayerProgressChanged(int progress);
	public abstract void onAudioFinished();
}
