/*
 * Checks EncodingDetector.detectEncoding on a small Korean SAMI file written in a known charset to
 * a temporary file, and on a path that doesn't exist.
 */
package com.fentalor.encoding;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncodingDetectorTest {
	private static final String SUBTITLE = "<SAMI><BODY>\n"
			+ "<SYNC Start=1000><P Class=KRCC>안녕하세요. 오늘은 날씨가 맑고 바람이 시원합니다.\n"
			+ "<SYNC Start=3000><P Class=KRCC>우리는 바닷가에서 함께 저녁을 먹기로 했습니다.\n"
			+ "<SYNC Start=5000><P Class=KRCC>내일 아침에는 산에 올라가서 해돋이를 볼 예정입니다.\n"
			+ "</BODY></SAMI>\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String detect(String charset) throws IOException {
		File file = folder.newFile();
		FileOutputStream out = new FileOutputStream(file);
		// The same text is encoded in the charset under test, so only the bytes differ between the
		// cases.
		out.write(SUBTITLE.getBytes(charset));
		out.close();
		return EncodingDetector.detectEncoding(file.getPath());
	}

	@Test
	public void findsTheCharsetOfASubtitleFile() throws IOException {
		assertEquals("UTF-8", detect("UTF-8"));
		assertEquals("EUC-KR", detect("EUC-KR"));
	}

	@Test
	public void aFileThatCantBeReadGivesEmpty() {
		// The file is never created in the folder, and the expected answer is an empty string.
		assertEquals("", EncodingDetector.detectEncoding(new File(folder.getRoot(), "none.smi").getPath()));
	}
}
