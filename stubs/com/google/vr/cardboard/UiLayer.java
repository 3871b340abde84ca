package com.google.vr.cardboard;

import android.content.Context;

/**
 * Stand-in for the Google VR SDK's UiLayer: the stand-in draws no settings button.
 */
public class UiLayer {

	public UiLayer(Context context) {
	}

	public void setSettingsButtonEnabled(boolean enabled) {
	}
}
