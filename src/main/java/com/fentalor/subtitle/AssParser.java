/*
 * Builds a SubtitleTrack from an ASS stream read as UTF-8, using only lines inside the [Events]
 * section. The section's Format line fixes how many fields a Dialogue line has and which of them
 * hold the start, end and text, so any field order is read. Lines that fail to parse are dropped
 * without stopping the read.
 */
package com.fentalor.subtitle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads the [Events] section of Advanced SubStation Alpha files. Its Format: line names the
 * fields of each Dialogue: line; Text is the last one and may hold commas.
 */
public class AssParser {

	public SubtitleTrack parseFile(String fileName, InputStream is) throws IOException {
		SubtitleTrack track = new SubtitleTrack();
		BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		boolean inEvents = false;
		String[] format = null;
		String line;
		while ((line = br.readLine()) != null) {
			// A byte order mark is stripped from any line, not only the first, before trimming.
			line = line.replace("\uFEFF", "").trim();
			if (line.startsWith("[")) {
				// Any other section header ends the events section.
				inEvents = line.equalsIgnoreCase("[Events]");
			} else if (inEvents && line.startsWith("Format:")) {
				format = line.substring("Format:".length()).split(",");
			} else if (inEvents && format != null && line.startsWith("Dialogue:")) {
				// The split limit keeps commas inside the last field, Text: with a 10-field
				// format, anything after the ninth comma stays one field.
				addDialogue(track, format, line.substring("Dialogue:".length()).split(",", format.length));
			}
		}
		br.close();
		return track;
	}

	/**
	 * A line whose fields or times can't be read is skipped.
	 */
	private void addDialogue(SubtitleTrack track, String[] format, String[] fields) {
		// E.g. 'Dialogue: 0,1:00:00.00' gives 2 of the 10 fields and is skipped.
		if (fields.length < format.length) {
			return;
		}
		int start = -1, end = -1;
		String text = null;
		try {
			for (int i = 0; i < format.length; i++) {
				// Names are trimmed because the Format line has a space after each comma; the Text
				// value itself is not trimmed.
				String name = format[i].trim();
				if (name.equals("Start")) {
					start = parseTime(fields[i].trim());
				} else if (name.equals("End")) {
					end = parseTime(fields[i].trim());
				} else if (name.equals("Text")) {
					text = fields[i];
				}
			}
		} catch (RuntimeException e) {
			// Malformed times raise NumberFormatException or an index error in parseTime.
			return;
		}
		if (start < 0 || end < 0 || text == null) {
			return;
		}
		// Drops {...} override tags and turns both \N and \n into HTML breaks.
		text = text.replaceAll("\\{[^}]*\\}", "").replace("\\N", "<br />").replace("\\n", "<br />");
		track.add(new SubtitleEntry(start, end, text));
	}

	// H:MM:SS.cc
	private int parseTime(String time) {
		// E.g. '0:00:01.50' gives (0 * 60 + 0) * 60 + 1 = 1 s, so 1000 + 50 * 10 = 1500 ms; the
		// fraction is read as centiseconds.
		String[] hms = time.split(":");
		String[] secCs = hms[2].split("\\.");
		return ((Integer.parseInt(hms[0]) * 60 + Integer.parseInt(hms[1])) * 60
				+ Integer.parseInt(secCs[0])) * 1000 + Integer.parseInt(secCs[1]) * 10;
	}
}
