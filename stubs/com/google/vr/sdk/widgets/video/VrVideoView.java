package com.google.vr.sdk.widgets.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;

/**
 * Stand-in for the Google VR SDK's VrVideoView, which can't be had here. It plays the video with
 * android.media.MediaPlayer, without any 360 projection, and reports its events on the main
 * thread: the load, a frame tick while rendering, the end of playback and taps.
 */
public class VrVideoView extends View {

	public static class Options {
		public static final int TYPE_MONO = 1;

		public int inputType = TYPE_MONO;
	}

	private static final long FRAME_MS = 16;

	private final MediaPlayer mediaPlayer = new MediaPlayer();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private VrVideoEventListener eventListener = new VrVideoEventListener();
	// Until a video is prepared, the player is left alone and reads 0, as the widget does.
	private volatile boolean prepared = false;

	private final Runnable frameTick = new Runnable() {
		@Override
		public void run() {
			eventListener.onNewFrame();
			mainHandler.postDelayed(this, FRAME_MS);
		}
	};

	public VrVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				eventListener.onCompletion();
			}
		});
	}

	public void setEventListener(VrVideoEventListener listener) {
		eventListener = listener;
	}

	/**
	 * Throws IOException when the source can't be opened. Otherwise the video is prepared and
	 * starts playing, and onLoadSuccess follows, or onLoadError when it can't be prepared.
	 */
	public void loadVideo(Uri uri, Options options) throws IOException {
		prepared = false;
		mediaPlayer.reset();
		mediaPlayer.setDataSource(uri.toString());
		try {
			mediaPlayer.prepare();
			prepared = true;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					mediaPlayer.start();
					eventListener.onLoadSuccess();
				}
			});
		} catch (IOException e) {
			final String message = e.getMessage();
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					eventListener.onLoadError(message);
				}
			});
		}
	}

	public void playVideo() {
		if (prepared) {
			mediaPlayer.start();
		}
	}

	public void pauseVideo() {
		if (prepared) {
			mediaPlayer.pause();
		}
	}

	public void seekTo(long positionMs) {
		if (prepared) {
			mediaPlayer.seekTo((int) positionMs);
		}
	}

	public long getCurrentPosition() {
		return prepared ? mediaPlayer.getCurrentPosition() : 0;
	}

	public long getDuration() {
		return prepared ? mediaPlayer.getDuration() : 0;
	}

	public void resumeRendering() {
		mainHandler.removeCallbacks(frameTick);
		mainHandler.postDelayed(frameTick, FRAME_MS);
	}

	public void pauseRendering() {
		mainHandler.removeCallbacks(frameTick);
	}

	public void shutdown() {
		pauseRendering();
		prepared = false;
		mediaPlayer.release();
	}

	@Override
	public boolean performClick() {
		super.performClick();
		eventListener.onClick();
		return true;
	}

	public void setFullscreenButtonEnabled(boolean enabled) {
	}

	public void setInfoButtonEnabled(boolean enabled) {
	}

	public void setStereoModeButtonEnabled(boolean enabled) {
	}

	public void setTransitionViewEnabled(boolean enabled) {
	}
}
