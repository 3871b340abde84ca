/*
 * Plays a video on a stereo GVR surface and shows subtitles taken from .smi, .srt or .ass files
 * that share the video's base path, with on-screen controls for zoom, subtitle placement, font
 * size, aspect ratio and playback. onCreate runs bindViews, which wires the views and then
 * loadSubtitleFile. That method parses an smi file at once into a start-ordered cue list and hands
 * srt or ass files to a background task that fills subtitleTrack. When the GL surface exists,
 * onSurfaceCreated builds the shader programs and starts the VideoPlayer; onNewFrame and onDrawEye
 * then build the matrices and draw each eye. onDrawEye also writes currentCueIndex, currentTimeMs
 * and durationMs on the renderer thread, and two main-thread loops read them: messageHandler every
 * 300 ms for smi cues, and progressRunnable every 100 ms for srt or ass captions.
 */
package com.fentalor.vrplayer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalor.View.CardboardOverlayView;
import com.fentalor.Video.VideoGeometry;
import com.fentalor.Video.VideoPlayer;
import com.fentalor.util.DisplayUtils;
import com.fentalor.encoding.EncodingDetector;
import com.fentalor.model.FileRecord;
import com.fentalor.config.AppSettings;
import com.fentalor.subtitle.AssParser;
import com.fentalor.subtitle.SrtParser;
import com.fentalor.subtitle.SubtitleEntry;
import com.fentalor.subtitle.SubtitleTrack;
import com.fentalor.vrplayerFree.R;
import com.google.vr.sdk.base.Eye;
import com.google.vr.sdk.base.GvrActivity;
import com.google.vr.sdk.base.GvrView;
import com.google.vr.sdk.base.HeadTransform;
import com.google.vr.sdk.base.Viewport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;

/**
 * The activity is its own click listener, seek-bar listener and stereo renderer, so every button
 * id goes through onClick and the GVR callbacks arrive at this same instance.
 */
public class GLVideoView extends GvrActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
		GvrView.StereoRenderer {

	private static final String TAG = "GLVideoView";

	private Vibrator vibrator;
	private CardboardOverlayView overlayView;

	/**
	 * The fourth component is 1, so multiplyMV applies the translation part of modelViewMatrix;
	 * onDrawEye turns this point into lightPosEyeSpace for each eye.
	 */
	private static final float[] lightPosition = new float[] { 0.0f, 2.0f, 0.0f,
			1.0f };

	/**
	 * Set only by updateCubePosition, which translates it to cameraPosition.
	 */
	private float[] cubeModelMatrix;
	/**
	 * Rebuilt as a look-at matrix by onNewFrame each frame, and overwritten with a scale-and-push
	 * matrix in onDrawEye when viewMode is 2.
	 */
	private float[] viewMatrix;
	/**
	 * Eye view times viewMatrix, recomputed for each eye before any product that depends on it.
	 */
	private float[] modelViewMatrix;
	private float[] unusedMatrix;
	private float[] modelViewProjection;
	/**
	 * Scratch product shared by the matrix steps in onDrawEye; it holds no value between eyes.
	 */
	private float[] tempModelView;

	/**
	 * Translated up by floorOffsetY in onSurfaceCreated.
	 */
	private float[] floorModelMatrix;
	/**
	 * The cube's translation; updateCubePosition reads all three components.
	 */
	private float[] cameraPosition;
	private float[] eyeLightBuffer;

	/**
	 * Created in onSurfaceCreated on the renderer thread, so it stays null until the GL surface
	 * exists; the lifecycle methods check for null before using it.
	 */
	private VideoPlayer videoPlayer;
	/**
	 * Holds the most recently started SubtitleLoadTask, which onPause cancels.
	 */
	private SubtitleLoadTask loadTask;
	/**
	 * True only between the start and the end of a touch on the seek bar.
	 */
	private boolean userSeeking;
	/**
	 * Static, so it keeps its value across instances of this activity. The zoom buttons move it in
	 * steps of 1 and onNewFrame clamps it to the range 1 to 5, so the starting 0.01 becomes 1 on
	 * the first frame.
	 */
	private static float CAMERA_Z = 0.01f;
	/**
	 * The three subtitle candidates share the video's base path; loadSubtitleFile builds them and
	 * checks which ones exist.
	 */
	private File smiFile;
	private File srtFile;
	private File assFile;
	/**
	 * Step buttons for camera zoom, the left and right subtitle offsets, and font size; all of
	 * them route to onClick.
	 */
	private ImageButton zoomUp, zoomDown, leftUp, leftDown, rightUp,
			rightDown, fontUp, fontDown;
	/**
	 * Switches between stereo and single-view rendering; its icon shows the mode the next press
	 * will switch to.
	 */
	private ImageButton vrMode;
	private GvrView gvrView;

	private LinearLayout buttongroup, controllTop, controllBottom,
			fontPositionUpDown;
	/**
	 * Subtitle view for single-view mode. In stereo mode overlayView shows the text and this view
	 * is hidden.
	 */
	private TextView smiCenter;
	private LinearLayout mediaControllerGroup;
	private SeekBar videoSeekBar;
	private TextView playTime;
	private ImageButton play_pause;
	private ImageButton btn_replace;

	// Binary search for the cue whose time range contains timeInMillis.
	private int findSubtitleIndex(long timeInMillis) {
		// Each entry's getSize() is its start time, and entry i covers from its own start up to
		// the start of entry i + 1. That is why high stops at size - 2: i + 1 must stay in range.
		// Example with starts 0, 1000, 2500 and a time of 1200: the first probe at 0 moves low to
		// 1, and the second finds 1000 <= 1200 < 2500 and returns 1. A time at or past the last
		// start gives the last entry; a time before the first, or an empty list, gives 0.
		int low = 0;
		int high = subtitleEntries.size() - 2;
		// The search assumes cue starts ascend; the smi loader appends cues in file order and does
		// not sort them.
		while (low <= high) {
			int subtitleIndex = (low + high) / 2;
			if (subtitleEntries.get(subtitleIndex).getSize() <= timeInMillis
					&& timeInMillis < subtitleEntries.get(subtitleIndex + 1)
							.getSize()) {
				return subtitleIndex;
			} else if (timeInMillis >= subtitleEntries.get(subtitleIndex + 1)
					.getSize()) {
				low = subtitleIndex + 1;
			} else {
				high = subtitleIndex - 1;
			}
		}
		if (!subtitleEntries.isEmpty() && timeInMillis >= subtitleEntries.get(subtitleEntries.size() - 1).getSize())
			return subtitleEntries.size() - 1;
		return 0;
	}

	/**
	 * Called once from onCreate after setContentView, since every findViewById here depends on
	 * that layout. It sets this activity as the GVR renderer, allocates the matrices, and sizes
	 * and wires each control. loadSubtitleFile is called last because it changes the visibility of
	 * fontPosition and fontSize, which must already be bound.
	 */
	private void bindViews() {
		gvrView = (GvrView) findViewById(R.id.cardboard_view);
		// Asks for 8-bit RGBA with a 16-bit depth buffer and an 8-bit stencil; onDrawEye enables
		// depth testing and clears the depth buffer, so depth bits are required.
		gvrView.setEGLConfigChooser(8, 8, 8, 8, 16, 8);
		gvrView.setRenderer(this);
		gvrView.setSettingsButtonEnabled(false);
		// Starts in stereo, matching the initial value of stereoEnabled and the option_normal icon
		// set below.
		gvrView.setStereoModeEnabled(true);
		gvrView.setTransitionViewEnabled(false); 
		// Registers the view with GvrActivity so that its lifecycle follows this activity's.
		setGvrView(gvrView);

		cubeModelMatrix = new float[16];
		viewMatrix = new float[16];
		modelViewMatrix = new float[16];
		modelViewProjection = new float[16];
		tempModelView = new float[16];
		floorModelMatrix = new float[16];
		// Places the cube 3.5 units along negative z once updateCubePosition runs.
		cameraPosition = new float[] { 0f, 0f, -3.5f };
		eyeLightBuffer = new float[4];
		unusedMatrix = new float[16];
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		
		overlayView = (CardboardOverlayView) findViewById(R.id.overlay);
		overlayView.setOnClickListener(this);
		smiCenter = (TextView)findViewById(R.id.smi_center);
		// The size is read in dip from the saved setting; font_up and font_down later change that
		// setting and reset the overlay's text sizes.
		smiCenter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppSettings.smiFontSize);
		smiCenter.setTypeface(smiCenter.getTypeface(),Typeface.BOLD);
		smiCenter.setTextColor(Color.WHITE);  
	  
		mvpMatrix = new float[16];
		buttongroup = (LinearLayout) findViewById(R.id.button_group);
		FrameLayout.LayoutParams buttonGroupParams = DisplayUtils
				.createFrameParams(ViewGroup.LayoutParams.MATCH_PARENT,
						(int) DisplayUtils.scale(80));
		buttongroup.setLayoutParams(buttonGroupParams);
		// The button bar stays hidden until the overlay is tapped; the overlay case in onClick
		// toggles it.
		buttongroup.setVisibility(View.GONE);
		buttongroup.setPadding((int) DisplayUtils.scale(20), 0, 0, 0);

		zoom = (Button) findViewById(R.id.zoom);
		zoom.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) DisplayUtils.scale(50));
		zoom.setOnClickListener(this);
		// The zoom entry appears only when AppSettings.viewModeFlag is set.
		if (!AppSettings.viewModeFlag) {
			zoom.setVisibility(View.GONE);
		}else{
			zoom.setVisibility(View.VISIBLE);
		}
		fontPosition = (Button) findViewById(R.id.font_position);
		fontPosition.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) DisplayUtils.scale(50));
		fontPosition.setPadding((int) DisplayUtils.scale(20), 0, 0, 0);

		fontPosition.setOnClickListener(this);

		fontSize = (Button) findViewById(R.id.font_size);
		fontSize.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) DisplayUtils.scale(50));
		fontSize.setPadding((int) DisplayUtils.scale(20), 0, 0, 0);
		fontSize.setOnClickListener(this);

		ratioSize = (Button) findViewById(R.id.ratio_size);
		ratioSize.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) DisplayUtils.scale(50));
		ratioSize.setPadding(0, 0, (int) DisplayUtils.scale(20), 0);
		ratioSize.setOnClickListener(this);

		fontPosTvLeft = (TextView) findViewById(R.id.font_pos_tv_left);
		fontPosTvRight = (TextView) findViewById(R.id.font_pos_tv_right);
		fontPosTvLeft.setPadding(0, 0, (int) DisplayUtils.scale(10), 0);

		// The zoom, font-position and font-size panels all start hidden; onClick opens at most one
		// of them at a time.
		zoomGroup = (LinearLayout) findViewById(R.id.zoom_group);
		zoomGroup.setPadding((int) DisplayUtils.scale(20), 0, 0, 0);
		zoomGroup.setVisibility(View.GONE);

		fontPositionGroup = (LinearLayout) findViewById(R.id.font_position_group);
		fontPositionGroup.setPadding((int) DisplayUtils.scale(20), 0, 0, 0);
		fontPositionGroup.setVisibility(View.GONE);

		fontSizeGroup = (LinearLayout) findViewById(R.id.font_size_group);
		fontSizeGroup.setPadding((int) DisplayUtils.scale(20), 0, 0, 0);
		fontSizeGroup.setVisibility(View.GONE);

		zoomUp = (ImageButton) findViewById(R.id.zoom_up);
		zoomDown = (ImageButton) findViewById(R.id.zoom_down);
		leftUp = (ImageButton) findViewById(R.id.left_left);
		leftDown = (ImageButton) findViewById(R.id.left_right);
		rightUp = (ImageButton) findViewById(R.id.right_left);
		rightDown = (ImageButton) findViewById(R.id.right_right);
		fontUp = (ImageButton) findViewById(R.id.font_up);
		fontDown = (ImageButton) findViewById(R.id.font_down);

		// One LayoutParams object is shared by all eight step buttons and later by the two
		// subtitle-position buttons, so they all get the same 70-by-70 scaled size.
		LinearLayout.LayoutParams xspace = DisplayUtils.createLinearParams(
				(int) DisplayUtils.scale(70), (int) DisplayUtils.scale(70));

		zoomUp.setLayoutParams(xspace);
		zoomDown.setLayoutParams(xspace);
		leftUp.setLayoutParams(xspace);
		leftDown.setLayoutParams(xspace);
		rightUp.setLayoutParams(xspace);
		rightDown.setLayoutParams(xspace);
		fontUp.setLayoutParams(xspace);
		fontDown.setLayoutParams(xspace);

		zoomUp.setOnClickListener(this);
		zoomDown.setOnClickListener(this);

		leftUp.setOnClickListener(this);
		leftDown.setOnClickListener(this);
		rightUp.setOnClickListener(this);
		rightDown.setOnClickListener(this);
		fontUp.setOnClickListener(this);
		fontDown.setOnClickListener(this);

		vrMode = (ImageButton) findViewById(R.id.vrmode);
		LinearLayout.LayoutParams vmparams = DisplayUtils.createLinearParams(
				(int) DisplayUtils.scale(80), (int) DisplayUtils.scale(80));
		vrMode.setLayoutParams(vmparams);
		vrMode.setImageResource(R.drawable.option_normal);
		vrMode.setPadding((int) DisplayUtils.scale(20), 0, 0, 0);

		vrMode.setOnClickListener(this);

		mediaControllerGroup = (LinearLayout) findViewById(R.id.media_controller_group);
		mediaControllerGroup.setPadding((int) DisplayUtils.scale(10),
				(int) DisplayUtils.scale(10), (int) DisplayUtils.scale(10),
				(int) DisplayUtils.scale(10));

		controllTop = (LinearLayout) findViewById(R.id.controll_top);
		videoSeekBar = (SeekBar) findViewById(R.id.video_bar);
		// The maximum is set later, in onSurfaceCreated, once the player reports its duration.
		videoSeekBar.setProgress(0);
		videoSeekBar.setOnSeekBarChangeListener(this);
		playTime = (TextView) findViewById(R.id.play_time);
		controllBottom = (LinearLayout) findViewById(R.id.controll_bottom);
		play_pause = (ImageButton) findViewById(R.id.play_pause);

		LinearLayout.LayoutParams ppparams = DisplayUtils.createLinearParams(
				(int) DisplayUtils.scale(80), (int) DisplayUtils.scale(80));
		play_pause.setPadding((int) DisplayUtils.scale(20), 0, 0, 0);
		play_pause.setLayoutParams(ppparams);
		play_pause.setOnClickListener(this);

		ratioViewGroup = (LinearLayout) findViewById(R.id.ratio_view_group);

		FrameLayout.LayoutParams rLLParams = DisplayUtils.createFrameParams(
				(int) DisplayUtils.scale(120),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The top margin equals the 80-unit height given to the button bar, so the ratio list
		// opens just below the bar, at the right edge.
		rLLParams.topMargin = (int) DisplayUtils.scale(80);
		rLLParams.rightMargin = (int) DisplayUtils.scale(20);
		rLLParams.gravity = Gravity.RIGHT;
		ratioViewGroup.setLayoutParams(rLLParams);

		if(AppSettings.viewMode == 2 || AppSettings.viewMode == 3 ){
			ratioSize.setVisibility(View.GONE);
		}
		ratio_5_4 = (TextView) findViewById(R.id.ratio_tv_5_4);

		ratio_5_4.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) DisplayUtils.scale(40));

		ratio_4_3 = (TextView) findViewById(R.id.ratio_tv_4_3);
		ratio_4_3.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) DisplayUtils.scale(40));

		ratio_3_2 = (TextView) findViewById(R.id.ratio_tv_3_2);
		ratio_3_2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) DisplayUtils.scale(40));

		ratio_8_5 = (TextView) findViewById(R.id.ratio_tv_8_5);
		ratio_8_5.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) DisplayUtils.scale(40));

		ratio_16_10 = (TextView) findViewById(R.id.ratio_tv_16_10);
		ratio_16_10.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) DisplayUtils.scale(40));

		ratio_5_3 = (TextView) findViewById(R.id.ratio_tv_5_3);
		ratio_5_3.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) DisplayUtils.scale(40));

		ratio_16_9 = (TextView) findViewById(R.id.ratio_tv_16_9);
		ratio_16_9.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(int) DisplayUtils.scale(40));

		ratio_5_4.setOnClickListener(this);
		ratio_4_3.setOnClickListener(this);
		ratio_3_2.setOnClickListener(this);
		ratio_8_5.setOnClickListener(this);
		ratio_16_10.setOnClickListener(this);
		ratio_5_3.setOnClickListener(this);
		ratio_16_9.setOnClickListener(this);
		

		fontPositionUpDown = (LinearLayout) findViewById(R.id.font_position_updown);
		// The top padding of 80 keeps the up and down arrows below the button bar.
		fontPositionUpDown.setPadding(0, (int) DisplayUtils.scale(80), 0, 0);

		btn_smi_top = (ImageButton) findViewById(R.id.btn_smi_top);
		btn_smi_bottom = (ImageButton) findViewById(R.id.btn_smi_bottom);
		btn_replace = (ImageButton) findViewById(R.id.btn_replace);
		btn_smi_top.setLayoutParams(xspace);
		btn_smi_bottom.setLayoutParams(xspace);
		btn_smi_top.setOnClickListener(this);
		btn_smi_bottom.setOnClickListener(this);
		btn_replace.setOnClickListener(this);

		loadSubtitleFile();

	}

	/**
	 * Logs and throws on the first pending error code, so the loop body runs at most once and any
	 * GL error makes the calling renderer callback throw with the given label.
	 */
	public static void checkGlError(String label) {
		int error;
		while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
			Log.e(TAG, label + ": glError " + error);
			throw new RuntimeException(label + ": glError " + error);
		}
	}

	/**
	 * Pads single digits with a zero so that time fields line up: 7 gives "07" and 12 gives "12".
	 */
	private String formatTwoDigits(int i) {
		String s = String.valueOf(i);
		if (i < 10) {
			s = "0" + s;
		}
		return s;
	}

	/**
	 * Each candidate path swaps the text after the last dot of the video path, so
	 * "/videos/clip.mp4" gives "/videos/clip.smi", ".srt" and ".ass". The video path must contain
	 * a dot; with none, lastIndexOf returns -1 and substring throws.
	 */
	private void loadSubtitleFile() {

		smiPath = AppSettings.videoPath.substring(0,
				AppSettings.videoPath.lastIndexOf("."))
				+ ".smi";
		smiFile = new File(smiPath);

		srtPath = AppSettings.videoPath.substring(0,
				AppSettings.videoPath.lastIndexOf("."))
				+ ".srt";
		srtFile = new File(srtPath);
		assPath = AppSettings.videoPath.substring(0,
				AppSettings.videoPath.lastIndexOf("."))
				+ ".ass";
		assFile = new File(assPath);

		// 해당 smi 파일체크..
		if (smiFile.isFile() && smiFile.canRead()) {
			subtitleEnabled = true;

			subtitleEntries = new ArrayList<FileRecord>();
			BufferedReader br = null;
			try {

				String encoding = EncodingDetector.detectEncoding(smiFile
						.toString());
				// When the detector returns null, MS949 is used; both branches then build the same
				// reader with the chosen charset.
				if (encoding == null) {
					encoding = "MS949";
					br = new BufferedReader(new InputStreamReader(
							new FileInputStream(smiFile),
							encoding));
				} else {
					br = new BufferedReader(new InputStreamReader(
							new FileInputStream(smiFile),
							encoding));

				}

				String line = "";

				boolean flag = false;
				long preTime = -1;
				String preSub = null;

				String line2 = null;
				
				while ((line = br.readLine()) != null) {

					line = line.trim();
					// Removes every "<i>" in a line that opens with an italic tag before SYNC, so
					// that the indexOf calls below find the SYNC tag's own '=' and '>'.
					if (line.length() > 0) {
						if (line.contains("<i><SYNC") || line.contains("<i><Sync")
								|| line.contains("<i><sync")) {
							line =line.replace("<i>", "");
						}
					}


					// Only these three spellings of the tag are matched; any other casing is
					// treated as cue text.
					if (line.contains("<SYNC") || line.contains("<Sync")
							|| line.contains("<sync")) {
						// A cue is stored when the following SYNC line arrives (or the file
						// ends), since only then is its text complete.
						if (preTime != -1) {
							subtitleEntries.add(new FileRecord(preTime, preSub));

						}

						// The time is the text between the first '=' and the first '>'. For "<SYNC
						// Start=1500><P Class=X>Hello" the time is 1500, tmp is "<P Class=X>Hello"
						// and the cue text is "Hello". A quoted value or one beyond int range
						// throws NumberFormatException, which the catch below handles.
						long time = Integer.parseInt(line.substring(
								line.indexOf("=") + 1, line.indexOf(">")));
						String tmp = line.substring(line.indexOf(">") + 1,
								line.length());

						line2 = tmp.substring(tmp.indexOf(">") + 1,
								tmp.length());
						flag = true;
						preTime = time;
						preSub = line2;

					} else if (flag == true) {
						line2 += line;
						preSub = line2;
					}
				}
				// Stores the last cue, which no following SYNC line would store.
				if (preTime != -1) subtitleEntries.add(new FileRecord(preTime, preSub));

				br.close();
			} catch (IOException | NumberFormatException e) {
				// A read error or a malformed time closes the file and plays on without smi
				// subtitles.
				System.err.println(e);
				subtitleEntries.clear();
				subtitleEnabled = false;
				try { if (br != null) br.close(); } catch (IOException closing) { }
			}
			// 따로 갖고있어야할 정보는 시간정보 + 자막정보다.
		} else {
			subtitleEnabled = false;
		}
		if (srtFile.isFile() && srtFile.canRead()) {
			// doInBackground reads subtitleFormat, so it has to be set before execute(). When both
			// an srt and an ass file exist, two tasks start, and loadTask keeps only the later
			// one.
			AppSettings.subtitleFormat = 0;
			hasSrt = true;
			fontPosition.setVisibility(View.VISIBLE);
			fontSize.setVisibility(View.VISIBLE);
			loadTask = new SubtitleLoadTask();
			loadTask.execute();

		} else {
			hasSrt = false;
			fontPosition.setVisibility(View.GONE);
			fontSize.setVisibility(View.GONE);
		}
 

		// The ass branch leaves hasSrt and the font buttons as the srt branch set them;
		// progressRunnable makes the font buttons visible once it starts running.
		if (assFile.isFile() && assFile.canRead()) {
			AppSettings.subtitleFormat = 1;
			loadTask = new SubtitleLoadTask();
			loadTask.execute();
		}
		// Starts the 300 ms smi refresh thread, which only runs if the smi branch above left
		// subtitleEnabled true.
		startProgressThread();

	}
 
	/**
	 * Splits milliseconds into hours, minutes and seconds. For 3,725,000 ms this gives 3725 s,
	 * then 1 h with 125 s left, then 2 min and 5 s, so the result is "01:02:05". The %2s width has
	 * no effect because each field is already at least two characters.
	 */
	private String formatTime(int inputMilliSecondTime) {
		int seconds = inputMilliSecondTime / 1000;
		int hours = seconds / 3600;
		seconds = seconds % 3600;
		int minutes = seconds / 60;
		seconds = seconds % 60;
		return String.format("%2s:%2s:%2s", formatTwoDigits(hours),
				formatTwoDigits(minutes), formatTwoDigits(seconds));
	}

	/**
	 * The thread only posts messages; all view work happens in messageHandler on the main thread.
	 */
	private void startProgressThread() {
		if (subtitleEnabled) {

			new Thread(new Runnable() {

				@Override
				public void run() {

					try {
						// Posts an empty message every 300 ms until the activity is destroyed. Any
						// Throwable ends the thread silently.
						while (!isDestroyed()) {
							Thread.sleep(300);
							messageHandler.sendMessage(messageHandler
									.obtainMessage());
						}
					} catch (Throwable t) {
					}
				}
			}).start();
		}

	}

	/**
	 * The Handler is created while the activity is being constructed on the main thread, so
	 * handleMessage runs on the main thread. It reads currentCueIndex, currentTimeMs and
	 * durationMs, which onDrawEye writes on the renderer thread, and does nothing while playback
	 * is paused.
	 */
	Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (playing) {
				if (subtitleEnabled != false) {
					// 자막 보이게 하기 세팅
					fontPosition.setVisibility(View.VISIBLE);
					fontSize.setVisibility(View.VISIBLE);
					// In stereo mode the overlay gets the raw cue markup; in single-view mode
					// smiCenter renders it through Html.fromHtml.
					if (stereoEnabled) {
						smiCenter.setVisibility(View.GONE);
						overlayView.setVisible(1);
						overlayView
								.showSmi(subtitleEntries.get(currentCueIndex)
										.getName());

						playTime.setText(formatTime(currentTimeMs) + "/ "
								+ formatTime(durationMs));
						videoSeekBar.setProgress(currentTimeMs);

					} else {
						overlayView.setVisible(0);

						smiCenter.setVisibility(View.VISIBLE);
						smiCenter.setText(Html.fromHtml(subtitleEntries
								.get(currentCueIndex).getName()));
						playTime.setText(formatTime(currentTimeMs) + "/ "
								+ formatTime(durationMs));
						videoSeekBar.setProgress(currentTimeMs);
					}
				} else {
					playTime.setText(formatTime(currentTimeMs) + "/ "
							+ formatTime(durationMs));
					videoSeekBar.setProgress(currentTimeMs);
					// 자막안보이게 하는 세팅
					fontPosition.setVisibility(View.GONE);
					fontSize.setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * Back returns to ScreenZoomSetting and finishes this activity rather than going back to
	 * whatever opened it.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		startActivity(new Intent(this, ScreenZoomSetting.class));
		this.finish();

	}

	/**
	 * Must run on the renderer thread with a current GL context, which is why only
	 * onSurfaceCreated calls it. It reads the GLSL source from a raw resource, compiles it, and on
	 * failure logs the info log, deletes the shader and throws, so a caller never receives a 0
	 * handle.
	 */
	public int compileShader(int shaderType, int resourceId) {
		int shader = 0;
		String code = readRawResource(resourceId);
		shader = GLES20.glCreateShader(shaderType);
		GLES20.glShaderSource(shader, code);
		GLES20.glCompileShader(shader);
		int[] compileStatus = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
		if (compileStatus[0] == 0) {
			Log.e(TAG, "Error compiling shader: " + GLES20.glGetShaderInfoLog(shader));
			GLES20.glDeleteShader(shader);
			shader = 0;
		}
		if (shader == 0) {
			throw new RuntimeException("Error creating shader.");
		}
		return shader;
	}

	/**
	 * Adds a newline after each line, since GLSL line comments and preprocessor directives end at
	 * a newline. Returns null if reading fails.
	 */
	public String readRawResource(int resourceId) {
		InputStream raw = this.getResources().openRawResource(resourceId);
		BufferedReader reader = new BufferedReader(new InputStreamReader(raw));
		StringBuilder total = new StringBuilder();
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				total.append(line).append("\n"); 
			}
			reader.close(); 
			return total.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Recomputed for each eye from modelViewMatrix and lightPosition.
	 */
	private final float[] lightPosEyeSpace = new float[4];

	/**
	 * Filled once in onSurfaceCreated from the VideoGeometry arrays, as direct native-order
	 * buffers that GL can read.
	 */
	private FloatBuffer floorVertices;
	private FloatBuffer floorColors;
	private FloatBuffer floorNormals;
	private FloatBuffer floorTexcoords;

	private FloatBuffer cubeVertices;
	private FloatBuffer cubeFoundColors;
	private FloatBuffer cubeNormals;


	/**
	 * Program handles and the attribute and uniform locations below are all set in
	 * onSurfaceCreated.
	 */
	private int cubeProgram;
	private int floorProgram;

	private int cubePositionParam;
	private int cubeNormalParam;
	private int cubeColorParam;
	private int cubeModelParam;
	private int cubeModelViewParam;
	private int cubeModelViewProjectionParam;
	private int cubeLightPosParam;

	private int floorPositionParam;
	private int floorNormalParam;
	private int floorColorParam;
	private int floorModelParam;
	private int floorModelViewParam;
	private int floorModelViewProjectionParam;
	private int floorLightPosParam;

	private int renderMode = 0; 

	private float eyeOffset = 3.5f;
	/**
	 * Used in onSurfaceCreated to move the floor model 20 units up along y.
	 */
	private float floorOffsetY = 20.0f;

	/**
	 * Scale-and-push matrix for viewMode 1, built in onSurfaceCreated and rebuilt by
	 * applyAspectRatio when a ratio is chosen.
	 */
	private float[] aspectMatrix = new float[16];

	/**
	 * Flipped by each Cardboard trigger press.
	 */
	boolean triggerToggle = true;

	private volatile int activeCueIndex = -1;

	/**
	 * Stays null unless an smi file is loaded; onResume treats null and empty alike as having no
	 * smi cues.
	 */
	private ArrayList<FileRecord> subtitleEntries = null;

	private String lastSubtitle = "";
	private Uri videoUri = null;
	private boolean subtitleEnabled = false;
	private String smiPath = "";
	/**
	 * Written by onDrawEye on the renderer thread and read on the main thread by messageHandler
	 * and onClick.
	 */
	private int currentCueIndex = 0;
	/**
	 * Updated by onDrawEye while playing; play_pause also stores the paused position here so that
	 * playback can resume from it.
	 */
	private int currentTimeMs = 0;
	private int durationMs = 0;
	private String srtPath = "";

	/**
	 * Assigned by SubtitleLoadTask on its background thread; progressRunnable reads its captions.
	 */
	public SubtitleTrack subtitleTrack;

	/**
	 * Called once per eye for each frame. The steps run in this order: optional view rebuild for
	 * mode 2, model-view and light, mode-specific mvpMatrix, drawing, screen angle, then the
	 * subtitle index and time fields that the main-thread loops read.
	 */
	@Override
	public void onDrawEye(Eye eye) {
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

		checkGlError("colorParam");
		
		// In viewMode 2, viewMatrix is rebuilt on every eye, replacing the look-at matrix set in
		// onNewFrame. It scales by zoomLevel horizontally and zoomLevel / aspectRatio
		// vertically, then pushes the screen 4 units back. Example: scale 1 and 16/9 gives a
		// vertical factor of 0.5625.
		if(AppSettings.viewMode == 2){
			Matrix.setIdentityM(viewMatrix, 0);
			float ratio = (AppSettings.zoomLevel);
			float newAspect = AppSettings.aspectRatio;
			Matrix.scaleM(viewMatrix, 0, ratio, ratio/newAspect, 1);
			Matrix.translateM(viewMatrix, 0, 0, 0, -4);
		}
		// Build the ModelView and ModelViewProjection matrices
		// for calculating cube position and light.
		Matrix.multiplyMM(modelViewMatrix, 0, eye.getEyeView(), 0, viewMatrix, 0);

		Matrix.multiplyMV(lightPosEyeSpace, 0, modelViewMatrix, 0, lightPosition, 0);

		// Near and far planes at 0.1 and 100 units.
		float[] perspective = eye.getPerspective(0.1f, 100.0f);

		Matrix.multiplyMM(tempModelView, 0, modelViewMatrix, 0, cubeModelMatrix, 0);
		Matrix.multiplyMM(modelViewProjection, 0, perspective, 0, tempModelView, 0);
		Matrix.multiplyMM(tempModelView, 0, modelViewMatrix, 0, floorModelMatrix, 0);
		Matrix.multiplyMM(modelViewProjection, 0, perspective, 0, tempModelView, 0);

		float[] newPerspective = eye.getPerspective(0.1f, 100.0f);

		// Only the second product remains in mvpMatrix, so in modes 2 and 3 the drawn matrix is
		// perspective times viewMatrix and the head pose from eye.getEyeView does not enter it.
		// Mode 3 uses the look-at matrix from onNewFrame; mode 2 uses the scale-and-push matrix
		// built above.
		if (AppSettings.viewMode == 2||AppSettings.viewMode == 3) {
			Matrix.multiplyMM(mvpMatrix, 0, modelViewMatrix, 0, viewMatrix, 0);
			Matrix.multiplyMM(mvpMatrix, 0, newPerspective, 0, viewMatrix, 0);
		} 
		// viewMode 1 uses the precomputed aspectMatrix, which is rebuilt only when a ratio
		// button is pressed.
		if (AppSettings.viewMode == 1) {
			Matrix.multiplyMM(tempModelView, 0, modelViewMatrix, 0, aspectMatrix, 0);
			Matrix.multiplyMM(mvpMatrix, 0, newPerspective, 0, tempModelView, 0);
		}

		videoPlayer.draw(mvpMatrix);

		// A mediaOrientation of 3 selects screen angle 1; every other value selects 0.
		if (AppSettings.mediaOrientation == 3) {
			videoPlayer.setScreenAngle(1); 
		} else { 
			videoPlayer.setScreenAngle(0);
		}
		if (subtitleEnabled) {
			currentCueIndex = findSubtitleIndex(videoPlayer.getCurrentPosition());
		}
		// While paused these fields keep their last values, so the time text and the seek bar stay
		// still.
		if (playing) {
			currentTimeMs = videoPlayer.getCurrentPosition();
			durationMs = videoPlayer.getDuration();
		}
		// Playback is limited to five minutes.
		if (videoPlayer.getCurrentPosition() >= (1000 * 60 * 5)) {
			playbackFinished = true;
			videoPlayer.release();
			startActivity(new Intent(this, CFViewActivity.class));
			this.finish();
		}
	}

	/**
	 * With the default cameraPosition of (0, 0, -3.5) the cube sits 3.5 units along negative z.
	 * Only onSurfaceCreated calls this.
	 */
	private void updateCubePosition() {
		Matrix.setIdentityM(cubeModelMatrix, 0);
		Matrix.translateM(cubeModelMatrix, 0, cameraPosition[0], cameraPosition[1], cameraPosition[2]);
		checkGlError("updateCubePosition");
	}

	@Override
	public void onFinishFrame(Viewport viewport) {
	}

	/**
	 * After the clamp the camera sits on the z axis at CAMERA_Z, looks at the origin with +y up,
	 * and its matrix feeds onDrawEye. Example: three zoom_up presses from 3 give 0, which the
	 * clamp raises to 1.
	 */
	@Override
	public void onNewFrame(HeadTransform headTransform) {
		if (CAMERA_Z > 5.0f) {
			CAMERA_Z = 5.0f;
		}else if(CAMERA_Z < 1.0f){
			CAMERA_Z = 1.0f;
		}
		Matrix.setLookAtM(viewMatrix, 0, 0.0f, 0.0f, CAMERA_Z, 0f, 0f, 0f, 0f, 1f, 0f);
		// This runs on the renderer's thread, so the views are updated on the main thread.
		runOnUiThread(timeUpdater);
		checkGlError("onReadyToDraw");
	}

	/** Shows the time and seek bar; onNewFrame hands this one runnable to the main thread every frame. */
	private final Runnable timeUpdater = new Runnable() {
		@Override
		public void run() {
			playTime.setText(formatTime(currentTimeMs) + "/ "
					+ formatTime(durationMs));
			videoSeekBar.setProgress(currentTimeMs);
		}
	};

	/**
	 * Pausing turns off the smi refresh. Removing progressRunnable and nulling uiHandler stops the
	 * srt or ass loop, and onResume creates a new handler. cancel(true) makes AsyncTask call
	 * onCancelled instead of onPostExecute, so a task that finishes later will not post to the
	 * nulled handler. The task is cancelled only when uiHandler was still set.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "onPause()");
		if (videoPlayer != null) {
			videoPlayer.pause();
			subtitleEnabled = false;
		}
		if (uiHandler != null) {
			uiHandler.removeCallbacks(progressRunnable);
			uiHandler = null;
			if (loadTask != null) {
				loadTask.cancel(true);
			}
		}
	}

	/**
	 * The refresh loops call setProgress with fromUser false, so only user drags seek and updating
	 * the bar does not cause a seek.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if(fromUser){
			videoPlayer.seekTo(progress); 
		}
	}

	@Override
	public void onRendererShutdown() {
		Log.i(TAG, "onRendererShutdown");
	}

	/**
	 * On the first resume uiHandler still holds its initial instance, so nothing is posted here;
	 * SubtitleLoadTask's onPostExecute starts the loop instead. After a pause, a new handler
	 * restarts the loop if a caption track has loaded.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume()");
		if (videoPlayer != null) {
			videoPlayer.start();
			playing=true;
		}
		// onPause and onStop switch the smi cues and the srt/ass refresh off; they come back here,
		// the cues only if the smi file gave any.
		subtitleEnabled = subtitleEntries != null && !subtitleEntries.isEmpty();
		if (uiHandler == null) {
			uiHandler = new Handler();
			if (subtitleTrack != null) uiHandler.post(progressRunnable);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart()");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		userSeeking = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG, "onStop()");
		// Stopping turns off the smi cues; onResume turns them back on.
		subtitleEnabled = false;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		userSeeking = false;
	}

	/**
	 * Created with the activity on the main thread. onPause sets it to null and onResume replaces
	 * it.
	 */
	private Handler uiHandler = new Handler();

	/**
	 * Shows the first caption whose range holds the current time, with both ends inclusive. Each
	 * caption already passed hides the subtitle before a match is found. If the time precedes every
	 * caption, nothing changes. The runnable reschedules itself every 100 ms until onPause removes
	 * it.
	 */
	private Runnable progressRunnable = new Runnable() {

		@Override
		public void run() {

			if (videoPlayer != null) {
				fontPosition.setVisibility(View.VISIBLE);
				fontSize.setVisibility(View.VISIBLE);
				int videoTime = videoPlayer.getCurrentPosition();
				for (SubtitleEntry cap : subtitleTrack.captions.values()) {
					// 해당 싱크에 맞고..
					if (videoTime >= cap.start.milliseconds
							&& videoTime <= cap.end.milliseconds) {
						showSubtitle(cap);
						break;
					} else if (videoTime > cap.end.milliseconds) {
						showSubtitle(null);
					}

				}
				// The time text comes from currentTimeMs as written by onDrawEye, not from the
				// videoTime read above.
				playTime.setText(formatTime(currentTimeMs) + "/ "
						+ formatTime(durationMs));
				videoSeekBar.setProgress(currentTimeMs);
			}
			// Reschedules whether or not the player exists yet, so the loop runs until onPause
			// removes it.
			uiHandler.postDelayed(this, 100);
		}
	};
	private boolean hasSrt;
	private String assPath = "";
	private LinearLayout zoomGroup;
	private LinearLayout fontSizeGroup;
	private LinearLayout fontPositionGroup;
	private TextView fontPosTvLeft;
	private TextView fontPosTvRight;

	/**
	 * Starts true because onSurfaceCreated starts the player; play_pause and onResume change it.
	 */
	private boolean playing = true;
	private boolean playbackFinished = false;
	private LinearLayout ratioViewGroup;
	private TextView ratio_5_4, ratio_4_3, ratio_3_2, ratio_8_5, ratio_16_10,
	ratio_5_3, ratio_16_9;
	private ImageButton btn_smi_top;
	private ImageButton btn_smi_bottom;
	/**
	 * Filled by onDrawEye according to viewMode and passed to videoPlayer.draw.
	 */
	float[] mvpMatrix = new float[16];
	/**
	 * Chooses where subtitles appear: the stereo overlay when true, smiCenter when false.
	 */
	boolean stereoEnabled = true;
	private Button zoom = null;
	private Button fontPosition = null;
	private Button fontSize = null;
	private Button ratioSize = null;

	/**
	 * Parses the srt or ass file into subtitleTrack on a background thread, choosing the format
	 * from AppSettings.subtitleFormat at the time doInBackground runs. onPostExecute then runs on
	 * the main thread, clears the overlay and starts progressRunnable.
	 */
	public class SubtitleLoadTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				if (AppSettings.subtitleFormat == 0) { // srt 가 있을때.
					InputStream is = new FileInputStream(srtFile);
					SrtParser srtParse = new SrtParser();
					subtitleTrack = srtParse.parseFile("ss.srt", is);
				} else if (AppSettings.subtitleFormat ==1){
					InputStream is = new FileInputStream(assFile);
					AssParser parser = new AssParser();
					subtitleTrack = parser.parseFile("ss.ass", is);

				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "error in downloadinf subs");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (subtitleTrack != null) {
				overlayView
				.setText("");

				uiHandler.post(progressRunnable);

			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Only logs; the projection comes from each Eye in onDrawEye, not from the surface size.
	 */
	@Override
	public void onSurfaceChanged(int width, int height) {
		Log.i(TAG, "onSurfaceChanged");

	}

	/**
	 * Runs on the renderer thread once the GL surface exists. It fills the vertex buffers, builds
	 * two programs that share one vertex shader, looks up their locations and sets up the model
	 * matrices. It then creates and starts the VideoPlayer, sizes the seek bar and builds the
	 * initial aspectMatrix.
	 */
	@Override
	public void onSurfaceCreated(EGLConfig config) {
		Log.i(TAG, "onSurfaceCreated");
		GLES20.glClearColor(0.5f, 0.5f, 0.5f, 0.5f);

		// Each buffer takes four bytes per float and uses native byte order as GL expects; a
		// 36-float array, for example, gets 144 bytes. position(0) rewinds after put so that reads
		// start at the first value.
		ByteBuffer bbVertices = ByteBuffer.allocateDirect(VideoGeometry.CUBE_VERTICES.length * 4);
		bbVertices.order(ByteOrder.nativeOrder());
		cubeVertices = bbVertices.asFloatBuffer();
		cubeVertices.put(VideoGeometry.CUBE_VERTICES);
		cubeVertices.position(0);

		ByteBuffer bbNormals = ByteBuffer.allocateDirect(VideoGeometry.CUBE_NORMALS.length * 4);
		bbNormals.order(ByteOrder.nativeOrder());
		cubeNormals = bbNormals.asFloatBuffer();
		cubeNormals.put(VideoGeometry.CUBE_NORMALS);
		cubeNormals.position(0);


		ByteBuffer bbFoundColors = ByteBuffer.allocateDirect(VideoGeometry.CUBE_FOUND_COLORS.length * 4);
		bbFoundColors.order(ByteOrder.nativeOrder());
		cubeFoundColors = bbFoundColors.asFloatBuffer();
		cubeFoundColors.put(VideoGeometry.CUBE_FOUND_COLORS);
		cubeFoundColors.position(0);

		ByteBuffer bbFloorVertices = ByteBuffer.allocateDirect(VideoGeometry.FLOOR_VERTICES.length * 4);
		bbFloorVertices.order(ByteOrder.nativeOrder());
		floorVertices = bbFloorVertices.asFloatBuffer();
		floorVertices.put(VideoGeometry.FLOOR_VERTICES);
		floorVertices.position(0);

		// make a floor
		ByteBuffer bbFloorNormals = ByteBuffer.allocateDirect(VideoGeometry.FLOOR_NORMALS.length * 4);
		bbFloorNormals.order(ByteOrder.nativeOrder());
		floorNormals = bbFloorNormals.asFloatBuffer();
		floorNormals.put(VideoGeometry.FLOOR_NORMALS);
		floorNormals.position(0);

		ByteBuffer bbFloorColors = ByteBuffer.allocateDirect(VideoGeometry.FLOOR_COLORS.length * 4);
		bbFloorColors.order(ByteOrder.nativeOrder());
		floorColors = bbFloorColors.asFloatBuffer();
		floorColors.put(VideoGeometry.FLOOR_COLORS);
		floorColors.position(0);
		
		ByteBuffer floorTextureCoordinates = ByteBuffer.allocateDirect(VideoGeometry.FLOOR_TEXCOORDS.length * 4);
		floorTextureCoordinates.order(ByteOrder.nativeOrder());
		floorTexcoords = floorTextureCoordinates.asFloatBuffer();
        floorTexcoords.put(VideoGeometry.FLOOR_TEXCOORDS);
        floorTexcoords.position(0);


		// Any compile failure throws from compileShader, which stops the surface setup here.
		int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, R.raw.light_vertex);
		int gridShader = compileShader(GLES20.GL_FRAGMENT_SHADER, R.raw.grid_fragment);
		int passthroughShader = compileShader(GLES20.GL_FRAGMENT_SHADER, R.raw.passthrough_fragment);

		cubeProgram = GLES20.glCreateProgram();
		GLES20.glAttachShader(cubeProgram, vertexShader);
		GLES20.glAttachShader(cubeProgram, passthroughShader);
		GLES20.glLinkProgram(cubeProgram);
		GLES20.glUseProgram(cubeProgram);

		checkGlError("Cube program");

		cubePositionParam = GLES20.glGetAttribLocation(cubeProgram, "a_Position");
		cubeNormalParam = GLES20.glGetAttribLocation(cubeProgram, "a_Normal");
		cubeColorParam = GLES20.glGetAttribLocation(cubeProgram, "a_Color");

		cubeModelParam = GLES20.glGetUniformLocation(cubeProgram, "u_Model");
		cubeModelViewParam = GLES20.glGetUniformLocation(cubeProgram, "u_MVMatrix");
		cubeModelViewProjectionParam = GLES20.glGetUniformLocation(cubeProgram, "u_MVP");
		cubeLightPosParam = GLES20.glGetUniformLocation(cubeProgram, "u_LightPos");

		GLES20.glEnableVertexAttribArray(cubePositionParam);
		GLES20.glEnableVertexAttribArray(cubeNormalParam);
		GLES20.glEnableVertexAttribArray(cubeColorParam);

		checkGlError("Cube program params");

		floorProgram = GLES20.glCreateProgram();
		GLES20.glAttachShader(floorProgram, vertexShader);
		GLES20.glAttachShader(floorProgram, gridShader);
		GLES20.glLinkProgram(floorProgram);
		GLES20.glUseProgram(floorProgram);

		checkGlError("Floor program");

		floorModelParam = GLES20.glGetUniformLocation(floorProgram, "u_Model");
		floorModelViewParam = GLES20.glGetUniformLocation(floorProgram, "u_MVMatrix");
		floorModelViewProjectionParam = GLES20.glGetUniformLocation(floorProgram, "u_MVP");
		floorLightPosParam = GLES20.glGetUniformLocation(floorProgram, "u_LightPos");

		floorPositionParam = GLES20.glGetAttribLocation(floorProgram, "a_Position");
		floorNormalParam = GLES20.glGetAttribLocation(floorProgram, "a_Normal");
		floorColorParam = GLES20.glGetAttribLocation(floorProgram, "a_Color");

		GLES20.glEnableVertexAttribArray(floorPositionParam);
		GLES20.glEnableVertexAttribArray(floorNormalParam);
		GLES20.glEnableVertexAttribArray(floorColorParam);

		checkGlError("Floor program params");

		// The floor model sits floorOffsetY, which is 20, units up along y.
		Matrix.setIdentityM(floorModelMatrix, 0);
		Matrix.translateM(floorModelMatrix, 0, 0, floorOffsetY, 0);

		updateCubePosition();
		videoPlayer = new VideoPlayer(this);
		videoPlayer.prepare();
		videoPlayer.start();

		// The seek bar covers at most 300000 ms, the limit onDrawEye enforces: a 600000 ms video
		// gets a maximum of 300000, and a 120000 ms video keeps 120000.
		if (300000 < videoPlayer.getDuration()) {
			videoSeekBar.setMax(300000);
		} else {
			videoSeekBar.setMax(videoPlayer.getDuration()); 
		}
		// Example: zoomLevel 1 and aspectRatio 16/9 scale y by 0.5625 and push the screen 4 units
		// back; viewMode 1 reads this matrix every eye.
		Matrix.setIdentityM(aspectMatrix, 0);
		float ratio = (AppSettings.zoomLevel);
		float newAspect = AppSettings.aspectRatio;
		Matrix.scaleM(aspectMatrix, 0, ratio, ratio/newAspect, 1);
		Matrix.translateM(aspectMatrix, 0, 0, 0, -4);
		
		checkGlError("onSurfaceCreated");
	}
	/**
	 * Same construction as the end of onSurfaceCreated. Example: zoomLevel 2 and aspectRatio 4/3
	 * scale x by 2 and y by 1.5, then move the screen 4 units back.
	 */
	private void applyAspectRatio() {
		Matrix.setIdentityM(aspectMatrix, 0);
		float ratio = (AppSettings.zoomLevel);
		float newAspect = AppSettings.aspectRatio;
		Matrix.scaleM(aspectMatrix, 0, ratio, ratio/newAspect, 1);
		Matrix.translateM(aspectMatrix, 0, 0, 0, -4);		
	}
	/**
	 * progressRunnable calls this on the main thread with the matching caption, or with null when
	 * only captions already passed were seen.
	 */
	public void showSubtitle(final SubtitleEntry cap) {

		// A null cue hides both the overlay and smiCenter.
		if (cap == null) {
			overlayView.setVisible(0);
			smiCenter.setVisibility(View.GONE);
			return;
		}
		// In stereo mode the overlay gets the raw caption content; in single-view mode smiCenter
		// renders it through Html.fromHtml.
		if (stereoEnabled) {
			smiCenter.setVisibility(View.GONE);
			overlayView.showSmi(cap.content);
			overlayView.setVisible(1);

		} else {
			overlayView.setVisible(0);
			smiCenter.setText(Html.fromHtml(cap.content));
			smiCenter.setVisibility(View.VISIBLE);
		}

	}

	private LinearLayout unusedGroup = null;

	@Override
	public void onClick(View v) {
		// Each case changes a shared setting or view state; subtitle offset and font changes are
		// saved in the "VR" preferences and the current smi cue is shown again so that it redraws
		// with the new values.
		switch (v.getId()) {
		case R.id.zoom_up:
			// Moves the camera closer; onNewFrame clamps CAMERA_Z to no lower than 1 on the next
			// frame.
			CAMERA_Z -= 1;
			break;
		case R.id.zoom_down:
			CAMERA_Z += 1;
			break;
		case R.id.left_left:
			// Shifts the left-eye subtitle by 20 and saves it with commit, which writes
			// synchronously. restoreLeftPanel runs before the cue is shown again.
			AppSettings.smiLeft+=20;
			getSharedPreferences("VR", MODE_PRIVATE).edit().putInt("SMI_LEFT", AppSettings.smiLeft).commit();
			overlayView.restoreLeftPanel();
			if(subtitleEnabled){
				overlayView.showSmi(subtitleEntries.get(currentCueIndex).getName());
			}
			break;
		case R.id.left_right:
			AppSettings.smiLeft-=20;
			getSharedPreferences("VR", MODE_PRIVATE).edit().putInt("SMI_LEFT", AppSettings.smiLeft).commit();
			overlayView.restoreLeftPanel();
			if(subtitleEnabled){
				overlayView.showSmi(subtitleEntries.get(currentCueIndex).getName());
			}
			break;
		case R.id.right_left:
			AppSettings.smiRight -= 20;
			getSharedPreferences("VR", MODE_PRIVATE).edit().putInt("SMI_RIGHT", AppSettings.smiRight).commit();
			overlayView.restoreRightPanel();
			if(subtitleEnabled){
				overlayView.showSmi(subtitleEntries.get(currentCueIndex).getName());
			}
			break;
		case R.id.right_right:
			AppSettings.smiRight += 20;
			getSharedPreferences("VR", MODE_PRIVATE).edit().putInt("SMI_RIGHT", AppSettings.smiRight).commit();
			overlayView.restoreRightPanel();
			if(subtitleEnabled){
				overlayView.showSmi(subtitleEntries.get(currentCueIndex).getName());
			}
			break;
		case R.id.font_up:
			AppSettings.smiFontSize += 1f;
			getSharedPreferences("VR", MODE_PRIVATE).edit().putFloat("SMI_FONTSIZE", AppSettings.smiFontSize).commit();
			overlayView.resetTextSizes();
			if(subtitleEnabled){
				overlayView.showSmi(subtitleEntries.get(currentCueIndex).getName());
			}
			break;
		case R.id.font_down:
			AppSettings.smiFontSize -= 1f;
			getSharedPreferences("VR", MODE_PRIVATE).edit().putFloat("SMI_FONTSIZE", AppSettings.smiFontSize).commit();
			overlayView.resetTextSizes();
			if(subtitleEnabled){
				overlayView.showSmi(subtitleEntries.get(currentCueIndex).getName());
			}
			break;
		case R.id.overlay:
			// A tap on the overlay shows or hides the whole control set. Hiding also closes the
			// ratio list and resets its button color; showing brings back the position arrows only
			// if the position panel was left open.
			if (buttongroup.getVisibility() == View.GONE) {
				buttongroup.setVisibility(View.VISIBLE);
				controllTop.setVisibility(View.VISIBLE);
				controllBottom.setVisibility(View.VISIBLE);
				if(fontPositionGroup.getVisibility()==View.VISIBLE){
					fontPositionUpDown.setVisibility(View.VISIBLE);
				}
			} else if(buttongroup.getVisibility() == View.VISIBLE){
				buttongroup.setVisibility(View.GONE);
				controllTop.setVisibility(View.GONE);
				controllBottom.setVisibility(View.GONE);
				fontPositionUpDown.setVisibility(View.GONE);
				ratioViewGroup.setVisibility(View.GONE);
				ratioSize.setTextColor(Color.WHITE);
			}

			break;
		case R.id.zoom:
			// The zoom, font-position, font-size and ratio panels close one another; gray text
			// marks the button whose panel is open.
			if (zoomGroup.getVisibility() == View.GONE) {
				zoom.setTextColor(Color.GRAY);
				zoomGroup.setVisibility(View.VISIBLE);
				fontSizeGroup.setVisibility(View.GONE);
				fontPositionGroup.setVisibility(View.GONE);
				fontPositionUpDown.setVisibility(View.GONE);
				fontPosition.setTextColor(Color.WHITE);
				fontSize.setTextColor(Color.WHITE);
			} else {
				zoom.setTextColor(Color.WHITE);
				zoomGroup.setVisibility(View.GONE);
			}
			break;
		case R.id.font_position:
			if (fontPositionGroup.getVisibility() == View.GONE) {
				fontPosition.setTextColor(Color.GRAY);
				fontPositionGroup.setVisibility(View.VISIBLE);
				fontPositionUpDown.setVisibility(View.VISIBLE);
				zoomGroup.setVisibility(View.GONE);
				fontSizeGroup.setVisibility(View.GONE);
				fontSize.setTextColor(Color.WHITE);
				zoom.setTextColor(Color.WHITE);
			} else {
				fontPosition.setTextColor(Color.WHITE);
				fontPositionGroup.setVisibility(View.GONE);
				fontPositionUpDown.setVisibility(View.GONE);
			}
			break;
		case R.id.font_size:
			if (fontSizeGroup.getVisibility() == View.GONE) {
				fontSize.setTextColor(Color.GRAY);
				fontSizeGroup.setVisibility(View.VISIBLE);
				zoomGroup.setVisibility(View.GONE);
				fontPositionGroup.setVisibility(View.GONE);
				fontPosition.setTextColor(Color.WHITE);
				zoom.setTextColor(Color.WHITE);
			} else {
				fontSize.setTextColor(Color.WHITE);
				fontSizeGroup.setVisibility(View.GONE);
			}
			break;

		case R.id.ratio_size:
			if (ratioViewGroup.getVisibility() == View.GONE) {
				ratioSize.setTextColor(Color.GRAY);
				ratioViewGroup.setVisibility(View.VISIBLE);
				zoomGroup.setVisibility(View.GONE);
				fontPositionGroup.setVisibility(View.GONE);
				fontPositionUpDown.setVisibility(View.GONE);
				fontSizeGroup.setVisibility(View.GONE);
				fontPosition.setTextColor(Color.WHITE);
				fontSize.setTextColor(Color.WHITE);
				zoom.setTextColor(Color.WHITE);
			} else {
				ratioSize.setTextColor(Color.WHITE);
				ratioViewGroup.setVisibility(View.GONE);
			}
			break;
		case R.id.vrmode:
			// Switches GVR stereo rendering and moves subtitle display between the overlay and
			// smiCenter to match stereoEnabled.
			if (stereoEnabled) {
				gvrView.setStereoModeEnabled(false);
				vrMode.setImageResource(R.drawable.option_vr);
				stereoEnabled = false;
				smiCenter.setVisibility(View.VISIBLE);
				overlayView.setVisible(0);
			} else {
				gvrView.setStereoModeEnabled(true);
				vrMode.setImageResource(R.drawable.option_normal);
				stereoEnabled = true;
				smiCenter.setVisibility(View.GONE);
				overlayView.setVisible(1);

			}
			break;

		case R.id.play_pause:
			// Pausing saves the position in currentTimeMs. Resuming seeks back to it before start,
			// and setting playing lets onDrawEye and messageHandler update the time again.
			if (playing) {
				play_pause.setImageResource(R.drawable.option_btn_play);
				videoPlayer.pause();
				currentTimeMs = videoPlayer.getCurrentPosition();
				playing = false;

			} else {
				playing = true;
				play_pause.setImageResource(R.drawable.option_btn_pause);

				videoPlayer.seekTo(currentTimeMs);
				videoPlayer.start();
			}
			break;
		// The ratio only rebuilds aspectMatrix, which viewMode 1 reads. viewMode 2 reads
		// aspectRatio directly every frame, and bindViews hides the ratio button in modes 2 and 3.
		case R.id.ratio_tv_5_4:
			AppSettings.aspectRatio = 5/4.0f;
			applyAspectRatio();
			break;
		case R.id.ratio_tv_4_3:
			AppSettings.aspectRatio = 4/3.0f;
			applyAspectRatio();
			break;
		case R.id.ratio_tv_3_2:
			AppSettings.aspectRatio = 3/2.0f;
			applyAspectRatio();
			break;
		case R.id.ratio_tv_8_5:
			AppSettings.aspectRatio = 8/5.0f;
			applyAspectRatio();
			break;
		case R.id.ratio_tv_16_10:
			AppSettings.aspectRatio = 16/10.0f;
			applyAspectRatio();
			break;
		case R.id.ratio_tv_5_3:
			AppSettings.aspectRatio = 5/3.0f;
			applyAspectRatio();
			break;
		case R.id.ratio_tv_16_9:
			AppSettings.aspectRatio = 16/9.0f;
			applyAspectRatio();
			break;
		case R.id.btn_smi_top:
			// smiTop moves in steps of 20 between -280 and 0: top stops at 0, bottom stops at
			// -280, so fourteen top presses lead from -280 to 0.
			if (AppSettings.smiTop == 0) {
				Toast.makeText(this, "더 이상 올릴 수 없습니다.", Toast.LENGTH_SHORT)
				.show();
			} else {
				AppSettings.smiTop += 20;
				getSharedPreferences("VR", MODE_PRIVATE).edit().putInt("SMI_TOP", AppSettings.smiTop).commit();			

				overlayView.restorePanels();
				if(subtitleEnabled){
					overlayView.showSmi(subtitleEntries.get(currentCueIndex).getName());
				}
			}
			break;
		case R.id.btn_smi_bottom:
			if (AppSettings.smiTop == -280) {
				Toast.makeText(this, "더 이상 내릴 수 없습니다.", Toast.LENGTH_SHORT)
				.show();
			} else {
				AppSettings.smiTop -= 20;
				getSharedPreferences("VR", MODE_PRIVATE).edit().putInt("SMI_TOP", AppSettings.smiTop).commit();			
				overlayView.restorePanels();
				if(subtitleEnabled){
					overlayView.showSmi(subtitleEntries.get(currentCueIndex).getName());
				}
			}
			break;
		case R.id.btn_replace:
			// Puts the vertical subtitle offset back to 0, saves it, and redraws the current smi
			// cue.
			AppSettings.smiTop =  0;
			getSharedPreferences("VR", MODE_PRIVATE).edit().putInt("SMI_TOP", AppSettings.smiTop).commit();			
			overlayView.restorePanels();
			if(subtitleEnabled){
				overlayView.showSmi(subtitleEntries.get(currentCueIndex).getName());
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onCardboardTrigger() {
		Log.i(TAG, "onCardboardTrigger");
		// Only flips triggerToggle; no other shown code reacts to the trigger.
		triggerToggle = !triggerToggle;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gl_video_ui);
		// bindViews must follow setContentView because it looks up the views of this layout.
		bindViews();
	}

	@Override
	public void onDestroy() {
		// After super.onDestroy, isDestroyed() returns true, so the smi posting thread leaves its
		// loop at its next check; releasing the player also clears playing and subtitleEnabled.
		super.onDestroy();
		Log.i(TAG, "onDestroy()");
		if (videoPlayer != null) {
			videoPlayer.release();
			playing = false;
			subtitleEnabled = false;
		}

	}

}
