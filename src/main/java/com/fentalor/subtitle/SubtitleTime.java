package com.fentalor.subtitle;

/**
 * A point in the video, in milliseconds from its start.
 */
public class SubtitleTime {
	public int milliseconds;

	public SubtitleTime(int milliseconds) {
		this.milliseconds = milliseconds;
	}
}
