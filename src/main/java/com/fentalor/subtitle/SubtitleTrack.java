package com.fentalor.subtitle;

import java.util.TreeMap;

/**
 * The captions of one subtitle file, keyed by start time in ms so that they iterate in time order.
 */
public class SubtitleTrack {
	public TreeMap<Integer, SubtitleEntry> captions = new TreeMap<Integer, SubtitleEntry>();

	/**
	 * A caption whose start is already taken goes one ms later, so that none is lost.
	 */
	void add(SubtitleEntry entry) {
		int key = entry.start.milliseconds;
		while (captions.containsKey(key)) {
			key++;
		}
		captions.put(key, entry);
	}
}
