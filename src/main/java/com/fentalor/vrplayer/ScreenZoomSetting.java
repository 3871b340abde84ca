/*
 * Builds a settings screen where the user picks a zoom level, one of three play modes and, for the
 * first play mode, a display ratio. Each choice is written straight into static AppSettings fields
 * as it is tapped. onCreate inflates the layout, and initViews binds the views, sizes them through
 * DisplayUtils.scale and routes every click to the single onClick. onClick updates AppSettings,
 * the three selection flags and the tile highlights, then calls updatePlayButton and
 * updateRatioGroupVisibility, which read those flags to decide what is shown. The play button
 * opens GLVideoView and Back leads to VideoSetting, and both finish this screen.
 */
package com.fentalor.vrplayer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalor.util.DisplayUtils;
import com.fentalor.config.AppSettings;
import com.fentalor.vrplayerFree.R;

/**
 * Acts as its own click listener; every view field below stays null until initViews runs from
 * onCreate.
 */
public class ScreenZoomSetting extends Activity implements View.OnClickListener {

    /**
     * Five zoom-level buttons; selectZoom keeps exactly one of them selected, matching
     * AppSettings.zoomLevel values 1 to 5.
     */
    private TextView        zoomButton1 = null;
    private TextView        zoomButton2 = null;
    private TextView        zoomButton3 = null;
    private TextView        zoomButton4 = null;
    private TextView        zoomButton5 = null;
    /**
     * Three play-mode tiles; the chosen one gets the stroke background and the other two turn
     * black.
     */
    private LinearLayout    viewLayout1 = null;
    private LinearLayout    viewLayout2 = null;
    private LinearLayout    viewLayout3 = null;
    /**
     * Seven ratio tiles that receive clicks; ratioNullLayout is padded like them but never gets a
     * listener, so onClick has no case for it.
     */
    private LinearLayout    ratioLayout1 = null;
    private LinearLayout    ratioLayout2 = null;
    private LinearLayout    ratioLayout3 = null;
    private LinearLayout    ratioLayout4 = null;
    private LinearLayout    ratioLayout5 = null;
    private LinearLayout    ratioLayout6 = null;
    private LinearLayout    ratioLayout7 = null;
    private LinearLayout    ratioNullLayout = null;
    
    /**
     * Selection flags read by updatePlayButton and updateRatioGroupVisibility:
     * rotateLayoutSelected is set only by the first mode tile, fixedLayoutSelected by the second
     * or third, and ratioSelected by any ratio tile until a fixed mode clears it.
     */
    private boolean         rotateLayoutSelected = false;
    private boolean         ratioSelected = false;
    private boolean         fixedLayoutSelected = false;
    
    private ImageButton     playButton = null;
    
    /**
     * Container shown only while fixedLayoutSelected is true.
     */
    private LinearLayout    ratioVisibleGroup = null;
    
    private ImageView       rotateImage = null;
    private ImageView       fixedImage = null;
    private ImageView       fixed2Image = null;
    
    /**
     * Looks up every view, applies scaled pixel sizes and padding, and registers this activity as
     * the listener; it calls findViewById, so it must run after setContentView.
     */
    private void initViews() {

    	// SCREEN SIZE
        TextView screen_size = (TextView)findViewById(R.id.screen_size);
        // The embedded line break puts the label on two lines.
        screen_size.setText("SCREEN\n\rSIZE");
        // Sizes are given in COMPLEX_UNIT_PX, so the scaled value is used as raw pixels after the
        // int cast drops any fraction.
        screen_size.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) DisplayUtils.scale(35));
        
        // zoom button settings
        zoomButton1 = (TextView) findViewById(R.id.btn_zoom1);
        zoomButton2 = (TextView) findViewById(R.id.btn_zoom2);
	    zoomButton3 = (TextView) findViewById(R.id.btn_zoom3);
	    zoomButton4 = (TextView) findViewById(R.id.btn_zoom4);
	    zoomButton5 = (TextView) findViewById(R.id.btn_zoom5);

	    zoomButton1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) DisplayUtils.scale(40));
        zoomButton2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) DisplayUtils.scale(40));
        zoomButton3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) DisplayUtils.scale(40));
        zoomButton4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) DisplayUtils.scale(40));
        zoomButton5.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) DisplayUtils.scale(40));
	    
        zoomButton1.setOnClickListener(this);
        zoomButton2.setOnClickListener(this);
        zoomButton3.setOnClickListener(this);
        zoomButton4.setOnClickListener(this);
        zoomButton5.setOnClickListener(this);

        // Each visit starts on level 2, both the highlight and AppSettings.zoomLevel.
        zoomButton2.setSelected(true);
        AppSettings.zoomLevel = 2;
        
        ((LinearLayout)findViewById(R.id.viewtype_group)).setPadding(0, (int) DisplayUtils.scale(35),
        															 0, (int) DisplayUtils.scale(35));
        
        // play mode option settings
        TextView rotate_type = (TextView)findViewById(R.id.rotate_type);

        // One params object, 150 scaled units wide with wrapped height, is shared by the three row
        // labels, giving them all the same width.
        LinearLayout.LayoutParams screen_size_param = DisplayUtils.createLinearParams((int)DisplayUtils.scale(150), LinearLayout.LayoutParams.WRAP_CONTENT);
        screen_size.setLayoutParams(screen_size_param);
        rotate_type.setLayoutParams(screen_size_param);
        rotate_type.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) DisplayUtils.scale(35));
        
        viewLayout1 = (LinearLayout) findViewById(R.id.view_layout1);
        viewLayout2 = (LinearLayout) findViewById(R.id.view_layout2);
        viewLayout3 = (LinearLayout) findViewById(R.id.view_layout3);
        viewLayout1.setOnClickListener(this);
        viewLayout2.setOnClickListener(this);
        viewLayout3.setOnClickListener(this);
        
        viewLayout1.setPadding((int) DisplayUtils.scale(10), (int) DisplayUtils.scale(10), (int) DisplayUtils.scale(10), (int) DisplayUtils.scale(10));
        viewLayout2.setPadding((int) DisplayUtils.scale(10), (int) DisplayUtils.scale(10), (int) DisplayUtils.scale(10), (int) DisplayUtils.scale(10));
        viewLayout3.setPadding((int) DisplayUtils.scale(10), (int) DisplayUtils.scale(10), (int) DisplayUtils.scale(10), (int) DisplayUtils.scale(10));

        // Shared 200 by 133 scaled-unit params for every mode and ratio image: three mode images
        // and eight ratio images in all.
        LinearLayout.LayoutParams playmode_param = DisplayUtils.createLinearParams((int)DisplayUtils.scale(200), (int)DisplayUtils.scale(133));

        rotateImage = (ImageView)findViewById(R.id.iv_rotate_300);
        fixedImage = (ImageView)findViewById(R.id.iv_fixed_300);
        fixed2Image = (ImageView)findViewById(R.id.iv_fixed2_300);

        rotateImage.setLayoutParams(playmode_param);
        fixedImage.setLayoutParams(playmode_param);
        fixed2Image.setLayoutParams(playmode_param);

        ((LinearLayout)findViewById(R.id.ratio_group)).setPadding(0, (int) DisplayUtils.scale(10), 0, 0);
        
        // RATIO OPTION
        TextView tv_ratio = (TextView)findViewById(R.id.tv_ratio);
        tv_ratio.setLayoutParams(screen_size_param);
        tv_ratio.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) DisplayUtils.scale(35));

        ratioLayout1 = (LinearLayout) findViewById(R.id.view_ratio1);
        ratioLayout2 = (LinearLayout) findViewById(R.id.view_ratio2);
        ratioLayout3 = (LinearLayout) findViewById(R.id.view_ratio3);
        ratioLayout4 = (LinearLayout) findViewById(R.id.view_ratio4);
        ratioLayout5 = (LinearLayout) findViewById(R.id.view_ratio5);
        ratioLayout6 = (LinearLayout) findViewById(R.id.view_ratio6);
        ratioLayout7 = (LinearLayout) findViewById(R.id.view_ratio7);
        ratioNullLayout = (LinearLayout) findViewById(R.id.ratio_null);

        ratioLayout1.setPadding((int) DisplayUtils.scale(10), (int) DisplayUtils.scale(10), (int) DisplayUtils.scale(10), (int) DisplayUtils.scale(10));
        ratioLayout2.setPadding((int) DisplayUtils.scale(10), (int) DisplayUtils.scale(10), (int) DisplayUtils.scale(10), (int) DisplayUtils.scale(10));
        ratioLayout3.setPadding((int) DisplayUtils.scale(10), (int) DisplayUtils.scale(10), (int) DisplayUtils.scale(10), (int) DisplayUtils.scale(10));
        ratioLayout4.setPadding((int) DisplayUtils.scale(10), (int) DisplayUtils.scale(10), (int) DisplayUtils.scale(10), (int) DisplayUtils.scale(10));
        ratioLayout5.setPadding((int) DisplayUtils.scale(10), (int) DisplayUtils.scale(10), (int) DisplayUtils.scale(10), (int) DisplayUtils.scale(10));
        ratioLayout6.setPadding((int) DisplayUtils.scale(10), (int) DisplayUtils.scale(10), (int) DisplayUtils.scale(10), (int) DisplayUtils.scale(10));
        ratioLayout7.setPadding((int) DisplayUtils.scale(10), (int) DisplayUtils.scale(10), (int) DisplayUtils.scale(10), (int) DisplayUtils.scale(10));
        ratioNullLayout.setPadding((int) DisplayUtils.scale(10), (int) DisplayUtils.scale(10), (int) DisplayUtils.scale(10), (int) DisplayUtils.scale(10));
        
        ratioLayout1.setOnClickListener(this);
        ratioLayout2.setOnClickListener(this);
        ratioLayout3.setOnClickListener(this);
        ratioLayout4.setOnClickListener(this);
        ratioLayout5.setOnClickListener(this);
        ratioLayout6.setOnClickListener(this);
        ratioLayout7.setOnClickListener(this);
        
        ImageView iv_ratio1 = (ImageView)findViewById(R.id.iv_ratio1);
        ImageView iv_ratio2 = (ImageView)findViewById(R.id.iv_ratio2);
        ImageView iv_ratio3 = (ImageView)findViewById(R.id.iv_ratio3);
        ImageView iv_ratio4 = (ImageView)findViewById(R.id.iv_ratio4);
        ImageView iv_ratio5 = (ImageView)findViewById(R.id.iv_ratio5);
        ImageView iv_ratio6 = (ImageView)findViewById(R.id.iv_ratio6);
        ImageView iv_ratio7 = (ImageView)findViewById(R.id.iv_ratio7);
        ImageView iv_ratio8 = (ImageView)findViewById(R.id.iv_ratio8);
        
        iv_ratio1.setLayoutParams(playmode_param);
        iv_ratio2.setLayoutParams(playmode_param);
        iv_ratio3.setLayoutParams(playmode_param);
        iv_ratio4.setLayoutParams(playmode_param);
        iv_ratio5.setLayoutParams(playmode_param);
        iv_ratio6.setLayoutParams(playmode_param);
        iv_ratio7.setLayoutParams(playmode_param);
        iv_ratio8.setLayoutParams(playmode_param);
    
        // play button settings
        ratioVisibleGroup = (LinearLayout) findViewById(R.id.ratio_visigone);
        playButton = (ImageButton) findViewById(R.id.btn_play);
        
        FrameLayout.LayoutParams playbtn_params;
        
        // The play button is a 100 by 100 scaled-unit square centred in its FrameLayout parent.
        playbtn_params = DisplayUtils.createFrameParams((int) DisplayUtils.scale(100), (int) DisplayUtils.scale(100));
        playbtn_params.gravity = Gravity.CENTER;
        
        playButton.setLayoutParams(playbtn_params);
        
        // Visibility is not set here, so the button keeps the visibility from the layout until the
        // first tile click runs updatePlayButton.
        playButton.setOnClickListener(this);
    }

    /**
     * Highlights only the zoom button for an index from 1 to 5 and clears the other four; any
     * other index changes nothing. For example, selectZoom(3) leaves button 3 selected and buttons
     * 1, 2, 4 and 5 unselected. Callers set AppSettings.zoomLevel themselves.
     */
    private void selectZoom(int index) {
    	
    	if (index == 1) {
    		zoomButton1.setSelected(true);
	        zoomButton2.setSelected(false);
	        zoomButton3.setSelected(false);
	        zoomButton4.setSelected(false);
	        zoomButton5.setSelected(false);
    	} else if (index == 2) {
    		zoomButton1.setSelected(false);
	        zoomButton2.setSelected(true);
	        zoomButton3.setSelected(false);
	        zoomButton4.setSelected(false);
	        zoomButton5.setSelected(false);
    	} else if (index == 3) {
    		zoomButton1.setSelected(false);
	        zoomButton2.setSelected(false);
	        zoomButton3.setSelected(true);
	        zoomButton4.setSelected(false);
	        zoomButton5.setSelected(false);
    	} else if (index == 4) {
    		zoomButton1.setSelected(false);
	        zoomButton2.setSelected(false);
	        zoomButton3.setSelected(false);
	        zoomButton4.setSelected(true);
	        zoomButton5.setSelected(false);
    	} else if (index == 5) {
    		zoomButton1.setSelected(false);
	        zoomButton2.setSelected(false);
	        zoomButton3.setSelected(false);
	        zoomButton4.setSelected(false);
	        zoomButton5.setSelected(true);
    	}
    }

    /**
     * Turns click handling on or off for all seven ratio tiles together: mode 1 enables them, and
     * modes 2 and 3 disable them. Before any mode is picked they are already clickable, because
     * setOnClickListener in initViews makes a view clickable.
     */
    private void setRatioClickable(boolean flag){
    	if (flag) {
    		ratioLayout1.setClickable(true);
    		ratioLayout2.setClickable(true);
    		ratioLayout3.setClickable(true);
    		ratioLayout4.setClickable(true);
    		ratioLayout5.setClickable(true);
    		ratioLayout6.setClickable(true);
    		ratioLayout7.setClickable(true);
    	} else {
    		ratioLayout1.setClickable(false);
    		ratioLayout2.setClickable(false);
    		ratioLayout3.setClickable(false);
    		ratioLayout4.setClickable(false);
    		ratioLayout5.setClickable(false);
    		ratioLayout6.setClickable(false);
    		ratioLayout7.setClickable(false);
    	}
    }
    
    /**
     * Shows the play button when mode 1 is chosen together with a ratio, or when mode 2 or 3 is
     * chosen; the second check overrides the first. For example, rotateLayoutSelected true with
     * ratioSelected false hides it, while fixedLayoutSelected true shows it whatever ratioSelected
     * holds.
     */
    private void updatePlayButton() {
        if (rotateLayoutSelected && ratioSelected) {
            playButton.setVisibility(View.VISIBLE);
        } else {
            playButton.setVisibility(View.GONE);
        }
        if (fixedLayoutSelected) {
            playButton.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * The group is visible for modes 2 and 3, and gone for mode 1 or before any mode is picked.
     */
    private void updateRatioGroupVisibility(){        
        if (fixedLayoutSelected) {
            ratioVisibleGroup.setVisibility(View.VISIBLE);
        } else {
            ratioVisibleGroup.setVisibility(View.GONE);
        }
    }
    
    /**
     * The default handling finishes this activity; VideoSetting is then started explicitly so that
     * Back leads to that screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        startActivity(new Intent(ScreenZoomSetting.this, VideoSetting.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each branch first writes AppSettings and then refreshes the highlights and the dependent
        // visibility; ids without a case fall to default and are ignored.
        switch (v.getId()) {
        
        // play button
	        case R.id.btn_play:
	            // Opens the player; finishing here removes this screen from the back stack.
	            Intent intent = new Intent(ScreenZoomSetting.this, GLVideoView.class);
	            startActivity(intent);
	            finish();
	            break;
	        
	    // zoom level select
	        case R.id.btn_zoom1:
	        	// Each zoom case stores the level first and then moves the highlight, keeping the
	        	// two in step.
	        	AppSettings.zoomLevel = 1;
	        	selectZoom(1);
	        	break;
        	
	        case R.id.btn_zoom2:
	        	AppSettings.zoomLevel = 2;
	        	selectZoom(2);
	        	break;
        	
	        case R.id.btn_zoom3:
	        	AppSettings.zoomLevel = 3;
	        	selectZoom(3);
	        	break;
        	
	        case R.id.btn_zoom4:
	        	AppSettings.zoomLevel = 4;
	        	selectZoom(4);
	        	break;
        	
	        case R.id.btn_zoom5:
	        	AppSettings.zoomLevel = 5;
	        	selectZoom(5);
	        	break;
        	
        // play mode select
        	case R.id.view_layout1:
        	    // viewModeFlag is true for modes 1 and 3 and false for mode 2.
        	    AppSettings.viewMode = 1;
        	    AppSettings.viewModeFlag = true;
                // The flags must change before updatePlayButton and updateRatioGroupVisibility
                // run, since both read them; tapping mode 1 after a ratio was already chosen
                // therefore shows the play button at once.
                rotateLayoutSelected = true;
                fixedLayoutSelected = false;
                
                // Only the chosen tile gets the stroke drawable; the others are reset to plain
                // black.
                viewLayout1.setBackgroundResource(R.drawable.stroke);
                viewLayout2.setBackgroundColor(Color.BLACK);
                viewLayout3.setBackgroundColor(Color.BLACK);
                
                // playButton visible gone
                updatePlayButton();
                
                // ratio group visible gone
                updateRatioGroupVisibility();

                // rotate layout selected 에 따른 layout click 활성화
                setRatioClickable(true);
        	    break;
        	
        	case R.id.view_layout2:
        	    // Mode 2 stores viewMode 2 with viewModeFlag false and marks a fixed mode, which
        	    // shows the play button whatever ratio is set.
        	    AppSettings.viewMode = 2;
        	    AppSettings.viewModeFlag = false;
                fixedLayoutSelected = true;
                rotateLayoutSelected = false;
                
                viewLayout2.setBackgroundResource(R.drawable.stroke);
                viewLayout1.setBackgroundColor(Color.BLACK);
                viewLayout3.setBackgroundColor(Color.BLACK);
                
                // playButton visible gone
                updatePlayButton();
                
                // ratio group visible gone
                updateRatioGroupVisibility();

                // rotate layout selected 에 따른 layout click 비활성화
                setRatioClickable(false);
                
                // ratio grouping button init
                ratioSelected = false;
                // Clearing ratioSelected and every ratio highlight means a later return to mode 1
                // needs a fresh ratio tap before the play button reappears.
                ratioLayout1.setBackgroundColor(Color.BLACK);
                ratioLayout2.setBackgroundColor(Color.BLACK);
                ratioLayout3.setBackgroundColor(Color.BLACK);
                ratioLayout4.setBackgroundColor(Color.BLACK);
                ratioLayout5.setBackgroundColor(Color.BLACK);
                ratioLayout6.setBackgroundColor(Color.BLACK);
                ratioLayout7.setBackgroundColor(Color.BLACK);
        	    break;
        	    
        	case R.id.view_layout3:
            	// Mode 3 matches mode 2 except that viewModeFlag is true.
            	AppSettings.viewMode = 3;
            	AppSettings.viewModeFlag = true;
                fixedLayoutSelected = true;
                rotateLayoutSelected = false;
                
                viewLayout3.setBackgroundResource(R.drawable.stroke);
                viewLayout1.setBackgroundColor(Color.BLACK);
                viewLayout2.setBackgroundColor(Color.BLACK);
                
                // playButton visible gone
                updatePlayButton();
                
                // ratio group visible gone
                updateRatioGroupVisibility();

                // rotate layout selected 에 따른 layout click 비활성화
                setRatioClickable(false);
                
                // ratio grouping button init
                ratioSelected = false;
                ratioLayout1.setBackgroundColor(Color.BLACK);
                ratioLayout2.setBackgroundColor(Color.BLACK);
                ratioLayout3.setBackgroundColor(Color.BLACK);
                ratioLayout4.setBackgroundColor(Color.BLACK);
                ratioLayout5.setBackgroundColor(Color.BLACK);
                ratioLayout6.setBackgroundColor(Color.BLACK);
                ratioLayout7.setBackgroundColor(Color.BLACK);
            	break;

        // ratio select
            case R.id.view_ratio1:
            	// Each ratio tile stores its value in AppSettings.aspectRatio, sets ratioSelected,
            	// outlines itself, blackens the other six and then refreshes visibility; this tile
            	// stores 1.25f.
            	AppSettings.aspectRatio = 1.25f;
            	ratioSelected = true;
                
            	ratioLayout1.setBackgroundResource(R.drawable.stroke);
                ratioLayout2.setBackgroundColor(Color.BLACK);
                ratioLayout3.setBackgroundColor(Color.BLACK);
                ratioLayout4.setBackgroundColor(Color.BLACK);
                ratioLayout5.setBackgroundColor(Color.BLACK);
                ratioLayout6.setBackgroundColor(Color.BLACK);
                ratioLayout7.setBackgroundColor(Color.BLACK);
                
                // playButton visible gone
                updatePlayButton();
                
                // ratio group visible gone
                updateRatioGroupVisibility();
                // updateRatioGroupVisibility reads only fixedLayoutSelected, which a ratio tap
                // does not change, so this call leaves the group as it was.
                break;
                
            case R.id.view_ratio2:        	
            	// The division runs in double and is narrowed to float, giving about 1.3333334f.
            	AppSettings.aspectRatio = (float) (4.0/3.0);
            	ratioSelected = true;
            	
                ratioLayout1.setBackgroundColor(Color.BLACK);
                ratioLayout2.setBackgroundResource(R.drawable.stroke);
                ratioLayout3.setBackgroundColor(Color.BLACK);
                ratioLayout4.setBackgroundColor(Color.BLACK);
                ratioLayout5.setBackgroundColor(Color.BLACK);
                ratioLayout6.setBackgroundColor(Color.BLACK);
                ratioLayout7.setBackgroundColor(Color.BLACK);

                // playButton visible gone
                updatePlayButton();

                // ratio group visible gone
                updateRatioGroupVisibility();
                break;
                
            case R.id.view_ratio3:        	
            	AppSettings.aspectRatio = 1.5f;
            	ratioSelected = true;
            	
                ratioLayout1.setBackgroundColor(Color.BLACK);
                ratioLayout2.setBackgroundColor(Color.BLACK);
                ratioLayout3.setBackgroundResource(R.drawable.stroke);
                ratioLayout4.setBackgroundColor(Color.BLACK);
                ratioLayout5.setBackgroundColor(Color.BLACK);
                ratioLayout6.setBackgroundColor(Color.BLACK);
                ratioLayout7.setBackgroundColor(Color.BLACK);
                
                // playButton visible gone
                updatePlayButton();
                
                // ratio group visible gone
                updateRatioGroupVisibility();
                break;
                
            case R.id.view_ratio4:        	
            	AppSettings.aspectRatio = 1.6f;
            	ratioSelected = true;
            	
                ratioLayout1.setBackgroundColor(Color.BLACK);
                ratioLayout2.setBackgroundColor(Color.BLACK);
                ratioLayout3.setBackgroundColor(Color.BLACK);
                ratioLayout4.setBackgroundResource(R.drawable.stroke);
                ratioLayout5.setBackgroundColor(Color.BLACK);
                ratioLayout6.setBackgroundColor(Color.BLACK);
                ratioLayout7.setBackgroundColor(Color.BLACK);
                
                // playButton visible gone
                updatePlayButton();
                
                // ratio group visible gone
                updateRatioGroupVisibility();
                break;   
                
            case R.id.view_ratio5:
            	AppSettings.aspectRatio = 1.6f;
            	ratioSelected = true;
            	
                ratioLayout1.setBackgroundColor(Color.BLACK);
                ratioLayout2.setBackgroundColor(Color.BLACK);
                ratioLayout3.setBackgroundColor(Color.BLACK);
                ratioLayout4.setBackgroundColor(Color.BLACK);
                ratioLayout5.setBackgroundResource(R.drawable.stroke);
                ratioLayout6.setBackgroundColor(Color.BLACK);
                ratioLayout7.setBackgroundColor(Color.BLACK);
                
                // playButton visible gone
                updatePlayButton();
                
                // ratio group visible gone
                updateRatioGroupVisibility();
                break;
                
            case R.id.view_ratio6:
            	// 5.0/3.0 narrows to about 1.6666666f.
            	AppSettings.aspectRatio = (float) (5.0/3.0);
            	ratioSelected = true;
            	
                ratioLayout1.setBackgroundColor(Color.BLACK);
                ratioLayout2.setBackgroundColor(Color.BLACK);
                ratioLayout3.setBackgroundColor(Color.BLACK);
                ratioLayout4.setBackgroundColor(Color.BLACK);
                ratioLayout5.setBackgroundColor(Color.BLACK);
                ratioLayout6.setBackgroundResource(R.drawable.stroke);
                ratioLayout7.setBackgroundColor(Color.BLACK);
                
                // playButton visible gone
                updatePlayButton();
                
                // ratio group visible gone
                updateRatioGroupVisibility();
                break;
                
            case R.id.view_ratio7:
            	// 16.0/9.0 narrows to about 1.7777778f.
            	AppSettings.aspectRatio = (float) (16.0/9.0);
            	ratioSelected = true;
            	
                ratioLayout1.setBackgroundColor(Color.BLACK);
                ratioLayout2.setBackgroundColor(Color.BLACK);
                ratioLayout3.setBackgroundColor(Color.BLACK);
                ratioLayout4.setBackgroundColor(Color.BLACK);
                ratioLayout5.setBackgroundColor(Color.BLACK);
                ratioLayout6.setBackgroundColor(Color.BLACK);
                ratioLayout7.setBackgroundResource(R.drawable.stroke);
                
                // playButton visible gone
                updatePlayButton();
                
                // ratio group visible gone
                updateRatioGroupVisibility();
                break;
            	
	       default:
	            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews, because its findViewById calls would
        // otherwise return null.
        setContentView(R.layout.screen_zoom_setting);
        initViews();
    }
}
