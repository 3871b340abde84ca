package com.google.vr.sdk.base;

import android.opengl.Matrix;

/**
 * Stand-in for the Google VR SDK's Eye: the eye's view matrix, half an eye distance to the left or
 * right, and a perspective projection with a 90 degree field of view.
 */
public class Eye {
	public static final int LEFT = 1;
	public static final int RIGHT = 2;

	private static final float EYE_DISTANCE = 0.064f;

	private final float[] eyeView = new float[16];
	private final float[] perspective = new float[16];

	public Eye(int type) {
		Matrix.setIdentityM(eyeView, 0);
		Matrix.translateM(eyeView, 0, type == LEFT ? EYE_DISTANCE / 2 : -EYE_DISTANCE / 2, 0, 0);
	}

	public float[] getEyeView() {
		return eyeView;
	}

	public float[] getPerspective(float zNear, float zFar) {
		Matrix.perspectiveM(perspective, 0, 90f, 1f, zNear, zFar);
		return perspective;
	}
}
