package com.fentalor.config;

/**
 * Values that the screens hand on to each other. MainActivity fills the display metrics and the
 * saved subtitle settings; each screen writes its choice here for the next one to read.
 */
public class AppSettings {
	public static int densityDpi;
	public static float density;
	/** The shorter side of the screen in pixels. */
	public static int screenWidth;
	/** The longer side of the screen in pixels. */
	public static int screenHeight;

	// Subtitle offsets and size, saved in the "VR" preferences.
	public static int smiLeft = 60;
	public static int smiRight = 60;
	public static int smiTop = 0;
	public static float smiFontSize = 6.0f;

	public static String videoPath;
	public static String videoTitle;

	/** 0 normal or 1 VR in ModeSelect; then 1, 2 or 3 for the player. */
	public static int viewMode;
	public static boolean viewModeFlag;
	public static int zoomLevel = 2;
	public static float aspectRatio = 16f / 9f;

	/** 0 srt, 1 ass. */
	public static int subtitleFormat;
	public static boolean useDefaultMode = true;

	public static int controlMode;
	public static int mediaOrientation;
}
