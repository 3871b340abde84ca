/*
 * Robolectric tests of the ModeSelect choice between normal and VR and of the VideoSetting buttons
 * that follow it. The tests share state through AppSettings static fields, which @Before resets,
 * and each button is expected to set viewMode: 0 after the normal choice, then 1 for single, 2 for
 * side-by-side and 3 for over-under. settingAfterChoosing clicks a ModeSelect image and checks
 * that the screen opens VideoSetting and finishes. It then builds a new VideoSetting, which the
 * tests expect to show the group for that choice.
 */
package com.fentalor.vrplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fentalor.config.AppSettings;
import com.fentalor.vrplayerFree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Picking normal or VR in ModeSelect, and the routes of VideoSetting that follow. */
@RunWith(RobolectricTestRunner.class)
public class VideoSettingTest {

	@Before
	public void chosenVideo() {
		// Static fields survive between tests, so every value the screens read is set again here.
		AppSettings.screenWidth = 1080;
		AppSettings.videoPath = "/sdcard/Movies/clip.mp4";
		AppSettings.videoTitle = "clip.mp4";
		// Starts true; the panorama test sets it false to reach the other player.
		AppSettings.useDefaultMode = true;
	}

	private static String started(Activity activity) {
		// getNextStartedActivity takes the next intent off the shadow's queue, so two calls on one
		// activity see two different starts.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	private static VideoSetting settingAfterChoosing(int button) {
		ModeSelect modes = Robolectric.buildActivity(ModeSelect.class).setup().get();
		modes.findViewById(button).performClick();
		assertEquals(VideoSetting.class.getName(), started(modes));
		assertTrue(modes.isFinishing());
		// The intent ModeSelect started is not delivered; a new VideoSetting is built, which
		// depends on static state alone.
		return Robolectric.buildActivity(VideoSetting.class).setup().get();
	}

	@Test
	public void normalChoiceShowsSingleAndPanorama() {
		VideoSetting setting = settingAfterChoosing(R.id.img_normals);

		assertEquals(0, AppSettings.viewMode);
		assertEquals("clip.mp4", ((TextView) setting.findViewById(R.id.video_title)).getText().toString());
		assertEquals(View.VISIBLE, setting.findViewById(R.id.normals_group).getVisibility());
		assertEquals(View.GONE, setting.findViewById(R.id.vr_group).getVisibility());

		setting.findViewById(R.id.btn_single).performClick();
		// btn_single moves viewMode from 0 to 1 before starting VideoSinggle.
		assertEquals(1, AppSettings.viewMode);
		assertEquals(VideoSinggle.class.getName(), started(setting));
		assertTrue(setting.isFinishing());
	}

	@Test
	public void vrChoiceShowsSideBySideAndOverUnder() {
		VideoSetting setting = settingAfterChoosing(R.id.img_vr);

		assertEquals(View.VISIBLE, setting.findViewById(R.id.vr_group).getVisibility());
		assertEquals(View.GONE, setting.findViewById(R.id.normals_group).getVisibility());
		setting.findViewById(R.id.btn_sbs).performClick();
		assertEquals(2, AppSettings.viewMode);
		assertEquals(ScreenZoomSetting.class.getName(), started(setting));

		// The over-under button is tried on a screen freshly reached through the VR choice.
		setting = settingAfterChoosing(R.id.img_vr);
		setting.findViewById(R.id.btn_overunder).performClick();
		assertEquals(3, AppSettings.viewMode);
		assertEquals(ScreenZoomSetting.class.getName(), started(setting));
	}

	@Test
	public void panoramaOpensTheDefaultOrTheSphericalPlayerAndStays() {
		VideoSetting setting = settingAfterChoosing(R.id.img_normals);
		setting.findViewById(R.id.btn_panorama).performClick();
		assertEquals(SimpleVrVideoActivity.class.getName(), started(setting));
		// Panorama leaves VideoSetting open, so the same screen takes a second click below.
		assertFalse(setting.isFinishing());

		AppSettings.useDefaultMode = false;
		setting.findViewById(R.id.btn_panorama).performClick();
		// With useDefaultMode false the same button opens SphericalPlayerActivity instead of
		// SimpleVrVideoActivity.
		assertEquals(SphericalPlayerActivity.class.getName(), started(setting));
	}

	@Test
	public void homeAndBackLeadToTheirScreens() {
		VideoSetting setting = settingAfterChoosing(R.id.img_normals);
		setting.findViewById(R.id.home_btn).performClick();
		assertEquals(VR_Player.class.getName(), started(setting));

		// Back is tried on a screen built without a fresh ModeSelect choice.
		setting = Robolectric.buildActivity(VideoSetting.class).setup().get();
		setting.findViewById(R.id.back_btn).performClick();
		assertEquals(ModeSelect.class.getName(), started(setting));

		ModeSelect modes = Robolectric.buildActivity(ModeSelect.class).setup().get();
		// Back from ModeSelect goes further back, to SelectVideo.
		modes.onBackPressed();
		assertEquals(SelectVideo.class.getName(), started(modes));
	}
}
