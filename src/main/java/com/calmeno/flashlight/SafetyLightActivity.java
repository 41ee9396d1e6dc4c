/*
 * Shows a red and green safety light that alternates on a full-brightness screen, with a banner ad
 * and a button that opens the menu. Setup in onCreate takes a screen wake lock, forces this
 * window's brightness to maximum and starts a Timer whose task posts updateSafetyLights to the UI
 * thread every 200 ms. The wake lock is held from onResume to onPause, and the timer runs until
 * onDestroy.
 */
package com.calmeno.flashlight;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calmeno.flashlight.util.HelpUtil;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

public class SafetyLightActivity extends Activity implements View.OnClickListener
{
	private ImageView menuImg = null;
	private ImageView safetyLightImg = null;
	private PowerManager.WakeLock wl = null;
	
	private Timer timer = null;
	/**
	 * Tick counter that picks the light image; it only takes even values because each tick adds 2.
	 */
	private int checker = 0;
	
	private RelativeLayout addbannerRelative = null;
	private AdView adView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.safetylight);
	    initializeElements();
	}

	private void initializeElements()
	{
		// FULL_WAKE_LOCK keeps the screen on at full brightness while held; the acquire in
		// onResume and the release in onPause must stay paired.
		wl = ((PowerManager)getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
		
		menuImg = (ImageView)findViewById(R.id.menuImg);
		safetyLightImg = (ImageView)findViewById(R.id.safetlyLightImg);
		addbannerRelative = (RelativeLayout)findViewById(R.id.addbanner);
		
		showAdmobAdvertisement();
		
		if (!HelpUtil.isEnglish(getApplicationContext())) 
		{
			menuImg.setImageResource(R.drawable.menu_jp);
		}
		
		// 1.0f is the highest window brightness override, and it applies only to this activity's
		// window.
		setBrightness(1.0f);
		
		menuImg.setOnClickListener(this);
		
		timer = new Timer();
		// Ticks every 200 ms starting at once; the timer keeps running while the activity is paused
		// and is cancelled in onDestroy.
		timer.schedule(new UpdateTask(), 0, 200);
	}
	
	private void setBrightness(float val)
	{
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.screenBrightness = val;
		window.setAttributes(layoutParams);
	}
	
	private void showAdmobAdvertisement()
	{
		Log.i("Admob Chosen", "Admob Chosen");
		
		adView = new AdView(this, AdSize.BANNER, getString(R.string.admobpublisherID));
		
		final float scale = this.getResources().getDisplayMetrics().density;
		// Converts the 320 x 50 dp banner to pixels, rounding by adding 0.5 before the cast: at
		// density 1.5 the width is 480 and the height 75.
		int pixel = (int) (320 * scale + 0.5f);
		int heightPixel = (int) (50 * scale + 0.5f);
		
		RelativeLayout.LayoutParams adParam = new RelativeLayout.LayoutParams(pixel, heightPixel);
		adParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		
		// Clearing the container first leaves just the new banner in it.
		addbannerRelative.removeAllViews();
		addbannerRelative.addView(adView);
		
		adView.setLayoutParams(adParam);
		adView.loadAd(new AdRequest());
	}

	@Override
	public void onClick(View v)
	{
		if (v == menuImg)
		{
			Intent i = new Intent(SafetyLightActivity.this, MenuActivity.class);
            startActivity(i);
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		wl.acquire();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		wl.release();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		timer.cancel();
	}
	
	private class UpdateTask extends TimerTask
	{
		public void run() 
		{
			// The task runs on the Timer thread, so the view update is posted to the UI thread.
			runOnUiThread(updateSafetyLights);
		}
	}
	
	
	private Runnable updateSafetyLights = new Runnable()
	{
		public void run()
		{
			// A cycle is 12 ticks, 2.4 s: checker 0 to 8 shows red for five ticks, 10 shows both
			// off, 12 to 20 show green and 22 shows both off.
			if (checker >= 0 && checker < 10)
			{
				safetyLightImg.setImageResource(R.drawable.red_on);
			}
			else if (checker >= 10 && checker < 11)
			{
				safetyLightImg.setImageResource(R.drawable.both_off);
			}
			else if (checker >= 11 && checker < 22)
			{
				safetyLightImg.setImageResource(R.drawable.green_on);
			}
			else if (checker >= 22 && checker < 23)
			{
				safetyLightImg.setImageResource(R.drawable.both_off);
				// Setting -2 here becomes 0 after the increment below, so the cycle restarts with
				// red.
				checker = -2;
			}
			
			checker += 2;
		}
	};

}
