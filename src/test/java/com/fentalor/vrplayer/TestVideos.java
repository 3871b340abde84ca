package com.fentalor.vrplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fentalor.config.AppSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A chosen video for the players, subtitle files, and the phone's part in the tests. */
final class TestVideos {
	static final String SMI = "<SAMI>\n<BODY>\n"
			+ "<SYNC Start=1000><P Class=KRCC>첫 대사\n"
			+ "<SYNC Start=3000><P Class=KRCC>둘째\n대사\n"
			+ "<i><SYNC Start=5000><P Class=KRCC>셋째 대사\n"
			+ "<SYNC Start=7000><P Class=KRCC>&nbsp;\n"
			+ "</BODY>\n</SAMI>\n";

	/** .smi files with no cue to show: one without a SYNC line, one whose SYNC time is quoted. */
	static final String[] SMI_WITHOUT_CUES = { "<SAMI>\n<BODY>\n</BODY>\n</SAMI>\n",
			"<SAMI>\n<BODY>\n<SYNC Start=\"1000\"><P Class=KRCC>첫 대사\n</BODY>\n</SAMI>\n" };

	static final String SRT = "1\n00:00:01,000 --> 00:00:02,500\n첫 자막\n\n"
			+ "2\n00:00:04,000 --> 00:00:05,000\n둘째 자막\n";

	private TestVideos() {
	}

	static void write(File file, String text) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	/** Makes folder/clip.mp4 the chosen video, playable for durationMs. */
	static String choose(File folder, int durationMs) throws IOException {
		File video = new File(folder, "clip.mp4");
		write(video, "video");
		AppSettings.videoPath = video.getAbsolutePath();
		AppSettings.videoTitle = video.getName();
		AppSettings.screenWidth = 1080;
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()),
				new ShadowMediaPlayer.MediaInfo(durationMs, 0));
		return video.getAbsolutePath();
	}

	/** The user's answer to the permission dialog, delivered as the phone delivers it. */
	static void answer(Activity activity, String permission, int result) {
		Intent request = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] { permission })
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] { result }));
	}

	/** The one thread that start leaves running in owner's code, such as a player's subtitle polling. */
	static Thread threadStartedBy(Class<?> owner, Runnable start) throws InterruptedException {
		Set<Thread> before = threadsIn(owner);
		start.run();
		Thread.sleep(100);
		Set<Thread> started = threadsIn(owner);
		started.removeAll(before);
		if (started.size() != 1) {
			throw new AssertionError(started.size() + " threads started in " + owner.getSimpleName());
		}
		return started.iterator().next();
	}

	private static Set<Thread> threadsIn(Class<?> owner) {
		Set<Thread> found = new HashSet<>();
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				if (frame.getClassName().startsWith(owner.getName() + "$")) {
					found.add(thread.getKey());
				}
			}
		}
		return found;
	}

	/** Leaves the screen as the phone does, and lets the messages already sent land. */
	static void leave(ActivityController<?> screen) throws InterruptedException {
		screen.pause().stop().destroy();
		Thread.sleep(400);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** Runs the main looper until the condition holds, for background work to land. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500 && !condition.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (!condition.call()) {
			throw new AssertionError("timed out");
		}
	}
}
