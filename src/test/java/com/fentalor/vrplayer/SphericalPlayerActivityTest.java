/*
 * Robolectric tests of SphericalPlayerActivity, each run against a ten-minute clip.mp4 that
 * TestVideos.choose sets up in a temporary folder before the activity is built. open() builds the
 * screen and finds its SphericalVideoPlayer. Position reads, caption polling and rendering run off
 * the main thread but post their results to the main looper. The tests therefore alternate real
 * sleeps or waitFor with idling or advancing that looper before they check the seek bar, the time
 * text, the subtitle view or started activities.
 */
package com.fentalor.vrplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentalor.Video.SphericalVideoPlayer;
import com.fentalor.vrplayerFree.R;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SphericalPlayerActivityTest {
	/**
	 * A fresh folder for each test, so a subtitle file written by one test never sits beside the
	 * clip in another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private SphericalPlayerActivity screen;
	private SphericalVideoPlayer video;

	@Before
	public void chosen() throws Exception {
		// 600000 ms is ten minutes, the duration behind the bar's maximum and the "00:10:00" half
		// of the time text.
		TestVideos.choose(folder.getRoot(), 600000);
	}

	private void open() {
		// setup() takes the activity through create, start and resume, so any thread the screen
		// starts on resume is already running afterwards.
		screen = Robolectric.buildActivity(SphericalPlayerActivity.class).setup().get();
		video = screen.findViewById(R.id.spherical_video_player);
	}

	private static void play(long ms) {
		// Advances only the paused main looper's clock and runs messages due within ms; real
		// threads get no extra time from it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Matches live threads by class name, so the check needs no access to the player's nested
	 * RenderThread class.
	 */
	private static boolean renderThreadRunning() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().endsWith("SphericalVideoPlayer$RenderThread")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void theSurfaceStartsPlaybackAndBackReleasesThePlayer() throws Exception {
		// Granted before open(), so the permission is held when the activity is created.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		open();
		SeekBar bar = screen.findViewById(R.id.panorama_video_bar);
		assertEquals(600000, bar.getMax());
		assertEquals(View.VISIBLE, video.getVisibility());

		// The surface is handed to the player's listener directly, at 640x360.
		video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
		// Each round advances the looper 100 ms until the player reports a position above 0.
		TestVideos.waitFor(() -> {
			play(100);
			return video.getCurrent() > 0;
		});
		// 1500 more looper milliseconds puts the position at 1500 or later, which the check below
		// relies on.
		play(1500);
		// the polling thread's next message brings the bar and the time to the player's position
		TestVideos.waitFor(() -> bar.getProgress() == video.getCurrent());

		int position = video.getCurrent();
		assertTrue(position >= 1500);
		assertEquals(position, bar.getProgress());
		// Seconds come from integer division, e.g. position 1734 gives 1 and "00:00:01/ 00:10:00";
		// the pattern holds only under a minute.
		assertEquals(String.format("00:00:%02d/ 00:10:00", position / 1000),
				((TextView) screen.findViewById(R.id.panorama_play_time)).getText().toString());

		screen.onBackPressed();
		assertEquals(VideoSetting.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// After back, the player reads 0 and its render thread has ended.
		assertEquals(0, video.getCurrent());
		assertTrue(!renderThreadRunning());
	}

	@Test
	public void deniedStorageShowsItsToast() {
		open();

		// No permission was granted, so the next started activity is the permission request;
		// answer() returns DENIED as its result.
		TestVideos.answer(screen, Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);

		assertEquals("Access not granted for reading video file :(", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void srtCaptionForThePlaybackTimeShows() throws Exception {
		TestVideos.write(new File(folder.getRoot(), "clip.srt"), TestVideos.SRT);
		open();
		// Subtitles are loaded in the background, so seeking before subtitleTrack is set could
		// find no cues.
		TestVideos.waitFor(() -> screen.subtitleTrack != null);

		// 1500 ms falls inside the first SRT caption, 1,000 to 2,500 ms.
		video.seekTo(1500);
		play(200);

		TextView subtitle = screen.findViewById(R.id.smi_360);
		assertEquals("첫 자막", subtitle.getText().toString());
		assertEquals(View.VISIBLE, subtitle.getVisibility());
	}

	@Test
	public void smiPollingGoesOnPastTheLastCue() throws Exception {
		TestVideos.write(new File(folder.getRoot(), "clip.smi"), TestVideos.SMI);
		open();

		String[] shown = new String[2];
		int[] positions = { 5000, 8000 };
		for (int i = 0; i < positions.length; i++) {
			// the seek lands on the main looper before the polling thread reads the position
			video.seekTo(positions[i]);
			shadowOf(Looper.getMainLooper()).idle();
			// The real sleep gives the polling thread time to read the position and post; the next
			// idle delivers that post.
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idle();
			shown[i] = ((TextView) screen.findViewById(R.id.smi_360)).getText().toString();
		}

		// Checked after the loop, so the time reflects the last seek to 8000.
		assertEquals("00:00:08/ 00:10:00", ((TextView) screen.findViewById(R.id.panorama_play_time)).getText().toString());
		assertArrayEquals(new String[] { "셋째 대사", "\u00a0" }, shown);
	}

	@Test
	public void anSmiWithoutCuesLeavesTheTimeRunning() throws Exception {
		for (String smi : TestVideos.SMI_WITHOUT_CUES) {
			TestVideos.write(new File(folder.getRoot(), "clip.smi"), smi);
			// A new activity for each variant, so each reads its own clip.smi.
			open();

			video.seekTo(3000);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("00:00:03/ 00:10:00", ((TextView) screen.findViewById(R.id.panorama_play_time)).getText().toString());
		}
	}

	@Test
	public void onePollingThreadRunsWhileTheScreenIsShown() throws Exception {
		ActivityController<SphericalPlayerActivity> shown = Robolectric.buildActivity(SphericalPlayerActivity.class);

		// threadStartedBy fails unless exactly one new thread runs code of a
		// SphericalPlayerActivity nested class 100 ms after setup.
		Thread polling = TestVideos.threadStartedBy(SphericalPlayerActivity.class, shown::setup);
		shown.pause();
		// Pausing must end that thread within a second.
		polling.join(1000);
		assertFalse(polling.isAlive());

		polling = TestVideos.threadStartedBy(SphericalPlayerActivity.class, shown::resume);
		// resume starts a new polling thread; leave() then pauses, stops and destroys the screen,
		// which must end it too.
		TestVideos.leave(shown);
		polling.join(1000);
		assertFalse(polling.isAlive());
	}

	@Test
	public void afterFiveMinutesThePromptOpens() {
		open();

		// Five minutes, 300000 ms of looper time.
		play(5 * 60 * 1000);

		assertEquals(CFViewActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}
}
