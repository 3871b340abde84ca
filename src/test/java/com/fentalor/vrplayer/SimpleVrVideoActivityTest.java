/*
 * Runs the VR video player on a chosen file in a temporary folder. It checks playback timing, the
 * seek bar and time text, tap to pause, SRT and SMI captions, that updates stop once the activity
 * is left, and the toast for an unreadable file. Time is driven by advancing the main looper
 * clock, and some checks also sleep the test thread for a second before draining the looper.
 * open() waits until the seek bar's maximum matches the 600000 ms duration, so each test begins
 * once the player has reported its length.
 */
package com.fentalor.vrplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentalor.vrplayerFree.R;
import com.google.vr.sdk.widgets.video.VrVideoView;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SimpleVrVideoActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Kept so a test can drive the activity's later lifecycle steps after setup.
	 */
	private ActivityController<SimpleVrVideoActivity> controller;
	private SimpleVrVideoActivity player;
	private VrVideoView video;

	private void open() throws Exception {
		controller = Robolectric.buildActivity(SimpleVrVideoActivity.class);
		player = controller.setup().get();
		video = player.findViewById(R.id.video_view);
		SeekBar bar = player.findViewById(R.id.video_bar);
		// A maximum of 600000 shows the ten-minute duration has reached the seek bar.
		TestVideos.waitFor(() -> bar.getMax() == 600000);
	}

	private static void play(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void playsTheVideoAndTheSeekBarAndTimeFollow() throws Exception {
		TestVideos.choose(folder.getRoot(), 600000);
		open();

		long start = video.getCurrentPosition();
		play(2000);
		// Advancing the looper by 2000 ms moves the playback position by exactly 2000.
		assertEquals(start + 2000, video.getCurrentPosition());

		video.seekTo(61000);
		play(500);
		// After seeking to 61000 and 500 ms of play, progress is 61500 within 20 ms, and the time
		// text reads one minute one second of ten minutes.
		assertEquals(61500, ((SeekBar) player.findViewById(R.id.video_bar)).getProgress(), 20);
		assertEquals("00:01:01/ 00:10:00", ((TextView) player.findViewById(R.id.play_time)).getText().toString());

		// Five more minutes of play leads the player to start the purchase prompt and finish.
		play(5 * 60 * 1000);
		assertEquals(CFViewActivity.class.getName(),
				shadowOf(player).getNextStartedActivity().getComponent().getClassName());
		assertTrue(player.isFinishing());
	}

	@Test
	public void aTapPausesAndASecondOnePlays() throws Exception {
		TestVideos.choose(folder.getRoot(), 600000);
		open();
		play(1000);

		video.performClick();
		long paused = video.getCurrentPosition();
		play(1000);
		assertEquals(paused, video.getCurrentPosition());

		video.performClick();
		play(1000);
		// After resuming, at least 900 of the 1000 ms must count toward the position.
		assertTrue(video.getCurrentPosition() >= paused + 900);
	}

	@Test
	public void srtCaptionsShowOnTheOverlay() throws Exception {
		TestVideos.choose(folder.getRoot(), 600000);
		TestVideos.write(new File(folder.getRoot(), "clip.srt"), TestVideos.SRT);
		open();
		// Waits until player.subtitles is set before seeking, so the caption lookup has cues to
		// use.
		TestVideos.waitFor(() -> player.subtitles != null);

		video.seekTo(1500);
		play(200);

		// The overlay's first child is the left-eye group, and its third child holds the caption.
		ViewGroup leftEye = (ViewGroup) ((ViewGroup) player.findViewById(R.id.overlay)).getChildAt(0);
		TextView caption = (TextView) leftEye.getChildAt(2);
		assertEquals("첫 자막", caption.getText().toString());
		assertEquals(View.VISIBLE, caption.getVisibility());
	}

	@Test
	public void smiCueForThePlaybackTimeShows() throws Exception {
		TestVideos.choose(folder.getRoot(), 600000);
		TestVideos.write(new File(folder.getRoot(), "clip.smi"), TestVideos.SMI);
		open();
		// paused, so each cue is read at the very time sought
		video.performClick();
		TextView subtitle = player.findViewById(R.id.smi_text);

		String[] shown = new String[2];
		int[] positions = { 5000, 8000 };
		for (int i = 0; i < positions.length; i++) {
			video.seekTo(positions[i]);
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idle();
			shown[i] = subtitle.getText().toString();
		}

		// At 5000 ms the cue's text shows; at 8000 ms the text is a lone non-breaking space.
		assertArrayEquals(new String[] { "셋째 대사", "\u00a0" }, shown);
	}

	@Test
	public void anSmiWithoutCuesLeavesTheVideoPlaying() throws Exception {
		TestVideos.choose(folder.getRoot(), 600000);
		// Each SMI variant without cues is written in turn and a new player is opened; every one
		// must leave the subtitle empty while the time reaches one second.
		for (String smi : TestVideos.SMI_WITHOUT_CUES) {
			TestVideos.write(new File(folder.getRoot(), "clip.smi"), smi);
			open();

			play(1000);
			Thread.sleep(1000);
			play(100);
			assertEquals("", ((TextView) player.findViewById(R.id.smi_text)).getText().toString());
			assertEquals("00:00:01/ 00:10:00", ((TextView) player.findViewById(R.id.play_time)).getText().toString());
		}
	}

	@Test
	public void leavingStopsTheSubtitleUpdates() throws Exception {
		TestVideos.choose(folder.getRoot(), 600000);
		TestVideos.write(new File(folder.getRoot(), "clip.smi"), TestVideos.SMI);
		TestVideos.write(new File(folder.getRoot(), "clip.srt"), TestVideos.SRT);
		open();
		TestVideos.waitFor(() -> player.subtitles != null);

		// After leaving, the blanked time text stays blank through a second of real time and 200
		// ms of looper time, so no update runs any more.
		TestVideos.leave(controller);
		TextView time = player.findViewById(R.id.play_time);
		time.setText("");
		Thread.sleep(1000);
		play(200);
		assertEquals("", time.getText().toString());
	}

	@Test
	public void anUnreadableVideoShowsItsToast() throws Exception {
		String path = TestVideos.choose(folder.getRoot(), 600000);
		// Registering an IOException for this path makes the shadow media player fail when that
		// source is set.
		ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("unreadable"));

		player = Robolectric.buildActivity(SimpleVrVideoActivity.class).setup().get();

		// Waits until the error toast has been shown.
		TestVideos.waitFor(() -> "Error opening file. ".equals(ShadowToast.getTextOfLatestToast()));
	}
}
