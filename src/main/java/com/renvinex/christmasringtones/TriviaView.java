/*
 * Builds a pager page from the trivia layout, whose image and promo text both open another app
 * through AppUtils. startTrivia hides the promo text, plays the hohoho3 sound through Globals'
 * ringtone player after 700 ms and starts the jump animation after 1100 ms. The promo text returns
 * when the animation ends, or at once if the animated background cannot be loaded. initViews, run
 * by the constructor, sets image and promo; if it fails they stay null and the later steps fail
 * inside their catches.
 */
package com.renvinex.christmasringtones;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.RawRes;

public class TriviaView extends LinearLayout
{
	private boolean ok; 
	private ImageView image;
	private TextView promo;
	private Context context;

	// Returns true when the animated background could not be loaded for lack of memory
	protected boolean applyBackground() 
	{
		boolean outOfMemory = false;
		
		try
		{
			// Loading the frame animation may exhaust memory, and OutOfMemoryError is an Error,
			// not an Exception, so it needs its own catch.
			image.setBackgroundResource(DrawableRes.santajump);
		}
		catch(OutOfMemoryError e)
		{
			outOfMemory = true;
		}
		catch(Exception e)
		{
			outOfMemory = false;
		}
		
		return outOfMemory;
	}

	public void startTrivia() 
	{
		try
		{
			if(promo != null)
			promo.setVisibility(GONE);
		
			final Handler handler = new Handler(Looper.getMainLooper());
		
			handler.postDelayed(	new Runnable() 
			{ 
				public void run() 
				{ 
				    playSound(context);
				} 
			}, 700);		
		    
		    handler.postDelayed(	new Runnable() 
			{ 
				public void run() 
				{ 
				    runAnimation();
				} 
			}, 1100);
		}
		catch(Exception ignore)
		{}
	}
	
	protected void runAnimation() 
	{
		try
		{
			if(applyBackground())
			{
				// Falls back to a single still frame and shows the promo text at once, since no
				// animation will reveal it.
				image.setBackgroundResource(DrawableRes.santa_jump_1);
				if(promo != null)
					promo.setVisibility(View.VISIBLE);
				return;
			}
			
			// Relies on santajump being a frame-animation drawable; any failure here is caught
			// below and leaves the promo text hidden.
			final AnimationDrawable animation =	(AnimationDrawable) image.getBackground();

			final int x = (int) image.getX();
			final int y = (int) image.getY();

			// Targets the view's current position, so nothing moves: the animator acts as a
			// jumpDuration timer that starts the frames and then reveals the promo text.
			image.animate()
			    .x(x)
			    .y(y)
			    .withLayer()
			    .setDuration(jumpDuration)
			    .setListener( 
			        new Animator.AnimatorListener() 
			        {
			            @Override
			            public void onAnimationStart(Animator animator) 
			            {			
			            	try
			            	{
			            		animation.start();
				            	animation.setVisible(true, true);
			            	}
			            	catch(Exception ignore)
			            	{
			            	}
			            }
			            @Override
			            public void onAnimationEnd(Animator animator)
			            {
			            	if(promo != null)
								promo.setVisibility(View.VISIBLE);
			            }
			            @Override
			            public void onAnimationCancel(Animator animator) 
			            {
			                
			            }
			            @Override
			            public void onAnimationRepeat(Animator animator) 
			            {
			            	
			            }
			        } 
			       )
			    .start();
		}
		catch(Exception ignore)
		{
		}
	}

	protected final void playSound(Context context) 
	{
		try
		{
			Globals application = (Globals) context.getApplicationContext();
			application.getRingtonePlayer().playResource(RawRes.hohoho3);
		}
		catch(Exception ignore){}	
	}
	
	public void openPromo()
	{
		try
		{
			AppUtils.openOtherApp();
		}
		catch(Exception ignore)
		{
		}	
		
	}

	private void initViews() 
	{
		try
		{
			LayoutInflater inflater =
	                (LayoutInflater)context.getSystemService
	                  (Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent and then added to this layout, so the inflated root's
			// layout parameters from XML are not applied.
			View content = inflater.inflate(LayoutRes.trivia, null);
			image = (ImageView) content.findViewById(IdRes.triviaImage);
			image.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					openPromo();
				}
				});
			promo = (TextView) content.findViewById(IdRes.triviaPromo);
			promo.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					openPromo();
				}
				});
			
			ImageView logoView = (ImageView) content.findViewById(IdRes.triviaLeft);
			AppUtils.setSemiTransparent(logoView);
			logoView = (ImageView) content.findViewById(IdRes.triviaRight);
			AppUtils.setSemiTransparent(logoView);
			
			this.addView(content);
		}
		catch(Exception e)
		{
		}
	}

	public TriviaView(Context context) 
	{
		super(context);
		ok = true;
		image = null;
		promo = null;
		this.context = context;
		this.initViews();
	}
	
	public boolean isOK()
	{
		return ok;	
	}
	
	/**
	 * Length in milliseconds of the jump animation, after which the promo text reappears.
	 */
	protected static final int jumpDuration = 2940;
}
