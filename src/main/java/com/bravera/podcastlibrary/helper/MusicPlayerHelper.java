package com.bravera.podcastlibrary.helper;

public class MusicPlayerHelper {

	/**
	 * Whole percent played
	 */
	public static int getProgressPercentage(long currentMs, long totalMs) {
		if (totalMs <= 0)
			return 0;
		return (int) (currentMs * 100 / totalMs);
	}

	/**
	 * Position in ms for a percent of the track
	 */
	public static int progressToTimer(int progress, int totalMs) {
		return (int) ((long) progress * totalMs / 100);
	}
}
