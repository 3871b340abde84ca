/*
 * Tests the file browser that picks a video. It lists a folder of external storage with an icon
 * and a size per entry, opens folders on tap and goes up with the back button. A chosen video is
 * handed to the mode screen through AppSettings. Before each test, storage is mounted, a small
 * tree of files is written under its root and a new activity is built, so the listing reflects
 * those files. Rows are located by their name text, so the checks do not depend on row order.
 * FileListAdapter's size formatting is also checked on its own.
 */
package com.fentalor.vrplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentalor.adapter.FileListAdapter;
import com.fentalor.config.AppSettings;
import com.fentalor.vrplayerFree.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectVideoTest {
	private File root;
	private SelectVideo screen;

	/**
	 * Creates any missing parent folders and writes size zero bytes, so each file's length is
	 * exactly size.
	 */
	private static void write(File file, int size) throws IOException {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[size]);
		out.close();
	}

	@Before
	public void storageTree() throws IOException {
		AppSettings.screenWidth = 1080;
		// Storage must read as mounted before the activity is built, or the listing has no root.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		root = Environment.getExternalStorageDirectory();
		write(new File(root, "Movies/clip.mp4"), 2097152);
		write(new File(root, "Movies/Old/old.avi"), 10);
		// 3000 bytes is about 2.93 KB yet the row shows 2KB, and 100 bytes shows 1KB, as the root
		// listing checks.
		write(new File(root, "notes.txt"), 3000);
		write(new File(root, "app.apk"), 100);
		screen = Robolectric.buildActivity(SelectVideo.class).setup().get();
	}

	private ListView list() {
		return screen.findViewById(R.id.listview);
	}

	/**
	 * Builds every row through the adapter and returns the first index whose name text matches; a
	 * name that is not listed fails the test.
	 */
	private int position(String name) {
		ListView list = list();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.textView1)).getText().toString().equals(name)) {
				return i;
			}
		}
		throw new AssertionError(name + " is not listed");
	}

	private void assertRow(String name, String size, int icon) {
		View row = list().getAdapter().getView(position(name), null, list());
		assertEquals(size, ((TextView) row.findViewById(R.id.textView2)).getText().toString());
		ImageView image = row.findViewById(R.id.imageView1);
		assertEquals(icon, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	private void tap(String name) {
		int position = position(name);
		// performItemClick takes the row view, its position and an id; the position is passed as
		// the id too.
		list().performItemClick(list().getAdapter().getView(position, null, list()), position, position);
	}

	private String dir() {
		return ((TextView) screen.findViewById(R.id.dir_text)).getText().toString();
	}

	@Test
	public void listsTheStorageRootWithIconsAndSizes() {
		assertEquals(root.getAbsolutePath() + "/", dir());
		// A DaolVR folder is expected at the root although the setup never writes one.
		assertRow("Movies", "<폴더>", R.drawable.folder_horizontal);
		assertRow("DaolVR", "<폴더>", R.drawable.folder_horizontal);
		assertRow("notes.txt", "<2KB>", R.drawable.document);
		assertRow("app.apk", "<1KB>", R.drawable.application_blue);
	}

	@Test
	public void foldersOpenAndBackGoesUpOneFolder() {
		tap("Movies");
		assertEquals(root.getAbsolutePath() + "/Movies/", dir());
		assertRow("clip.mp4", "<2MB>", R.drawable.film);
		tap("Old");
		assertEquals(root.getAbsolutePath() + "/Movies/Old/", dir());

		screen.findViewById(R.id.back_list).performClick();
		assertEquals(root.getAbsolutePath() + "/Movies/", dir());
		screen.findViewById(R.id.back_list).performClick();
		assertEquals(root.getAbsolutePath() + "/", dir());
	}

	@Test
	public void backStopsAtStorage() {
		// loadDirectory can be called directly; from /storage/ the back button goes no higher and
		// shows a toast instead.
		screen.loadDirectory("/storage/");
		screen.findViewById(R.id.back_list).performClick();

		assertEquals("/storage/", dir());
		assertEquals("더 이상 뒤로 갈 수 없습니다.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backWithStorageUnmountedShowsAToast() {
		// Rebuilding with storage unmounted puts the state string where the path would be, and
		// back only shows a toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		screen = Robolectric.buildActivity(SelectVideo.class).setup().get();
		screen.findViewById(R.id.back_list).performClick();

		assertEquals("unmounted", dir());
		assertEquals("폴더가 없거나 읽을 수 없습니다.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aVideoIsHandedToModeSelect() {
		tap("Movies");
		tap("clip.mp4");

		assertEquals(root.getAbsolutePath() + "/Movies/clip.mp4", AppSettings.videoPath);
		assertEquals("clip.mp4", AppSettings.videoTitle);
		assertEquals(ModeSelect.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void unreadableFolderOrVideoShowsAToast() {
		tap("Movies");
		// Deleting after the folder is listed leaves its rows in place, so the taps below reach a
		// missing folder and a missing file.
		new File(root, "Movies/clip.mp4").delete();
		new File(root, "Movies/Old/old.avi").delete();
		new File(root, "Movies/Old").delete();

		tap("Old");
		assertEquals("폴더가 없거나 읽을 수 없습니다.", ShadowToast.getTextOfLatestToast());
		// Clearing the toasts makes the next check prove that the second tap raised its own toast.
		ShadowToast.reset();
		tap("clip.mp4");
		assertEquals("폴더가 없거나 읽을 수 없습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(root.getAbsolutePath() + "/Movies/", dir());
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void sizesAreFormattedByThreshold() {
		// Below the megabyte switch, sizes show whole kilobytes with a grouping comma; 0 shows as
		// 1KB and 1048576 still as 1,024KB. Above it, two decimals are cut rather than rounded, so
		// 1572864 is 1.50MB and 1299185, about 1.239 MB, is 1.23MB. A whole value drops the
		// decimals, as 2MB shows.
		assertEquals("1KB", FileListAdapter.formatSize(0));
		assertEquals("1KB", FileListAdapter.formatSize(1024));
		assertEquals("2KB", FileListAdapter.formatSize(2048));
		assertEquals("1,024KB", FileListAdapter.formatSize(1048576));
		assertEquals("1.50MB", FileListAdapter.formatSize(1572864));
		assertEquals("2MB", FileListAdapter.formatSize(2097152));
		assertEquals("1.23MB", FileListAdapter.formatSize(1299185));
		// The gigabyte cases show whole numbers: 2000000000 bytes gives 1GB, and 2097152000, which
		// is 2000 MB, gives 2GB.
		assertEquals("1GB", FileListAdapter.formatSize(2000000000L));
		assertEquals("2GB", FileListAdapter.formatSize(2097152000L));
	}
}
