package com.google.vr.sdk.widgets.video;

/**
 * Stand-in for the Google VR SDK's VrVideoEventListener: the events of VrVideoView.
 */
public class VrVideoEventListener {

	public void onLoadSuccess() {
	}

	public void onLoadError(String errorMessage) {
	}

	public void onNewFrame() {
	}

	public void onCompletion() {
	}

	public void onClick() {
	}
}
