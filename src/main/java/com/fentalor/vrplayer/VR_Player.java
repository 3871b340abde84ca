/*
 * Start screen that lays out a version label, a large centred select-video button, a "?" help
 * button at the top right and an underlined privacy-policy link at the bottom right, with every
 * size and margin taken from DisplayUtils.scale, and opens SelectVideo, HelpActivity or
 * PrivacyPage on click.
 */
package com.fentalor.vrplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fentalor.util.DisplayUtils;
import com.fentalor.vrplayerFree.R;

/***
 * 시작 화면
 */
public class VR_Player extends Activity implements View.OnClickListener {

    private TextView selectVideoButton = null;
    private TextView privacyButton = null;

    // UI 설정
    private void initViews() {
        TextView textView = (TextView) this.findViewById(R.id.tv_version);
        // Text sizes are in raw pixels from DisplayUtils.scale, so they do not follow the system
        // font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) DisplayUtils.scale(30));
        textView.setPadding((int) DisplayUtils.scale(5),(int) DisplayUtils.scale(5), 0, 0);

        selectVideoButton = (TextView) this.findViewById(R.id.btn_select_video);
        selectVideoButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) DisplayUtils.scale(80));
        selectVideoButton.setOnClickListener(this);

        // An 800 by 400 scaled box centred in the FrameLayout; the 80-pixel bottom padding below
        // moves the label text up inside it.
        FrameLayout.LayoutParams lpVideoButton = DisplayUtils.createFrameParams((int)DisplayUtils.scale(800), (int)DisplayUtils.scale(400));
        lpVideoButton.gravity = Gravity.CENTER;
        selectVideoButton.setLayoutParams(lpVideoButton);
        selectVideoButton.setPadding(0, 0, 0, (int)DisplayUtils.scale(80));

        // A square 80-pixel box held 15 pixels in from the top right corner.
        FrameLayout.LayoutParams lpQuestionButton = DisplayUtils.createFrameParams((int)DisplayUtils.scale(80), (int)DisplayUtils.scale(80));
        lpQuestionButton.rightMargin = (int)DisplayUtils.scale(15);
        lpQuestionButton.topMargin = (int)DisplayUtils.scale(15);
        lpQuestionButton.gravity = Gravity.RIGHT;

        TextView questionButton = (TextView) this.findViewById(R.id.help);
        questionButton.setText("?");
        questionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) DisplayUtils.scale(60));
        questionButton.setLayoutParams(lpQuestionButton);
        questionButton.setOnClickListener(this);

        privacyButton = (TextView) this.findViewById(R.id.btn_privicy);
        // Wraps the link text and keeps it 15 scaled pixels from the bottom right corner.
        FrameLayout.LayoutParams lpPrivacy = DisplayUtils.createFrameParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpPrivacy.rightMargin = (int)DisplayUtils.scale(15);
        lpPrivacy.bottomMargin = (int)DisplayUtils.scale(15);
        lpPrivacy.gravity = Gravity.BOTTOM | Gravity.RIGHT;

        privacyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) DisplayUtils.scale(35));
        // The <u> markup, rendered through Html.fromHtml, underlines the link.
        privacyButton.setText(Html.fromHtml("<u>개인정보 취급방침</u>"));
        privacyButton.setLayoutParams(lpPrivacy);
        privacyButton.setOnClickListener(this);
    }

    // OnClick
    @Override
    public void onClick(View v) {
        Intent it;
        switch (v.getId()) {
            case R.id.btn_select_video:
                it = new Intent(VR_Player.this, SelectVideo.class);
                startActivity(it);
                break;
            case R.id.help:
                it = new Intent(VR_Player.this, HelpActivity.class);
                startActivity(it);
                break;
            case R.id.btn_privicy:
                it = new Intent(VR_Player.this, PrivacyPage.class);
                // If PrivacyPage is already in the task, CLEAR_TOP removes the activities above it
                // and SINGLE_TOP reuses that instance instead of stacking a new one.
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(it);
        }
    }
    // END Onclick

    // Activity Life Cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_vr__player);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initViews runs again on every resume, so sizes, text and listeners are reapplied to the
        // same views each time.
        initViews();
    }
    // END Life Cycle

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
