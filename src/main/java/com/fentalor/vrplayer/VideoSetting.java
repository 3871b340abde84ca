/*
 * Screen where the user picks how the video at AppSettings.videoPath is played. It shows the title
 * and a full-screen thumbnail, and shows either the normal-mode or the VR-mode button group
 * according to AppSettings.viewMode. The single, side-by-side and over-under buttons write a new
 * viewMode and open the next screen; panorama opens a 360 player, and home, back and system back
 * leave for VR_Player or ModeSelect. Every size comes from DisplayUtils.scale, and the screen is
 * held in sensor landscape.
 */
package com.fentalor.vrplayer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalor.util.DisplayUtils;
import com.fentalor.config.AppSettings;
import com.fentalor.vrplayerFree.R;

/***
 * 재생화면을 선택하고 재생할수 있는 화면.
 */
public class VideoSetting extends Activity implements View.OnClickListener {

    private FrameLayout settingGroup = null;
    private LinearLayout layoutGroup = null;
    private LinearLayout btnViewGroup = null;
    private LinearLayout thumbnailGroup = null;
    private TextView titleView = null;
    private ImageButton homeButton = null;
    private ImageButton backButton = null;
    private ImageView thumbnailImage = null;

    private LinearLayout normalsGroup = null;
    private LinearLayout vrGroup = null;
    private ImageButton singleButton = null;
    private ImageButton panoramaButton = null;
    private ImageButton sbsButton = null;
    private ImageButton overUnderButton = null;
    private Bitmap thumbnailBitmap = null;

    // 기본 View 설정
    private void initViews() {
        settingGroup = (FrameLayout) this.findViewById(R.id.setting_group);

        layoutGroup = (LinearLayout) this.findViewById(R.id.layout_group);
        // Each padding is 30 scaled pixels, so the margin grows or shrinks with the display in the
        // same way as the button sizes.
        layoutGroup.setPadding((int) DisplayUtils.scale(30), (int) DisplayUtils.scale(30), (int) DisplayUtils.scale(30), (int) DisplayUtils.scale(30));

        LinearLayout topBar = (LinearLayout) this.findViewById(R.id.setting_top_bar);
        topBar.setPadding((int) DisplayUtils.scale(10), (int) DisplayUtils.scale(10), (int) DisplayUtils.scale(10), (int) DisplayUtils.scale(10));

        titleView =  (TextView) this.findViewById(R.id.video_title);
        titleView.setText(AppSettings.videoTitle);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) DisplayUtils.scale(40));

        homeButton = (ImageButton) this.findViewById(R.id.home_btn);
        // The back button uses this same LayoutParams object, so any change to it resizes both
        // buttons.
        LinearLayout.LayoutParams lpHomeButton = DisplayUtils.createLinearParams((int)DisplayUtils.scale(80), (int)DisplayUtils.scale(80));
        homeButton.setLayoutParams(lpHomeButton);
        homeButton.setOnClickListener(this);

        backButton = (ImageButton) this.findViewById(R.id.back_btn);
        backButton.setLayoutParams(lpHomeButton);
        backButton.setOnClickListener(this);

        btnViewGroup = (LinearLayout) this.findViewById(R.id.btn_viewgroup);
        btnViewGroup.setPadding(0, (int)DisplayUtils.scale(20), 0, 0);

        this.thumbnailGroup = (LinearLayout) this.findViewById(R.id.thumbnail_group);
        LinearLayout.LayoutParams lpThumbGroup = DisplayUtils.createLinearParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // With weight 1 the thumbnail group takes the space the other children of its LinearLayout
        // leave free.
        lpThumbGroup.weight = 1.0f;
        this.thumbnailGroup.setLayoutParams(lpThumbGroup);
        this.thumbnailGroup.setPadding((int)DisplayUtils.scale(30), 0, 0, 0);

        thumbnailImage = (ImageView) this.findViewById(R.id.thumbnail_image);
        LinearLayout.LayoutParams lpThumbImage = DisplayUtils.createLinearParams((int)DisplayUtils.scale(700), (int)DisplayUtils.scale(400));
        thumbnailImage.setLayoutParams(lpThumbImage);

        // Needs thumbnailImage to be looked up first, because the bitmap goes straight into it.
        loadThumbnail();

        LinearLayout padding1 = (LinearLayout) this.findViewById(R.id.normal_padding1);
        padding1.setPadding((int)DisplayUtils.scale(30), (int)DisplayUtils.scale(20), (int)DisplayUtils.scale(30), 0);

        LinearLayout padding2 = (LinearLayout) this.findViewById(R.id.normal_padding2);
        padding2.setPadding((int)DisplayUtils.scale(30), (int)DisplayUtils.scale(20), (int)DisplayUtils.scale(30), 0);

        LinearLayout vrPadding1 = (LinearLayout) this.findViewById(R.id.vr_padding1);
        vrPadding1.setPadding((int)DisplayUtils.scale(30), (int)DisplayUtils.scale(20), (int)DisplayUtils.scale(30), 0);

        LinearLayout vrPadding2 = (LinearLayout) this.findViewById(R.id.vr_padding2);
        vrPadding2.setPadding((int)DisplayUtils.scale(30), (int)DisplayUtils.scale(20), (int)DisplayUtils.scale(30), 0);

        // Looks up both mode groups and shows one of them; viewMode must be set by the earlier
        // screen before this runs.
        updateModeVisibility();

        // All four mode buttons share this one 480 by 200 LayoutParams object.
        LinearLayout.LayoutParams lpButton = DisplayUtils.createLinearParams((int)DisplayUtils.scale(480), (int)DisplayUtils.scale(200));
        singleButton = (ImageButton) this.findViewById(R.id.btn_single);
        singleButton.setLayoutParams(lpButton);
        singleButton.setOnClickListener(this);

        panoramaButton = (ImageButton) this.findViewById(R.id.btn_panorama);
        panoramaButton.setLayoutParams(lpButton);
        panoramaButton.setOnClickListener(this);

        sbsButton = (ImageButton) this.findViewById(R.id.btn_sbs);
        sbsButton.setLayoutParams(lpButton);
        sbsButton.setOnClickListener(this);

        overUnderButton = (ImageButton) this.findViewById(R.id.btn_overunder);
        overUnderButton.setLayoutParams(lpButton);
        overUnderButton.setOnClickListener(this);

    }
    // --- END -----

    // 일반 영상과 VR영상의 Mode중 1가지를 정함.
    private void updateModeVisibility() {
        normalsGroup = (LinearLayout) findViewById(R.id.normals_group);
        vrGroup = (LinearLayout) findViewById(R.id.vr_group);

        // Only 0 (normal group) and 1 (VR group) change visibility; other values, such as the 2
        // and 3 that the sbs and over-under buttons store, leave both groups as the layout defines
        // them.
        if (AppSettings.viewMode == 0) {
            normalsGroup.setVisibility(View.VISIBLE);
            vrGroup.setVisibility(View.GONE);

        } else if (AppSettings.viewMode == 1) {
            vrGroup.setVisibility(View.VISIBLE);
            normalsGroup.setVisibility(View.GONE);
        }
    }
    // -- END ------

    // Thumbnail 보여주기
    private void loadThumbnail() {
        // Decodes a frame from the video file on the calling thread; createVideoThumbnail returns
        // null when no frame can be read, which leaves the image view empty.
        thumbnailBitmap = ThumbnailUtils.createVideoThumbnail(AppSettings.videoPath, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
        thumbnailImage.setImageBitmap(thumbnailBitmap);
    }
    // --- END -------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_setting);
        // Landscape is fixed before initViews so that the scaled sizes are applied in that
        // orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        initViews();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent it;
        switch (id) {
            case R.id.back_btn:
                it = new Intent(VideoSetting.this, ModeSelect.class);
                startActivity(it);
                finish();
                break;
            case R.id.home_btn:
                it = new Intent(VideoSetting.this, VR_Player.class);
                startActivity(it);
                finish();
                break;
            case R.id.btn_single:
                // The single choice stores 1 before opening VideoSinggle and closes this screen.
                AppSettings.viewMode = 1;
                it = new Intent(VideoSetting.this, VideoSinggle.class);
                startActivity(it);
                finish();
                break;
            case R.id.btn_panorama:
                // Panorama leaves viewMode unchanged and does not finish this screen;
                // useDefaultMode chooses SimpleVrVideoActivity over SphericalPlayerActivity.
                it = new Intent(VideoSetting.this, AppSettings.useDefaultMode ? SimpleVrVideoActivity.class : SphericalPlayerActivity.class);
                startActivity(it);
                break;
            case R.id.btn_sbs:
                // Side-by-side and over-under both open ScreenZoomSetting; viewMode 2 or 3 is what
                // tells them apart.
                AppSettings.viewMode = 2;
                it = new Intent(VideoSetting.this, ScreenZoomSetting.class);
                startActivity(it);
                finish();
                break;
            case R.id.btn_overunder:
                AppSettings.viewMode = 3;
                it = new Intent(VideoSetting.this, ScreenZoomSetting.class);
                startActivity(it);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // System back goes to ModeSelect, the same as the on-screen back button.
        Intent it = new Intent(VideoSetting.this, ModeSelect.class);
        startActivity(it);
        finish();
    }
}
