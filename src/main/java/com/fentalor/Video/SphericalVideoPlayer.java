/*
 * Plays a video file through MediaPlayer onto an external OES texture and draws it on the inside
 * of a unit sphere seen from its centre, on a dedicated render thread. The touch handler turns
 * horizontal drags into yaw and vertical drags into pitch, kept in volatile fields that the render
 * thread reads on each frame. Callers run initPlayer, then setSurface with the output
 * SurfaceTexture, which starts a RenderThread that builds EGL and GL state, attaches the player to
 * the video texture and starts playback. The render loop sleeps until the video texture reports a
 * new frame, then latches it and redraws. release stops that thread before it releases the player.
 */
package com.fentalor.Video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;


import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Plays a 360 video on the inside of a sphere, with the camera at its centre. Dragging a finger
 * turns the camera.
 */
public class SphericalVideoPlayer extends TextureView {
	private static final String TAG = "SphericalVideoPlayer";
	private static final int STACKS = 32;
	private static final int SLICES = 64;
	private static final float FIELD_OF_VIEW = 75f;
	/**
	 * A drag of 100 pixels turns the camera by 10 degrees.
	 */
	private static final float DEGREES_PER_PIXEL = 0.1f;

	private String videoPath;
	private MediaPlayer mediaPlayer;
	private RenderThread renderThread;
	/**
	 * Written by onTouchEvent on the UI thread and read by drawFrame on the render thread, hence
	 * volatile.
	 */
	private volatile float yaw = 0f;
	private volatile float pitch = 0f;
	/**
	 * Pointer position of the previous touch event, so each move adds only the distance since
	 * then.
	 */
	private float lastX, lastY;

	public SphericalVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoURIPath(String path) {
		videoPath = path;
	}

	/** Makes and prepares the media player; a player made before is released. */
	public void initPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		// prepare is synchronous; if the source can't be opened the error is only logged and the
		// new player stays unprepared.
		try {
			mediaPlayer.setDataSource(videoPath);
			mediaPlayer.prepare();
		} catch (IOException e) {
			Log.e(TAG, "Could not open " + videoPath, e);
		}
	}

	public int getDuration() {
		return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
	}

	public int getCurrent() {
		return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
	}

	public void seekTo(int ms) {
		if (mediaPlayer != null) {
			mediaPlayer.seekTo(ms);
		}
	}

	/** Starts rendering onto the given surface, and playback. */
	public void setSurface(SurfaceTexture surface, int width, int height) {
		// The thread takes the player held at this moment, so initPlayer has to run first; width
		// and height stay fixed for the thread's life.
		renderThread = new RenderThread(surface, width, height, mediaPlayer);
		renderThread.start();
	}

	/** Stops the render thread and releases the player; later calls do nothing. */
	public void release() {
		// The render thread is stopped and joined first, so its cleanUp has released the video
		// surface before the player is released below.
		if (renderThread != null) {
			renderThread.finish();
			renderThread = null;
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A down event only records the start point and a move adds the delta; any other action
		// goes to the default handling and leaves lastX and lastY as they were.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				yaw += (event.getX() - lastX) * DEGREES_PER_PIXEL;
				// Pitch is held to -90..90 degrees; e.g. pitch 85 plus a 100-pixel downward drag
				// would give 95 and is kept at 90.
				pitch = Math.max(-90f, Math.min(90f, pitch + (event.getY() - lastY) * DEGREES_PER_PIXEL));
				break;
			default:
				return super.onTouchEvent(event);
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	/**
	 * Owns the EGL context and every GL object, so all its GL calls happen on this thread. It is
	 * also the video texture's frame listener, so running and frameAvailable are guarded by this
	 * thread object's monitor.
	 */
	private class RenderThread extends Thread implements SurfaceTexture.OnFrameAvailableListener {
		private final SurfaceTexture output;
		private final int width, height;
		private final MediaPlayer player;
		private boolean running = true;
		private boolean frameAvailable = false;

		private EGLDisplay display;
		private EGLContext context;
		private EGLSurface eglSurface;
		private SurfaceTexture videoTexture;
		private Surface videoSurface;
		private int textureId, program, indexCount;
		private int positionParam, texCoordParam, mvpParam, texMatrixParam;
		private FloatBuffer vertices, texCoords;
		private ShortBuffer indices;
		private final float[] texMatrix = new float[16];
		private final float[] projection = new float[16];
		private final float[] view = new float[16];
		private final float[] mvp = new float[16];

		RenderThread(SurfaceTexture output, int width, int height, MediaPlayer player) {
			this.output = output;
			this.width = width;
			this.height = height;
			this.player = player;
		}

		@Override
		public void run() {
			// EGL must be current before initGl creates the texture and program; the player gets
			// its surface before start so its first frame already goes to the texture.
			initEgl();
			initGl();
			videoSurface = new Surface(videoTexture);
			player.setSurface(videoSurface);
			player.start();
			while (waitForFrame()) {
				// updateTexImage latches the newest frame into the external texture, and the
				// transform matrix read after it belongs to that frame.
				videoTexture.updateTexImage();
				videoTexture.getTransformMatrix(texMatrix);
				drawFrame();
				EGL14.eglSwapBuffers(display, eglSurface);
			}
			cleanUp();
		}

		/**
		 * Blocks until a frame arrives or finish is called, and consumes the frame flag. It
		 * returns false once running is cleared, even if a frame is pending, which ends the loop
		 * in run; an interrupt also ends it.
		 */
		private synchronized boolean waitForFrame() {
			while (running && !frameAvailable) {
				try {
					wait();
				} catch (InterruptedException e) {
					running = false;
				}
			}
			frameAvailable = false;
			return running;
		}

		@Override
		public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {
			frameAvailable = true;
			notifyAll();
		}

		/**
		 * Called from another thread: clears running under the lock and wakes waitForFrame, then
		 * waits for run to finish its cleanUp.
		 */
		void finish() {
			synchronized (this) {
				running = false;
				notifyAll();
			}
			try {
				join();
			} catch (InterruptedException e) {
				// Restores the interrupt flag of the calling thread rather than dropping it.
				Thread.currentThread().interrupt();
			}
		}

		private void initEgl() {
			display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
			int[] version = new int[2];
			// The major and minor EGL versions are written into version[0] and version[1].
			EGL14.eglInitialize(display, version, 0, version, 1);
			int[] attributes = { EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
					EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE };
			EGLConfig[] configs = new EGLConfig[1];
			int[] count = new int[1];
			// Asks for one config with 8 bits per RGBA channel that OpenGL ES 2.0 can render to,
			// and uses the first match.
			EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0);
			context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
					new int[] { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE }, 0);
			// The window surface draws into the view's SurfaceTexture; making it current binds the
			// context to this thread.
			eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], output, new int[] { EGL14.EGL_NONE }, 0);
			EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context);
		}

		private void initGl() {
			textureId = VideoPlayer.newVideoTexture();
			videoTexture = new SurfaceTexture(textureId);
			videoTexture.setOnFrameAvailableListener(this);

			program = VideoPlayer.newVideoProgram(getContext());
			positionParam = GLES20.glGetAttribLocation(program, "a_Position");
			texCoordParam = GLES20.glGetAttribLocation(program, "a_TexCoord");
			mvpParam = GLES20.glGetUniformLocation(program, "u_MVP");
			texMatrixParam = GLES20.glGetUniformLocation(program, "u_TexMatrix");
			// Near plane 0.1 and far plane 10 enclose the unit sphere around the camera at the
			// origin.
			Matrix.perspectiveM(projection, 0, FIELD_OF_VIEW, (float) width / height, 0.1f, 10f);

			// Equirectangular mapping: u follows the longitude, v the latitude.
			float[] positions = new float[(STACKS + 1) * (SLICES + 1) * 3];
			// 33 rows by 65 columns of vertices: the first and last column lie at the same
			// longitude but carry u 0 and 1, so the texture doesn't wrap back across the seam.
			float[] uv = new float[(STACKS + 1) * (SLICES + 1) * 2];
			for (int i = 0, p = 0, t = 0; i <= STACKS; i++) {
				// theta runs from 0 at the top pole (y = 1) to pi at the bottom; phi runs once
				// around the y axis.
				double theta = Math.PI * i / STACKS;
				for (int j = 0; j <= SLICES; j++) {
					double phi = 2 * Math.PI * j / SLICES;
					positions[p++] = (float) (Math.sin(theta) * Math.cos(phi));
					positions[p++] = (float) Math.cos(theta);
					positions[p++] = (float) (Math.sin(theta) * Math.sin(phi));
					uv[t++] = (float) j / SLICES;
					// v is flipped so that the top pole, i = 0, gets v = 1.
					uv[t++] = 1f - (float) i / STACKS;
				}
			}
			short[] order = new short[STACKS * SLICES * 6];
			indexCount = 0;
			for (int i = 0; i < STACKS; i++) {
				for (int j = 0; j < SLICES; j++) {
					// a is the vertex at row i, column j and b the one a row below; e.g. i = 0, j
					// = 0 gives a = 0, b = 65 and the triangles (0, 65, 1) and (1, 65, 66). The
					// largest index, 2144, fits in a short.
					short a = (short) (i * (SLICES + 1) + j), b = (short) (a + SLICES + 1);
					short[] quad = { a, b, (short) (a + 1), (short) (a + 1), b, (short) (b + 1) };
					for (short index : quad) {
						order[indexCount++] = index;
					}
				}
			}
			vertices = VideoPlayer.toBuffer(positions);
			texCoords = VideoPlayer.toBuffer(uv);
			// Two bytes per index in native byte order, with position reset so GL reads from the
			// start.
			indices = ByteBuffer.allocateDirect(order.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
			indices.put(order).position(0);
		}

		private void drawFrame() {
			GLES20.glViewport(0, 0, width, height);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			Matrix.setIdentityM(view, 0);
			// view = Rx(pitch) * Ry(yaw): points are turned by yaw about the vertical axis first,
			// then by pitch. There is no translation, so the camera stays at the sphere's centre.
			Matrix.rotateM(view, 0, pitch, 1f, 0f, 0f);
			Matrix.rotateM(view, 0, yaw, 0f, 1f, 0f);
			Matrix.multiplyMM(mvp, 0, projection, 0, view, 0);

			GLES20.glUseProgram(program);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
			GLES20.glUniformMatrix4fv(mvpParam, 1, false, mvp, 0);
			GLES20.glUniformMatrix4fv(texMatrixParam, 1, false, texMatrix, 0);
			GLES20.glVertexAttribPointer(positionParam, 3, GLES20.GL_FLOAT, false, 0, vertices);
			GLES20.glEnableVertexAttribArray(positionParam);
			GLES20.glVertexAttribPointer(texCoordParam, 2, GLES20.GL_FLOAT, false, 0, texCoords);
			GLES20.glEnableVertexAttribArray(texCoordParam);
			// 12288 indices: 6 per quad for 32 by 64 quads.
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, indices);
		}

		private void cleanUp() {
			// Runs on the render thread while the context is still current, since the GL deletes
			// need it; the context is unbound before the surface and context are destroyed and the
			// display is terminated.
			videoSurface.release();
			videoTexture.release();
			GLES20.glDeleteTextures(1, new int[] { textureId }, 0);
			GLES20.glDeleteProgram(program);
			EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
			EGL14.eglDestroySurface(display, eglSurface);
			EGL14.eglDestroyContext(display, context);
			EGL14.eglTerminate(display);
		}
	}
}
