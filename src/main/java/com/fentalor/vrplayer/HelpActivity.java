/*
 * Builds a landscape help screen from an inflated layout and then resizes its parts in code. It
 * sizes seven content groups, numbered 1 to 6 and 8, each holding one image and one caption. Every
 * size goes through DisplayUtils.scale. onCreate must call setContentView before setupHelpLayout,
 * because every findViewById lookup there needs the inflated views. Pressing back simply closes
 * the screen.
 */
package com.fentalor.vrplayer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalor.util.DisplayUtils;
import com.fentalor.vrplayerFree.R;

public class HelpActivity extends Activity {
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_layout);

		// Sensor landscape lets the device turn between both landscape directions but never into
		// portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		// This call must follow setContentView, because the lookups inside return null before the
		// layout is inflated.
		setupHelpLayout();
	}

	private void setupHelpLayout(){
		LinearLayout helpGroupLayout = (LinearLayout) findViewById(R.id.help_group);
		// The outer container gets 20 scaled units of padding on every side, matching the padding
		// given to each inner group below.
		helpGroupLayout.setPadding((int) DisplayUtils.scale(20), (int) DisplayUtils.scale(20), (int) DisplayUtils.scale(20), (int) DisplayUtils.scale(20));

		// The same params object, 600 by 650 scaled units with a 20-unit left margin and top
		// gravity, is passed to all seven groups, so every group gets the same size, margin and
		// gravity.
		LinearLayout.LayoutParams params = DisplayUtils.createLinearParams((int) DisplayUtils.scale(600), (int) DisplayUtils.scale(650));
		params.leftMargin = (int) DisplayUtils.scale(20);
		params.gravity = Gravity.TOP;
		LinearLayout group1 = (LinearLayout) findViewById(R.id.help_group1);
		group1.setLayoutParams(params);
		group1.setPadding((int) DisplayUtils.scale(20), (int) DisplayUtils.scale(20), (int) DisplayUtils.scale(20), (int) DisplayUtils.scale(20));
		LinearLayout group2 = (LinearLayout) findViewById(R.id.help_group2);
		group2.setLayoutParams(params);
		group2.setPadding((int) DisplayUtils.scale(20), (int) DisplayUtils.scale(20), (int) DisplayUtils.scale(20), (int) DisplayUtils.scale(20));
		LinearLayout group3 = (LinearLayout) findViewById(R.id.help_group3);
		group3.setLayoutParams(params);
		group3.setPadding((int) DisplayUtils.scale(20), (int) DisplayUtils.scale(20), (int) DisplayUtils.scale(20), (int) DisplayUtils.scale(20));
		LinearLayout group4 = (LinearLayout) findViewById(R.id.help_group4);
		group4.setLayoutParams(params);
		group4.setPadding((int)DisplayUtils.scale(20), (int) DisplayUtils.scale(20), (int) DisplayUtils.scale(20), (int) DisplayUtils.scale(20));
		LinearLayout group5 = (LinearLayout) findViewById(R.id.help_group5);
		group5.setLayoutParams(params);
		group5.setPadding((int) DisplayUtils.scale(20), (int) DisplayUtils.scale(20), (int) DisplayUtils.scale(20), (int) DisplayUtils.scale(20));
		LinearLayout group6 = (LinearLayout) findViewById(R.id.help_group6);
		group6.setLayoutParams(params);
		group6.setPadding((int) DisplayUtils.scale(20),(int) DisplayUtils.scale(20), (int) DisplayUtils.scale(20), (int) DisplayUtils.scale(20));
		// The ids skip 7, so this eighth group is the seventh and last one sized here, and its
		// image and caption are the matching img_help8 and tv_8.
		LinearLayout group8 = (LinearLayout) findViewById(R.id.help_group8);
		group8.setLayoutParams(params);
		group8.setPadding((int)DisplayUtils.scale(20), (int) DisplayUtils.scale(20), (int) DisplayUtils.scale(20), (int) DisplayUtils.scale(20));

		// Images are 550 by 309 scaled units, about 16:9 (550 / 309 ≈ 1.78). They fit inside the
		// 600-wide group after its 20-unit padding on each side (600 - 40 = 560).
		LinearLayout.LayoutParams image_params = DisplayUtils.createLinearParams((int)DisplayUtils.scale(550), (int)DisplayUtils.scale(309));

		ImageView helpImage1 = (ImageView)findViewById(R.id.img_help1);
		ImageView helpImage2 = (ImageView)findViewById(R.id.img_help2);
		ImageView helpImage3 = (ImageView)findViewById(R.id.img_help3);
		ImageView helpImage4 = (ImageView)findViewById(R.id.img_help4);
		ImageView helpImage5 = (ImageView)findViewById(R.id.img_help5);
		ImageView helpImage6 = (ImageView)findViewById(R.id.img_help6);
		ImageView helpImage8 = (ImageView)findViewById(R.id.img_help8);

		helpImage1.setLayoutParams(image_params);
		helpImage2.setLayoutParams(image_params);
		helpImage3.setLayoutParams(image_params);
		helpImage4.setLayoutParams(image_params);
		helpImage5.setLayoutParams(image_params);
		helpImage6.setLayoutParams(image_params);
		helpImage8.setLayoutParams(image_params);

		TextView helpText1 = (TextView)findViewById(R.id.tv_1);
		TextView helpText2 = (TextView)findViewById(R.id.tv_2);
		TextView helpText3 = (TextView)findViewById(R.id.tv_3);
		TextView helpText4 = (TextView)findViewById(R.id.tv_4);
		TextView helpText5 = (TextView)findViewById(R.id.tv_5);
		TextView helpText6 = (TextView)findViewById(R.id.tv_6);
		TextView helpText8 = (TextView)findViewById(R.id.tv_8);

		// The size is set with COMPLEX_UNIT_PX, so the scaled value 25 is used directly as pixels,
		// with no sp conversion applied. The int cast drops any fraction.
		helpText1.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)DisplayUtils.scale(25));
		helpText2.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)DisplayUtils.scale(25));
		helpText3.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)DisplayUtils.scale(25));
		helpText4.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)DisplayUtils.scale(25));
		helpText5.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)DisplayUtils.scale(25));
		helpText6.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)DisplayUtils.scale(25));
		helpText8.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)DisplayUtils.scale(25));
	}
}
