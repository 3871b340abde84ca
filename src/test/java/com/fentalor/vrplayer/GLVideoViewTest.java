/*
 * Drives the GLVideoView activity under Robolectric with a chosen test video and checks what a
 * user sees. The cases cover the time label and seek bar during playback, the panels shown by
 * tapping the overlay, the subtitle position and font buttons with their saved preferences, the
 * stereo toggle, play and pause, and zoom visibility. They also cover the aspect ratio in the MVP
 * matrix and SMI and SRT captions on each eye's text. Playback time moves only as play advances
 * the main looper's clock; where a thread started by the activity has to act, the tests also sleep
 * in real time and then play again to run what it posted.
 */
package com.fentalor.vrplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentalor.config.AppSettings;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GLVideoViewTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ActivityController<GLVideoView> controller;
	private GLVideoView player;

	@Before
	public void chosen() throws Exception {
		// 600000 ms is the 00:10:00 total the time label shows; the static settings are reset
		// before every test because several tests below change them.
		TestVideos.choose(folder.getRoot(), 600000);
		AppSettings.viewMode = 1;
		AppSettings.viewModeFlag = true;
		AppSettings.zoomLevel = 2;
		AppSettings.aspectRatio = 16f / 9f;
		AppSettings.smiLeft = 60;
		AppSettings.smiRight = 60;
		AppSettings.smiTop = 0;
		AppSettings.smiFontSize = 6f;
	}

	private GLVideoView open() {
		controller = Robolectric.buildActivity(GLVideoView.class);
		player = controller.setup().get();
		return player;
	}

	private static void play(long ms) {
		// Moves the paused main looper's clock on by ms, running every task due in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void tap(int id) {
		player.findViewById(id).performClick();
	}

	private String time() {
		return ((TextView) player.findViewById(R.id.play_time)).getText().toString();
	}

	/** The subtitle text of one eye's panel of the overlay: 0 left, 1 right. */
	private TextView eyeText(int eye) {
		ViewGroup panel = (ViewGroup) ((ViewGroup) player.findViewById(R.id.overlay)).getChildAt(eye);
		// The text view sits at child index 2 of the left panel and 3 of the right.
		return (TextView) panel.getChildAt(2 + eye);
	}

	private int drawable(int id) {
		// The resource id the button's current drawable was loaded from.
		return shadowOf(((ImageButton) player.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void playsAndAtFiveMinutesOpensThePromptAndReleasesThePlayer() {
		open();
		play(1500);
		// 1500 ms shows as 00:00:01, in whole seconds.
		assertEquals("00:00:01/ 00:10:00", time());
		SeekBar bar = player.findViewById(R.id.video_bar);
		// The bar ends at 300000 ms, five minutes, half the video's length; progress may drift by
		// 20 ms.
		assertEquals(300000, bar.getMax());
		assertEquals(1500, bar.getProgress(), 20);

		// Crossing the five-minute mark starts CFViewActivity and finishes this one; after that
		// the label reads zero for both times.
		play(5 * 60 * 1000);
		assertEquals(CFViewActivity.class.getName(),
				shadowOf(player).getNextStartedActivity().getComponent().getClassName());
		assertTrue(player.isFinishing());
		play(100);
		assertEquals("00:00:00/ 00:00:00", time());
	}

	@Test
	public void tapsOnTheOverlayShowAndHideThePanels() {
		open();
		int[] panels = { R.id.button_group, R.id.controll_top, R.id.controll_bottom };

		// Each tap on the overlay flips all three panels together, first to visible, then to gone.
		tap(R.id.overlay);
		for (int panel : panels) {
			assertEquals(View.VISIBLE, player.findViewById(panel).getVisibility());
		}
		tap(R.id.overlay);
		for (int panel : panels) {
			assertEquals(View.GONE, player.findViewById(panel).getVisibility());
		}
	}

	@Test
	public void subtitlePositionButtonsMoveSaveAndStopAtTheLimits() {
		open();
		SharedPreferences saved = player.getSharedPreferences("VR", 0);

		tap(R.id.left_left);
		// One tap on left_left moves the left offset from 60 to 80; the left eye's text shows it
		// as right padding, and the right offset shows as the right eye's left padding.
		assertEquals(80, AppSettings.smiLeft);
		assertEquals(80, saved.getInt("SMI_LEFT", 0));
		assertEquals(80, eyeText(0).getPaddingRight());
		tap(R.id.right_right);
		tap(R.id.right_right);
		tap(R.id.right_left);
		assertEquals(80, AppSettings.smiRight);
		assertEquals(80, saved.getInt("SMI_RIGHT", 0));
		assertEquals(80, eyeText(1).getPaddingLeft());

		tap(R.id.btn_smi_top);
		// The top offset starts at 0, its upper limit, so raising it only shows the toast.
		assertEquals("더 이상 올릴 수 없습니다.", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 14; i++) {
			tap(R.id.btn_smi_bottom);
		}
		// Each lowering step is 20, so 14 taps take 0 to -280, the lower limit; a 15th tap leaves
		// it there and shows the other toast.
		assertEquals(-280, saved.getInt("SMI_TOP", 0));
		assertEquals(-280, eyeText(0).getPaddingBottom());
		tap(R.id.btn_smi_bottom);
		assertEquals(-280, AppSettings.smiTop);
		assertEquals("더 이상 내릴 수 없습니다.", ShadowToast.getTextOfLatestToast());
		tap(R.id.btn_replace);
		// The default of -1 tells a missing key apart from the reset value 0.
		assertEquals(0, saved.getInt("SMI_TOP", -1));
	}

	@Test
	public void fontButtonsResizeAndSave() {
		open();

		tap(R.id.font_up);
		tap(R.id.font_up);
		tap(R.id.font_down);

		// Font steps are 1: 6 + 1 + 1 - 1 = 7.
		assertEquals(7f, AppSettings.smiFontSize, 0f);
		assertEquals(7f, player.getSharedPreferences("VR", 0).getFloat("SMI_FONTSIZE", 0f), 0f);
		assertEquals(7f, eyeText(0).getTextSize(), 0f);
	}

	@Test
	public void vrToggleFlipsStereoAndItsIcon() {
		open();
		// Stereo is on at start, with option_normal as the icon.
		assertEquals(R.drawable.option_normal, drawable(R.id.vrmode));

		tap(R.id.vrmode);
		// Leaving stereo shows the centre text and hides the per-eye text; tapping again reverses
		// both.
		assertFalse(player.stereoEnabled);
		assertEquals(R.drawable.option_vr, drawable(R.id.vrmode));
		assertEquals(View.VISIBLE, player.findViewById(R.id.smi_center).getVisibility());
		assertEquals(View.GONE, eyeText(0).getVisibility());
		tap(R.id.vrmode);
		assertTrue(player.stereoEnabled);
		assertEquals(R.drawable.option_normal, drawable(R.id.vrmode));
		assertEquals(View.GONE, player.findViewById(R.id.smi_center).getVisibility());
		assertEquals(View.VISIBLE, eyeText(0).getVisibility());
	}

	@Test
	public void playPauseResumesWhereItStopped() {
		open();
		play(1000);

		// Paused at 1000 ms, the label still reads 00:00:01 after 3.1 s more; after resuming, 1000
		// + 1500 = 2500 ms shows as 00:00:02.
		tap(R.id.play_pause);
		assertEquals(R.drawable.option_btn_play, drawable(R.id.play_pause));
		play(100);
		assertEquals("00:00:01/ 00:10:00", time());
		play(3000);
		assertEquals("00:00:01/ 00:10:00", time());

		tap(R.id.play_pause);
		assertEquals(R.drawable.option_btn_pause, drawable(R.id.play_pause));
		play(1500);
		assertEquals("00:00:02/ 00:10:00", time());
	}

	@Test
	public void zoomShowsOnlyWhereTheCameraDistanceMatters() {
		// Zoom shows with viewModeFlag true and hides when it is false; each call to open builds a
		// new activity.
		assertEquals(View.VISIBLE, open().findViewById(R.id.zoom).getVisibility());

		AppSettings.viewModeFlag = false;
		assertEquals(View.GONE, open().findViewById(R.id.zoom).getVisibility());
	}

	@Test
	public void ratioButtonsRebuildTheScreenScale() {
		open();
		play(100);
		// The y scale is 2 divided by the aspect ratio: 2 / (16/9) = 1.125, and after 4:3, 2 /
		// (4/3) = 1.5, while x stays 2.
		assertEquals(2f, player.mvpMatrix[0], 1e-4f);
		assertEquals(2f / (16f / 9f), player.mvpMatrix[5], 1e-4f);

		tap(R.id.ratio_tv_4_3);
		play(100);
		assertEquals(4f / 3f, AppSettings.aspectRatio, 1e-6f);
		assertEquals(2f, player.mvpMatrix[0], 1e-4f);
		assertEquals(1.5f, player.mvpMatrix[5], 1e-4f);
	}

	@Test
	public void smiCueForThePlaybackTimeShowsOnTheOverlay() throws Exception {
		TestVideos.write(new File(folder.getRoot(), "clip.smi"), TestVideos.SMI);
		open();
		SeekBar bar = player.findViewById(R.id.video_bar);

		// Seeks to 4000 ms as if by the user; the cue for that time must reach both eyes.
		player.onProgressChanged(bar, 4000, true);
		play(100);
		Thread.sleep(1000);
		play(100);

		assertEquals("둘째대사", eyeText(0).getText().toString());
		assertEquals("둘째대사", eyeText(1).getText().toString());
		assertEquals(View.VISIBLE, eyeText(0).getVisibility());

		// the cues come back after the player has been left and shown again
		controller.pause().stop().restart().start().resume();
		player.onProgressChanged(bar, 1000, true);
		play(100);
		Thread.sleep(1000);
		play(100);
		assertEquals("첫 대사", eyeText(0).getText().toString());
	}

	@Test
	public void theSmiPollingEndsWithThePlayer() throws Exception {
		TestVideos.write(new File(folder.getRoot(), "clip.smi"), TestVideos.SMI);

		// Captures the thread the activity starts while opening, then leaves the activity; that
		// thread must end within a second.
		Thread polling = TestVideos.threadStartedBy(GLVideoView.class, this::open);
		TestVideos.leave(controller);

		polling.join(1000);
		assertFalse(polling.isAlive());
	}

	@Test
	public void anSmiWithoutCuesLeavesThePlayerRunning() throws Exception {
		// For each SMI without cues, playback must still reach 00:00:01.
		for (String smi : TestVideos.SMI_WITHOUT_CUES) {
			TestVideos.write(new File(folder.getRoot(), "clip.smi"), smi);
			open();

			play(1500);
			Thread.sleep(1000);
			play(100);
			assertEquals("00:00:01/ 00:10:00", time());
		}
	}

	@Test
	public void anSmiOfOneSyncShowsItsCue() throws Exception {
		// An SMI with a single SYNC at 0 must still show its cue.
		TestVideos.write(new File(folder.getRoot(), "clip.smi"), "<SYNC Start=0><P Class=KRCC>하나뿐인 대사\n");
		open();

		play(100);
		Thread.sleep(1000);
		play(100);

		assertEquals("하나뿐인 대사", eyeText(0).getText().toString());
	}

	@Test
	public void srtCaptionForThePlaybackTimeShowsOnTheOverlay() throws Exception {
		TestVideos.write(new File(folder.getRoot(), "clip.srt"), TestVideos.SRT);
		open();
		// Waits until the SRT track is loaded before seeking, so there are captions to look up.
		TestVideos.waitFor(() -> player.subtitleTrack != null);

		player.onProgressChanged((SeekBar) player.findViewById(R.id.video_bar), 4200, true);
		play(200);

		assertEquals("둘째 자막", eyeText(0).getText().toString());
		assertEquals(View.VISIBLE, eyeText(0).getVisibility());

		// In normal mode the caption is in the centre text, which hides once the caption ends.
		tap(R.id.vrmode);
		TextView centre = player.findViewById(R.id.smi_center);
		play(200);
		assertEquals("둘째 자막", centre.getText().toString());
		assertEquals(View.VISIBLE, centre.getVisibility());
		player.onProgressChanged((SeekBar) player.findViewById(R.id.video_bar), 6000, true);
		play(200);
		assertEquals(View.GONE, centre.getVisibility());
	}

	@Test
	public void leavingPausesThePlayerAndComingBackRefreshesTheCaptions() throws Exception {
		TestVideos.write(new File(folder.getRoot(), "clip.srt"), TestVideos.SRT);
		open();
		TestVideos.waitFor(() -> player.subtitleTrack != null);
		play(1000);

		// While paused the label stays at 00:00:01 though the clock moves on by 2 s; after resume,
		// a seek to 4200 ms still brings up the second caption.
		controller.pause();
		play(2000);
		assertEquals("00:00:01/ 00:10:00", time());

		controller.resume();
		player.onProgressChanged((SeekBar) player.findViewById(R.id.video_bar), 4200, true);
		play(200);
		assertEquals("둘째 자막", eyeText(0).getText().toString());
	}
}
