package com.fentalor.util;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fentalor.config.AppSettings;

/**
 * Sizes in the layouts are given for a screen whose short side is 1080 pixels.
 */
public class DisplayUtils {

	/** A size given for the 1080-pixel short side, in pixels on this screen. */
	public static float scale(float value) {
		return value * AppSettings.screenWidth / 1080;
	}

	public static FrameLayout.LayoutParams createFrameParams(int width, int height) {
		return new FrameLayout.LayoutParams(width, height);
	}

	public static LinearLayout.LayoutParams createLinearParams(int width, int height) {
		return new LinearLayout.LayoutParams(width, height);
	}
}
