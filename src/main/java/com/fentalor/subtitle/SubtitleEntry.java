package com.fentalor.subtitle;

/**
 * One caption: shown from start to end (both inclusive), its text as HTML.
 */
public class SubtitleEntry {
	public SubtitleTime start;
	public SubtitleTime end;
	public String content;

	public SubtitleEntry(int start, int end, String content) {
		this.start = new SubtitleTime(start);
		this.end = new SubtitleTime(end);
		this.content = content;
	}
}
