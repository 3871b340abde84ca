/*
 * Plays the video at AppSettings.videoPath through a MediaPlayer into an external OES texture and
 * draws that texture on a two-triangle quad with a caller-supplied MVP matrix, turned by whole
 * quarter turns. The frame listener may be called on another thread, so it only sets a flag under
 * the object's lock; draw, on the GL thread, latches the frame and reads the texture transform.
 * The static helpers for the texture, the shader program and the float buffers are shared with
 * SphericalVideoPlayer. Use runs construct, prepare, start, then draw once per rendered frame,
 * with release at the end.
 */
package com.fentalor.Video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Surface;

import com.fentalor.config.AppSettings;
import com.fentalor.vrplayer.SphericalPlayerActivity;
import com.fentalor.vrplayerFree.R;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Plays AppSettings.videoPath into a texture and draws it on the screen quad of VideoGeometry.
 * Made on the renderer's thread, whose GL context it uses.
 */
public class VideoPlayer implements SurfaceTexture.OnFrameAvailableListener {
	private static final String TAG = "VideoPlayer";

	private MediaPlayer mediaPlayer;
	private final SurfaceTexture surfaceTexture;
	private final Surface surface;
	private final int textureId;
	private final int program;
	private final int positionParam, texCoordParam, mvpParam, texMatrixParam;
	private final FloatBuffer vertices = toBuffer(VideoGeometry.FLOOR_VERTICES);
	private final FloatBuffer texCoords = toBuffer(VideoGeometry.FLOOR_TEXCOORDS);
	private final float[] texMatrix = new float[16];
	private final float[] rotation = new float[16];
	private final float[] screenMvp = new float[16];
	/**
	 * Any integer is accepted: the angle is 90 * quarterTurns degrees, so 4 turns look the same as
	 * 0.
	 */
	private int quarterTurns = 0;
	private boolean frameAvailable = false;

	/**
	 * Needs a current GL context on the calling thread. The player is tied to the texture's
	 * surface here, before prepare sets its data source.
	 */
	public VideoPlayer(Context context) {
		textureId = newVideoTexture();
		surfaceTexture = new SurfaceTexture(textureId);
		surfaceTexture.setOnFrameAvailableListener(this);
		surface = new Surface(surfaceTexture);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setSurface(surface);
		// Identity until the first frame is latched, so draw can run before any frame arrives.
		Matrix.setIdentityM(texMatrix, 0);

		program = newVideoProgram(context);
		positionParam = GLES20.glGetAttribLocation(program, "a_Position");
		texCoordParam = GLES20.glGetAttribLocation(program, "a_TexCoord");
		mvpParam = GLES20.glGetUniformLocation(program, "u_MVP");
		texMatrixParam = GLES20.glGetUniformLocation(program, "u_TexMatrix");
	}

	/** A GL_TEXTURE_EXTERNAL_OES texture for video frames, bound. */
	static int newVideoTexture() {
		// Linear filtering and clamp-to-edge wrapping; the texture is still bound to the external
		// target on return.
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		return textures[0];
	}

	/** The program of res/raw/sphere_vertex and sphere_fragment, linked. */
	static int newVideoProgram(Context context) {
		// Compiles the vertex and fragment shader text read from the raw resources and links them;
		// the handle is returned as is.
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER,
				SphericalPlayerActivity.readRawResource(context, R.raw.sphere_vertex)));
		GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER,
				SphericalPlayerActivity.readRawResource(context, R.raw.sphere_fragment)));
		GLES20.glLinkProgram(program);
		return program;
	}

	static int compile(int type, String code) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, code);
		GLES20.glCompileShader(shader);
		return shader;
	}

	static FloatBuffer toBuffer(float[] data) {
		// 4 bytes per float in native byte order, in a direct buffer that GL can read, with
		// position reset to 0.
		FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(data).position(0);
		return buffer;
	}

	public void prepare() {
		try {
			// Synchronous prepare; a source that can't be opened is logged and leaves the player
			// unprepared.
			mediaPlayer.setDataSource(AppSettings.videoPath);
			mediaPlayer.prepare();
		} catch (IOException e) {
			Log.e(TAG, "Could not open " + AppSettings.videoPath, e);
		}
	}

	public void start() {
		// Once release has nulled the player, start, pause, seekTo and draw do nothing and the
		// getters return 0.
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	public void pause() {
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
	}

	public void seekTo(int ms) {
		if (mediaPlayer != null) {
			mediaPlayer.seekTo(ms);
		}
	}

	public int getCurrentPosition() {
		return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
	}

	public int getDuration() {
		return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
	}

	/** The screen is drawn turned by this many quarter turns about the view axis. */
	public void setScreenAngle(int quarterTurns) {
		this.quarterTurns = quarterTurns;
	}

	@Override
	public synchronized void onFrameAvailable(SurfaceTexture texture) {
		// SurfaceTexture calls this when a frame is ready, possibly off the GL thread, so it only
		// sets the flag and leaves updateTexImage to draw.
		frameAvailable = true;
	}

	/** Takes the newest video frame, if one has arrived, and draws the screen through mvp. */
	public void draw(float[] mvp) {
		if (mediaPlayer == null) {
			return;
		}
		synchronized (this) {
			// The flag is read and cleared under the lock onFrameAvailable uses, so a frame
			// signalled during the update waits and sets the flag again afterwards.
			if (frameAvailable) {
				surfaceTexture.updateTexImage();
				surfaceTexture.getTransformMatrix(texMatrix);
				frameAvailable = false;
			}
		}
		// Turns the quad in its own plane before mvp applies: screenMvp = mvp * R. E.g.
		// quarterTurns = 1 moves the corner (1, -1) to (1, 1).
		Matrix.setRotateM(rotation, 0, 90f * quarterTurns, 0f, 0f, 1f);
		Matrix.multiplyMM(screenMvp, 0, mvp, 0, rotation, 0);

		GLES20.glUseProgram(program);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
		GLES20.glUniformMatrix4fv(mvpParam, 1, false, screenMvp, 0);
		GLES20.glUniformMatrix4fv(texMatrixParam, 1, false, texMatrix, 0);
		GLES20.glVertexAttribPointer(positionParam, 3, GLES20.GL_FLOAT, false, 0, vertices);
		GLES20.glEnableVertexAttribArray(positionParam);
		GLES20.glVertexAttribPointer(texCoordParam, 2, GLES20.GL_FLOAT, false, 0, texCoords);
		GLES20.glEnableVertexAttribArray(texCoordParam);
		// 6 vertices: the quad's 18 floats divided by 3.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, VideoGeometry.FLOOR_VERTICES.length / 3);
	}

	/** After this, draw does nothing and the positions read 0. */
	public void release() {
		if (mediaPlayer == null) {
			return;
		}
		// Nulling the player makes a second call return early; the GL deletes need this thread's
		// GL context.
		mediaPlayer.release();
		mediaPlayer = null;
		surface.release();
		surfaceTexture.release();
		GLES20.glDeleteTextures(1, new int[] { textureId }, 0);
		GLES20.glDeleteProgram(program);
	}
}
