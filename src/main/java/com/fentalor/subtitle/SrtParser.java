/*
 * Builds a SubtitleTrack from an SRT stream read as UTF-8 by gathering trimmed non-blank lines
 * into blocks and turning each block into one caption. A blank line, or the end of the stream,
 * closes a block; a block is kept only if it has a line with '-->' whose two times parse.
 */
package com.fentalor.subtitle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Reads SubRip files: numbered blocks separated by blank lines, each with a line
 * "HH:MM:SS,mmm --> HH:MM:SS,mmm" and then the text lines.
 */
public class SrtParser {

	public SubtitleTrack parseFile(String fileName, InputStream is) throws IOException {
		SubtitleTrack track = new SubtitleTrack();
		BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		ArrayList<String> block = new ArrayList<String>();
		String line;
		boolean first = true;
		while ((line = br.readLine()) != null) {
			// A byte order mark is removed only from the first line.
			if (first && line.startsWith("\uFEFF")) {
				line = line.substring(1);
			}
			first = false;
			line = line.trim();
			if (line.length() == 0) {
				addBlock(track, block);
				block.clear();
			} else {
				block.add(line);
			}
		}
		// Flushes the last block when the file doesn't end with a blank line; an empty block is
		// skipped by addBlock.
		addBlock(track, block);
		br.close();
		return track;
	}

	/**
	 * A block without a readable time line is skipped.
	 */
	private void addBlock(SubtitleTrack track, ArrayList<String> block) {
		int timeLine = 0;
		// The time line is the first one holding '-->', so the index line before it is ignored.
		while (timeLine < block.size() && !block.get(timeLine).contains("-->")) {
			timeLine++;
		}
		if (timeLine == block.size()) {
			return;
		}
		String[] times = block.get(timeLine).split("-->");
		int start, end;
		try {
			start = parseTime(times[0].trim());
			// Only the first token after '-->' is the end time, so any trailing text on that line
			// is ignored.
			end = parseTime(times[1].trim().split("\\s+")[0]);
		} catch (RuntimeException e) {
			return;
		}
		StringBuilder text = new StringBuilder();
		for (int i = timeLine + 1; i < block.size(); i++) {
			if (text.length() > 0) {
				text.append("<br />");
			}
			text.append(block.get(i));
		}
		track.add(new SubtitleEntry(start, end, text.toString()));
	}

	// HH:MM:SS,mmm
	private int parseTime(String time) {
		// E.g. '01:02:03,450' gives ((1 * 60 + 2) * 60 + 3) * 1000 + 450 = 3723450 ms.
		String[] hms = time.split(":");
		String[] secMs = hms[2].split(",");
		return ((Integer.parseInt(hms[0]) * 60 + Integer.parseInt(hms[1])) * 60
				+ Integer.parseInt(secMs[0])) * 1000 + Integer.parseInt(secMs[1]);
	}
}
