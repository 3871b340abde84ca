/*
 * Lets the user choose normal or VR viewing. Tapping either scaled image button writes
 * AppSettings.viewMode (0 for normal, 1 for VR) and moves on to VideoSetting. Pressing back
 * returns to SelectVideo. Every exit path finishes this activity, so it does not stay underneath
 * the next screen.
 */
package com.fentalor.vrplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalor.config.AppSettings;
import com.fentalor.util.DisplayUtils;
import com.fentalor.vrplayerFree.R;

public class ModeSelect extends Activity implements View.OnClickListener {

    private void setupViews() {
        TextView tvMode = (TextView) findViewById(R.id.tv_mode_type);
        // The mode title uses raw pixels from DisplayUtils.scale(80), so its size follows the same
        // scaling as the buttons.
        tvMode.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) DisplayUtils.scale(80));

        LinearLayout singleGroup = (LinearLayout) findViewById(R.id.single_group);
        LinearLayout vrGroup = (LinearLayout) findViewById(R.id.vr_group);

        // Both buttons share one 480 by 480 scaled params object, so they always stay the same
        // size.
        LinearLayout.LayoutParams params = DisplayUtils.createLinearParams((int) DisplayUtils.scale(480), (int) DisplayUtils.scale(480));

        ImageButton img_normals = (ImageButton) findViewById(R.id.img_normals);
        img_normals.setLayoutParams(params);

        ImageButton img_vr = (ImageButton) findViewById(R.id.img_vr);
        img_vr.setLayoutParams(params);

        img_normals.setOnClickListener(this);
        img_vr.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        startActivity(new Intent(this, SelectVideo.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        // viewMode is written before VideoSetting starts, so the chosen value is already in
        // AppSettings when that screen opens.
        switch (v.getId()) {
            case R.id.img_normals:
                AppSettings.viewMode = 0;
                startActivity(new Intent(this, VideoSetting.class));
                finish();
                break;
            case R.id.img_vr:
                AppSettings.viewMode = 1;
                startActivity(new Intent(this, VideoSetting.class));
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode_select);

        setupViews();
    }
}
