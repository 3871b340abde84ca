/*
 * Draws the same overlay twice, once per eye, as two equal-width OverlayPanel halves of a
 * horizontal layout. Each panel holds an icon image, a title and two subtitle TextViews, and the
 * public methods on the outer view forward to both panels so the halves stay in step. The two
 * panels differ in the sign of their depth offset, which onLayout turns into a sideways shift, and
 * in which subtitle view receives text. Subtitle size and padding are read from AppSettings only
 * when they are set, so resetTextSizes and the restore methods must be called again after those
 * settings change.
 */
package com.fentalor.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalor.config.AppSettings;
import com.fentalor.util.DisplayUtils;

public class CardboardOverlayView extends LinearLayout {
	private AlphaAnimation fadeAnimation;
	private final OverlayPanel leftPanel;
	private final OverlayPanel rightPanel;

	/**
	 * One eye's half of the overlay. Its four children are placed by hand in onLayout, and scale,
	 * set through setScale, shifts them sideways.
	 */
	private class OverlayPanel extends ViewGroup {
		private final ImageView image;
		private float scale;
		private final TextView title;
		private final TextView leftText; //자막 텍스트 뷰
		private final TextView rightText; //자막 텍스트 뷰

		public OverlayPanel(Context context, AttributeSet attrs) {
			super(context, attrs);

			image = new ImageView(context, attrs);
			image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			image.setAdjustViewBounds(true);
			addView(image);

			//제목 뷰
			title = new TextView(context, attrs);
			title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			title.setTypeface(title.getTypeface(), Typeface.BOLD);
			title.setGravity(Gravity.CENTER);
			title.setShadowLayer(3, 0, 0, Color.DKGRAY);
			addView(title);
			
			//자막 출력 텍스트 뷰
            leftText = new TextView(context, attrs);
            leftText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppSettings.smiFontSize);
            leftText.setTypeface(title.getTypeface(), Typeface.BOLD);
            // The left subtitle is pushed inward by padding on its right side (smiLeft) and raised
            // by bottom padding (smiTop). The right subtitle below mirrors this with left padding
            // (smiRight). The values pass through DisplayUtils.scale and are truncated to int
            // pixels.
            leftText.setPadding(0, 0, (int)DisplayUtils.scale(AppSettings.smiLeft), (int)DisplayUtils.scale(AppSettings.smiTop)); 
            leftText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            leftText.setShadowLayer(2, 0, 0, Color.BLACK);
            addView(leftText);
            
            rightText = new TextView(context, attrs);
            rightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppSettings.smiFontSize);
            rightText.setPadding((int)DisplayUtils.scale(AppSettings.smiRight), 0, 0, (int)DisplayUtils.scale(AppSettings.smiTop));
            rightText.setTypeface(title.getTypeface(), Typeface.BOLD);
            rightText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            rightText.setShadowLayer(2, 0, 0, Color.BLACK);
            addView(rightText);
		}
		
		
		/**
		 * AppSettings.smiFontSize is read only at construction, so call this after that
		 * setting changes.
		 */
		public void resetTextSize(){
			leftText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppSettings.smiFontSize);
			rightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppSettings.smiFontSize);
		}
		
		public void setTitleAlpha(float alpha) {
			title.setAlpha(alpha);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l;
			int height = b - t;
			// This is a local copy, so the wide-screen boost below never changes the stored offset
			// and repeated layouts cannot compound it.
			float scale = this.scale;
			// 넓은 화면에서는 깊이 오프셋을 키운다.
			if (width > 1000) 
			{
				// Take a 1200-pixel-wide panel with offset 0.01. Scale becomes 0.038, so the left
				// panel's image starts at (int)(1200 * 0.488) = 585 and its title at 45. The right
				// panel, with -0.038, gets 494 and -45.
				scale = 3.8f * this.scale;
			}
			float left = (int) (width * (0.45f + scale));
			// The image is a box a tenth of the panel's width and height, with its top at 38
			// percent of the height.
			float top = (int) (height * (0.45f - 0.07f));

			image.layout((int) left, (int) top, (int) (left + width * 0.1f),
				(int) (top + height * 0.1f));
			
			// This top is used only for the bottom bound below: 0.52 plus 0.48 of the height
			// reaches about the panel's bottom. The top edge of the title and subtitles is a fixed
			// DisplayUtils.scale(400).
			top = height * 0.52f;

			// Overlay for titles and captions.
			left = scale * width;

			// The title and both subtitle views share one rectangle, a full panel wide and shifted
			// by the offset. The subtitles sit low in it because of their bottom gravity and
			// padding.
			title.layout((int) left, (int)DisplayUtils.scale(400), (int) (left + width),
					(int) (top + height * 0.48000002f));
            
            //자막 텍스트 뷰
            leftText.layout((int) left, (int)DisplayUtils.scale(400), (int) (left + width), (int) (top + height * 0.48000002f));
            rightText.layout((int) left, (int)DisplayUtils.scale(400), (int) (left + width), (int) (top + height * 0.48000002f));
		}
		
		public void setTintColor(int color) {
			image.setColorFilter(color);
			title.setTextColor(color);
		}

		public void setTitle(String titleText) { 
			title.setText(titleText);
		}

	
       //0이면 자막을 숨기고, 그 외에는 표시한다.
       public void setSmiVisibility(int visibility)
        {
            if(visibility==View.VISIBLE)
            {
                leftText.setVisibility(View.GONE);
                rightText.setVisibility(View.GONE);
            }
            else
            {
            	leftText.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.VISIBLE);
            }
            
           
        }
		
		public void setSmiAlpha(float alpha) {
			leftText.setAlpha(alpha);
			rightText.setAlpha(alpha);
		}
		
		public void setSmiColor(int color)
		{
			leftText.setTextColor(color);
			rightText.setTextColor(color);
		}
		
		public void setLeftText(String text)
		{ 
			// The text is parsed as HTML, so tags in a subtitle line become styling rather than
			// visible characters.
			leftText.setText(Html.fromHtml(text));
		}
      
		public void setRightText(String text)
		{ 
			rightText.setText(Html.fromHtml(text));
		}

        
		public void setScale(float scale) {
			this.scale = scale;
		}

		/**
		 * This re-reads AppSettings so padding edits take effect. Unlike the one-sided variants
		 * below, it also restores the smiTop bottom padding.
		 */
		public void restorePadding()
		{
		   leftText.setPadding(0, 0, (int)DisplayUtils.scale(AppSettings.smiLeft), (int)DisplayUtils.scale(AppSettings.smiTop));
		   rightText.setPadding((int)DisplayUtils.scale(AppSettings.smiRight), 0, 0, (int)DisplayUtils.scale(AppSettings.smiTop));
		}
		
		/**
		 * This sets only the side padding and clears the bottom padding to 0.
		 */
		public void restoreLeftPadding()
		{
		   leftText.setPadding(0, 0, (int)DisplayUtils.scale(AppSettings.smiLeft), 0);
		}
		
		public void restoreRightPadding()
		{
		   rightText.setPadding((int)DisplayUtils.scale(AppSettings.smiRight), 0, 0, 0);
		}	
		
	}
	
	/**
	 * restorePadding runs last, so the left panel ends with AppSettings padding on both subtitle
	 * views, including smiTop at the bottom.
	 */
	public void restoreLeftPanel() {
		leftPanel.restoreLeftPadding();
		leftPanel.restorePadding(); 
	}
	
    /**
     * Puts the line on both eyes and makes it fully opaque, which overrides any earlier alpha
     * change to the subtitles.
     */
    public void showSmi(String text) {
    	setSmiText(text); 
    	setSmiTextAlpha(1f); 
    }
        
    /**
     * Same order as restoreLeftPanel, so the right panel also ends with smiTop bottom padding on
     * both subtitle views.
     */
    public void restoreRightPanel() {
 
    	rightPanel.restoreRightPadding();
    	rightPanel.restorePadding();   
    }
    
    public void restorePanels()
    {
    	leftPanel.restorePadding();
		rightPanel.restorePadding();
    }
   
    public void resetTextSizes()
	{
		leftPanel.resetTextSize();
		rightPanel.resetTextSize();
	}
    
	/**
	 * Both panels share one LayoutParams with weight 1, so each takes half the width. The panels
	 * must exist before the setters below run, because every setter reaches into them.
	 */
	public CardboardOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOrientation(HORIZONTAL);
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
		params.setMargins(0, 0, 0, 0);

		leftPanel = new OverlayPanel(context, attrs);
		leftPanel.setLayoutParams(params);
		addView(leftPanel);
		
		rightPanel = new OverlayPanel(context, attrs);
		rightPanel.setLayoutParams(params);
		addView(rightPanel);
		
		// The left panel gets +0.01 and the right panel -0.01, which moves their content in
		// opposite directions.
		setDepthOffset(0.01f);
		// The image and title share this tint, while the subtitles are set to white.
		setColor(Color.rgb(150, 255, 180));
		setSmiColor(Color.WHITE);
		setVisibility(View.VISIBLE);
		
		//5초간 페이드아웃 애니메이션
        fadeAnimation = new AlphaAnimation(1.0f,0.0f);
        fadeAnimation.setDuration(5000);
	}

	private void setColor(int color) {
		leftPanel.setTintColor(color);
		rightPanel.setTintColor(color);
	}

	private void setDepthOffset(float offset) {
		leftPanel.setScale(offset);
		rightPanel.setScale(-offset);
	}

	private void setSmiColor(int color) {
		leftPanel.setSmiColor(color);
		rightPanel.setSmiColor(color);
	}
	
	public void setText(String title) { 
		leftPanel.setTitle(title);
		rightPanel.setTitle(title);
	}
	
	/**
	 * Only the left panel's leftText and the right panel's rightText receive text. The other
	 * subtitle view in each panel stays empty, so each eye shows the line with its own side
	 * padding.
	 */
	private void setSmiText(String subtitleText) { 
		leftPanel.setLeftText(subtitleText);
		rightPanel.setRightText(subtitleText);
	}

	/**
	 * Maps View.VISIBLE to 0 and any other value to 1 before passing it to each panel's
	 * setSmiVisibility.
	 */
	public void setVisible(int visibility) {
		if(visibility==View.VISIBLE)
		{
			leftPanel.setSmiVisibility(0);
		    rightPanel.setSmiVisibility(0);
		}
		else
		{	
		    leftPanel.setSmiVisibility(1);
		    rightPanel.setSmiVisibility(1);
		}
	}
	
	private void setTextAlpha(float alpha) {
		leftPanel.setTitleAlpha(alpha);
		rightPanel.setTitleAlpha(alpha);
	}

	private void setSmiTextAlpha(float alpha) {
		leftPanel.setSmiAlpha(alpha);
		rightPanel.setSmiAlpha(alpha);
	}

}
