/*
 * Robolectric tests of VideoSinggle, which plays the chosen clip in a VideoView and shows SMI or
 * SRT subtitles in smi1. The tests check the five-minute prompt and that back cancels it, cue
 * choice by playback time, captions hiding after their end, and updates stopping once the screen
 * is left. subtitleAt seeks the VideoView, sleeps a real second for background polling, then
 * advances the main looper 200 ms so the posted text lands before it is read.
 */
package com.fentalor.vrplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.fentalor.vrplayerFree.R;

import java.io.File;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoSinggleTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Kept so leave() can drive pause, stop and destroy on the same activity.
	 */
	private ActivityController<VideoSinggle> controller;
	private VideoSinggle player;

	private VideoSinggle open() throws Exception {
		// The clip is chosen into AppSettings before the activity is built.
		TestVideos.choose(folder.getRoot(), 600000);
		controller = Robolectric.buildActivity(VideoSinggle.class);
		player = controller.setup().get();
		return player;
	}

	private String subtitleAt(int ms) throws Exception {
		((VideoView) player.findViewById(R.id.video1)).seekTo(ms);
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		return ((TextView) player.findViewById(R.id.smi1)).getText().toString();
	}

	@Test
	public void playsTheChosenVideoAndOpensThePromptAfterFiveMinutes() throws Exception {
		// Calls choose directly to keep the returned path for the check below.
		String path = TestVideos.choose(folder.getRoot(), 600000);
		player = Robolectric.buildActivity(VideoSinggle.class).setup().get();

		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video1));
		assertEquals(path, video.getVideoPath());
		// START means the activity called start() on the view.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		assertEquals(CFViewActivity.class.getName(),
				shadowOf(player).getNextStartedActivity().getComponent().getClassName());
		assertTrue(player.isFinishing());
	}

	@Test
	public void backCancelsThePrompt() throws Exception {
		open().onBackPressed();

		assertEquals(VideoSetting.class.getName(),
				shadowOf(player).getNextStartedActivity().getComponent().getClassName());
		// Six looper minutes, past the five-minute mark, start nothing after back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
		assertNull(shadowOf(player).getNextStartedActivity());
	}

	@Test
	public void smiCueForThePlaybackTime() throws Exception {
		TestVideos.write(new File(folder.getRoot(), "clip.smi"), TestVideos.SMI);
		open();

		assertEquals("첫 대사", subtitleAt(1000));
		// 4000 falls in the cue from 3000, whose text spans two lines; the expected text has the
		// line break dropped.
		assertEquals("둘째대사", subtitleAt(4000));
		assertEquals("셋째 대사", subtitleAt(5000));
		// Before the first cue the first cue stands; past the last text cue the closing &nbsp;.
		assertEquals("첫 대사", subtitleAt(500));
		assertEquals("\u00a0", subtitleAt(8000));
	}

	@Test
	public void anSmiWithoutCuesLeavesTheVideoPlaying() throws Exception {
		for (String smi : TestVideos.SMI_WITHOUT_CUES) {
			TestVideos.write(new File(folder.getRoot(), "clip.smi"), smi);
			open();

			// An empty string means no cue text was set, while the rest of the screen runs on.
			assertEquals("", subtitleAt(4000));
		}
	}

	@Test
	public void leavingStopsTheSubtitleUpdates() throws Exception {
		TestVideos.write(new File(folder.getRoot(), "clip.smi"), TestVideos.SMI);
		TestVideos.write(new File(folder.getRoot(), "clip.srt"), TestVideos.SRT);
		open();
		// Waits for background parsing, so leave() comes after the subtitles exist.
		TestVideos.waitFor(() -> player.subtitles != null);

		TestVideos.leave(controller);
		((TextView) player.findViewById(R.id.smi1)).setText("");
		assertEquals("", subtitleAt(1500));
	}

	@Test
	public void srtCaptionShowsForItsTimeAndHidesAfterItsEnd() throws Exception {
		TestVideos.write(new File(folder.getRoot(), "clip.srt"), TestVideos.SRT);
		open();
		TestVideos.waitFor(() -> player.subtitles != null);
		TextView subtitle = player.findViewById(R.id.smi1);
		VideoView video = player.findViewById(R.id.video1);

		// 1500 ms is inside the first caption, 1,000 to 2,500 ms.
		video.seekTo(1500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("첫 자막", subtitle.getText().toString());
		assertEquals(View.VISIBLE, subtitle.getVisibility());

		// 3000 ms is past the first caption's end and before the second's 4,000 ms start, so the
		// view is hidden.
		video.seekTo(3000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.INVISIBLE, subtitle.getVisibility());
	}
}
