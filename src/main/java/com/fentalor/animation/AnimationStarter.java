/*
 * Plays the given animation on an image view and, when it ends, starts VR_Player and finishes the
 * calling activity, so the user does not return to that activity with Back.
 */
package com.fentalor.animation;

import android.app.Activity;
import android.content.Intent;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.fentalor.vrplayer.VR_Player;

public class AnimationStarter {
	
	public void animateAndLaunch(Animation animation, ImageView imageView, final Activity activity)
	{
		imageView.startAnimation(animation);
		
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) { }
			
			@Override
			public void onAnimationRepeat(Animation animation) { }
			
			@Override
			public void onAnimationEnd(Animation animation) { 
				Intent mainIntent = new Intent(activity, VR_Player.class);
				activity.startActivity(mainIntent);
				activity.finish(); //현재 액티비티는 종료되어야 한다.
			}
		});
	}
	
}
