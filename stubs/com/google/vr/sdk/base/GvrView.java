package com.google.vr.sdk.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import javax.microedition.khronos.egl.EGLConfig;

/**
 * Stand-in for the Google VR SDK's GvrView, which can't be had here. It has no GL surface of its
 * own: it drives the renderer on the main thread as GVR drives it on its render thread, the
 * surface callbacks once attached, then about 60 frames a second, each eye drawn in turn (the
 * right eye only in stereo mode), until it is detached.
 */
public class GvrView extends FrameLayout {

	public interface StereoRenderer {
		void onSurfaceCreated(EGLConfig config);

		void onSurfaceChanged(int width, int height);

		void onNewFrame(HeadTransform headTransform);

		void onDrawEye(Eye eye);

		void onFinishFrame(Viewport viewport);

		void onRendererShutdown();
	}

	private static final long FRAME_MS = 16;

	private StereoRenderer renderer;
	private boolean stereoMode = true;
	private final Eye leftEye = new Eye(Eye.LEFT);
	private final Eye rightEye = new Eye(Eye.RIGHT);

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			renderer.onNewFrame(new HeadTransform());
			renderer.onDrawEye(leftEye);
			if (stereoMode) {
				renderer.onDrawEye(rightEye);
			}
			renderer.onFinishFrame(new Viewport());
			postDelayed(this, FRAME_MS);
		}
	};

	public GvrView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRenderer(StereoRenderer renderer) {
		this.renderer = renderer;
	}

	public void setEGLConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
	}

	public void setSettingsButtonEnabled(boolean enabled) {
	}

	public void setTransitionViewEnabled(boolean enabled) {
	}

	public void setStereoModeEnabled(boolean enabled) {
		stereoMode = enabled;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (renderer != null) {
			renderer.onSurfaceCreated(null);
			renderer.onSurfaceChanged(getWidth(), getHeight());
			postDelayed(frame, FRAME_MS);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(frame);
		if (renderer != null) {
			renderer.onRendererShutdown();
		}
		super.onDetachedFromWindow();
	}
}
