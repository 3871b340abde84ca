/*
 * Exercises the zoom and view-mode screen: zoom buttons set one highlighted level, the view-mode
 * and aspect-ratio buttons decide whether the play button appears, and play starts the video view
 * and finishes this screen. Before each test the static screen width and a view mode of 2 are
 * stored and a new activity is built. As a result, every test begins from zoom level 2 on a
 * freshly created screen.
 */
package com.fentalor.vrplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.fentalor.config.AppSettings;
import com.fentalor.vrplayerFree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenZoomSettingTest {
	private ScreenZoomSetting screen;

	@Before
	public void open() {
		// Both values are stored before the activity is built; each call to open() leaves
		// zoomLevel at 2, as the first test shows by reopening after choosing 4.
		AppSettings.screenWidth = 1080;
		AppSettings.viewMode = 2;
		screen = Robolectric.buildActivity(ScreenZoomSetting.class).setup().get();
	}

	private void tap(int id) {
		screen.findViewById(id).performClick();
	}

	private int playVisibility() {
		return screen.findViewById(R.id.btn_play).getVisibility();
	}

	@Test
	public void zoomButtonsWriteTheLevelAndKeepOneHighlighted() {
		assertTrue(screen.findViewById(R.id.btn_zoom2).isSelected());

		tap(R.id.btn_zoom4);

		assertEquals(4, AppSettings.zoomLevel);
		int[] zooms = { R.id.btn_zoom1, R.id.btn_zoom2, R.id.btn_zoom3, R.id.btn_zoom4, R.id.btn_zoom5 };
		for (int zoom : zooms) {
			// Exactly one zoom button, the one tapped, is selected, and the other four are not.
			assertEquals(zoom == R.id.btn_zoom4, screen.findViewById(zoom).isSelected());
		}

		open();
		assertEquals(2, AppSettings.zoomLevel);
	}

	@Test
	public void rotateModeShowsPlayOnceARatioIsChosen() {
		// Mode 1 sets viewModeFlag and hides the cover over the ratio buttons, leaving them
		// clickable; play stays hidden until a ratio is picked.
		tap(R.id.view_layout1);
		assertEquals(1, AppSettings.viewMode);
		assertTrue(AppSettings.viewModeFlag);
		assertEquals(View.GONE, playVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.ratio_visigone).getVisibility());
		assertTrue(screen.findViewById(R.id.view_ratio2).isClickable());

		tap(R.id.view_ratio2);
		// view_ratio2 stores 4:3, about 1.3333, compared within 1e-6.
		assertEquals(4f / 3f, AppSettings.aspectRatio, 1e-6f);
		assertEquals(View.VISIBLE, playVisibility());

		tap(R.id.btn_play);
		assertEquals(GLVideoView.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void fixedModesShowPlayAndCoverTheRatios() {
		// Mode 2 clears viewModeFlag and shows the cover, so the ratio buttons can't be clicked,
		// and play appears at once; mode 3 also shows play but sets the flag.
		tap(R.id.view_layout2);
		assertEquals(2, AppSettings.viewMode);
		assertFalse(AppSettings.viewModeFlag);
		assertEquals(View.VISIBLE, playVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ratio_visigone).getVisibility());
		assertFalse(screen.findViewById(R.id.view_ratio1).isClickable());

		tap(R.id.view_layout3);
		assertEquals(3, AppSettings.viewMode);
		assertTrue(AppSettings.viewModeFlag);
		assertEquals(View.VISIBLE, playVisibility());
	}

	@Test
	public void aRatioBeforeAnyModeCountsButAFixedModeClearsIt() {
		// A ratio picked before any mode is kept, so choosing mode 1 afterwards shows play
		// straight away; passing through mode 2 discards it, and mode 1 then hides play until a
		// new ratio is chosen.
		tap(R.id.view_ratio7);
		assertEquals(16f / 9f, AppSettings.aspectRatio, 1e-6f);
		assertEquals(View.GONE, playVisibility());
		tap(R.id.view_layout1);
		assertEquals(View.VISIBLE, playVisibility());

		tap(R.id.view_layout2);
		tap(R.id.view_layout1);
		assertEquals(View.GONE, playVisibility());
	}
}
