package com.google.vr.sdk.base;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the Google VR SDK's GvrActivity, which can't be had here: a tap on the GvrView
 * calls onCardboardTrigger().
 */
public class GvrActivity extends Activity {

	public void setGvrView(GvrView gvrView) {
		gvrView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCardboardTrigger();
			}
		});
	}

	public void onCardboardTrigger() {
	}
}
