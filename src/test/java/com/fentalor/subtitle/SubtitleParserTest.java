/*
 * Feeds small UTF-8 subtitle files to SrtParser and AssParser and compares the captions, listed in
 * key order as 'start-end text'. The cases cover a byte order mark, CRLF line ends, unreadable
 * times, a shared start time, lines outside the events section and an ASS field order taken from
 * the Format line.
 */
package com.fentalor.subtitle;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SubtitleParserTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private InputStream file(String text) throws IOException {
		File file = folder.newFile();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return new FileInputStream(file);
	}

	private static List<String> captions(SubtitleTrack track) {
		List<String> list = new ArrayList<String>();
		for (SubtitleEntry entry : track.captions.values()) {
			list.add(entry.start.milliseconds + "-" + entry.end.milliseconds + " " + entry.content);
		}
		return list;
	}

	@Test
	public void srtBlocksInTimeOrderWithTheirLines() throws IOException {
		// Block 3's time doesn't parse and is dropped; block 4 shares block 2's start of 1000 ms,
		// so it is stored under key 1001, and block 1, at 3723450 ms, sorts last.
		SubtitleTrack track = new SrtParser().parseFile("a.srt", file("\uFEFF1\r\n"
				+ "01:02:03,450 --> 01:02:05,000\r\n첫 줄\r\n둘째 줄\r\n\r\n"
				+ "2\n00:00:01,000 --> 00:00:02,000\n앞\n\n"
				+ "3\n00:00:0x,000 --> 00:00:03,000\n깨진 시간\n\n"
				+ "4\n00:00:01,000 --> 00:00:01,500\n같은 시작\n"));

		assertEquals(3, track.captions.size());
		assertEquals("[1000-2000 앞, 1000-1500 같은 시작, 3723450-3725000 첫 줄<br />둘째 줄]",
				captions(track).toString());
		assertEquals(1001, (int) track.captions.higherKey(1000));
	}

	@Test
	public void assDialoguesByTheirFormatLine() throws IOException {
		// Only the first Dialogue after [Events] survives: the one before the section is ignored,
		// 0x is not a number, the short line lacks fields and Comment lines are not read.
		SubtitleTrack track = new AssParser().parseFile("a.ass", file("[Script Info]\n"
				+ "Dialogue: 0,0:00:09.00,0:00:10.00,Default,,0,0,0,,정보 구역\n"
				+ "[Events]\n"
				+ "Format: Layer, Start, End, Style, Name, MarginL, MarginR, MarginV, Effect, Text\n"
				+ "Dialogue: 0,0:00:01.50,0:00:03.25,Default,,0,0,0,,{\\i1}안녕,{\\b1}세상{\\b0}\\N둘째 줄\n"
				+ "Dialogue: 0,0:00:0x.00,0:00:05.00,Default,,0,0,0,,깨진 줄\n"
				+ "Dialogue: 0,1:00:00.00\n"
				+ "Comment: 0,0:00:06.00,0:00:07.00,Default,,0,0,0,,주석\n"));

		assertEquals("[1500-3250 안녕,세상<br />둘째 줄]", captions(track).toString());
	}

	@Test
	public void assFieldOrderComesFromTheFormatLine() throws IOException {
		SubtitleTrack track = new AssParser().parseFile("a.ass", file("[Events]\n"
				+ "Format: End, Start, Text\n"
				+ "Dialogue: 1:00:00.10,0:59:59.00,가,나\\n다\n"));

		// End comes first in this Format line, so 1:00:00.10 is the end, 3600100 ms, and
		// 0:59:59.00 the start, 3599000 ms.
		assertEquals("[3599000-3600100 가,나<br />다]", captions(track).toString());
	}
}
