/*
 * Drives two lights: a camera torch switched through PreviewSurface, backed by writes to LED
 * control files chosen by device maker, and a screen light that turns the background white.
 * PreviewSurface reports through the Callback methods whether the camera is ready, and turnOn does
 * nothing until it is. On creation the activity either toggles the screen light, when launched
 * with the "widget" extra, or tries to turn the torch on from a background thread that posts back
 * to the UI thread. onPause switches the torch off and releases the camera; onResume reopens it
 * only while the paused flag is set, which onStop clears.
 */
package com.calmeno.flashlight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calmeno.flashlight.util.HelpUtil;
import com.calmeno.flashlight.util.IConstants;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

/**********************************************************************************************
 * BRIGHTNESS LEVELS ARE WRITTEN AS:
 * 125 	- LOW
 * 126 	- MEDIUM
 * 127 	- HIGH
 **********************************************************************************************/

public class ScreenLightActivity extends Activity implements View.OnClickListener, PreviewSurface.Callback
{
	private ImageView menuImg = null;
	private ImageView onoffImg = null;
	private PreviewSurface mSurface = null;
	private RelativeLayout backgroundRelative = null;
	private ImageView onoffImg_screenlight;
	
	private RelativeLayout addbannerRelative = null;
	private AdView adView = null;
	private Runnable turnScreenLight = null;
	
	/**
	 * True while the torch is on; setBrightnessLevel writes only while this is set.
	 */
	boolean on = false;
	boolean isScreenOn = false;
	
	/**
	 * Set by onPause and cleared by onStop; onResume uses it to decide whether to reopen the
	 * camera.
	 */
	boolean paused = false;
	
	/**
	 * Set and cleared by the PreviewSurface callbacks; turnOn needs it to be true.
	 */
	boolean isCameraReady = false;
	
	private SharedPreferences prefs = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.screenlight);
	    initializeElements();
	}

	private void initializeElements()
	{
		menuImg = (ImageView)findViewById(R.id.menuImg);
		onoffImg = (ImageView)findViewById(R.id.onoff_flashlight);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		menuImg.setOnClickListener(this);
		onoffImg.setOnClickListener(this);
		
		backgroundRelative = (RelativeLayout)findViewById(R.id.linearLayout);
		onoffImg_screenlight = (ImageView)findViewById(R.id.onoff_screenlight);
		onoffImg_screenlight.setOnClickListener(this);
		if (!HelpUtil.isEnglish(getApplicationContext())) 
		{
			menuImg.setImageResource(R.drawable.menu_jp);
		}
		
		mSurface = (PreviewSurface)findViewById(R.id.surface);
		mSurface.setCallback(this);
		
		addbannerRelative = (RelativeLayout)findViewById(R.id.addbanner);
		
		showAdmobAdvertisement();
		// When the widget extra is true, the screen light is toggled and the torch is left off.
		if (getIntent().getExtras() != null && getIntent().getBooleanExtra("widget", false))
		{
			toggleScreenLight();
		}
		else
		{
			// The thread only posts turnOn back to the UI thread; if the camera has not yet
			// reported ready by then, turnOn does nothing and the torch stays off.
			Thread thread = new Thread(turnOnLight);
			thread.start();
		}
	}
	
	private void initializeThread()
	{
		// Sleeps 1000 ms on its own thread, then runs turnScreenOn on the UI thread; an interrupt
		// just cuts the wait short.
		turnScreenLight = new Runnable()
		{
			public void run()
			{
				try { Thread.sleep(1000); } catch (InterruptedException e){ }
				runOnUiThread(uiScreenThread);
			}
		};
		
		Thread thread = new Thread(turnScreenLight);
		thread.start();
	}
	
	private Runnable uiScreenThread = new Runnable()
	{
		public void run()
		{
			turnScreenOn();
		}
	}; 
	
	private Runnable turnOnLight = new Runnable()
	{
		public void run()
		{
			runOnUiThread(uiThread);
		}
	};
	
	private Runnable uiThread = new Runnable()
	{
		public void run()
		{
			turnOn();
		}
	};
	
	/**
	 * Acts only while on is true. The LOW, MEDIUM and HIGH levels are written; any other value (for
	 * example the default 0) writes "0" with isOn false.
	 */
	private void setBrightnessLevel(int level)
	{
		if (on)
		{
			try
			{
				switch (level)
				{
					case IConstants.BRIGHTNESS_LEVEL_LOW:
						writeFinalValue("125", true);
						break;
						
					case IConstants.BRIGHTNESS_LEVEL_MEDIUM:
						writeFinalValue("126", true);
						break;
						
					case IConstants.BRIGHTNESS_LEVEL_HIGH:
						writeFinalValue("127", true);
						break;
						
					default:
						writeFinalValue("0", false);
						break;
				}
			}
			catch (Exception e)
			{
				Log.i("Exception::", e.getMessage());
			}
		}
	}
	
	/**
	 * Samsung, LG and Motorola get the IConstants on or off value, chosen by isOn, written to the
	 * path HelpUtil gives. HTC and every other maker get the string value written to the
	 * flashlight brightness file. Any exception, including the one a null manufacturer string
	 * would raise, is swallowed without a log.
	 */
	private void writeFinalValue(String value, boolean isOn)
	{
		String manufacString = HelpUtil.getManufacturer();
		
		try
		{
			if (manufacString.equalsIgnoreCase("samsung") && isOn)
			{
				writeValue(IConstants.TORCH_ON_SAMSUNG, HelpUtil.getOnPath());
			}
			else if (manufacString.equalsIgnoreCase("samsung") && !isOn)
			{
				writeValue(IConstants.TORCH_OFF_SAMSUNG, HelpUtil.getOffPath());
			}
			else if (manufacString.equalsIgnoreCase("htc"))
			{
				writeValue(value);
			}
			else if (manufacString.equalsIgnoreCase("lg") && isOn)
			{
				writeValue(IConstants.TORCH_ON, HelpUtil.getOnPath());
			}
			else if (manufacString.equalsIgnoreCase("lg") && !isOn)
			{
				writeValue(IConstants.TORCH_OFF, HelpUtil.getOffPath());
			}
			else if (manufacString.equalsIgnoreCase("motorola") && isOn)
			{
				writeValue(IConstants.TORCH_ON, HelpUtil.getOnPath());
			}
			else if (manufacString.equalsIgnoreCase("motorola") && !isOn)
			{
				writeValue(IConstants.TORCH_OFF, HelpUtil.getOffPath());
			}
			else
			{
				writeValue(value);
			}
		}
		catch (Exception e) {}
	}
	
	private void writeValue(String value) throws Exception
	{
		File mFile = new File("/sys/class/leds/flashlight/brightness");

		// A file that is missing or not writable is skipped silently.
		if (mFile.canWrite())
		{
    		FileWriter fstream = new FileWriter("/sys/class/leds/flashlight/brightness");

    	    BufferedWriter out = new BufferedWriter(fstream);
    	    out.write(value);
    	    out.close();
		}
	}
	
	/**
	 * Writer.write(int) writes one character whose code is the value, not its decimal digits: 49
	 * writes "1".
	 */
	private void writeValue(int value, String path) throws Exception
	{
		File mFile = new File(path);

		if (mFile.canWrite())
		{
    		FileWriter fstream = new FileWriter(path);

    	    BufferedWriter out = new BufferedWriter(fstream);
    	    out.write(value);
    	    out.close();
		}
	}
	
	/**
	 * Writes the bytes as given, with no text conversion.
	 */
	private void writeValue(byte[] value, String path) throws Exception
	{
		File mFile = new File(path);

		if (mFile.canWrite())
		{
    		FileOutputStream fstream = new FileOutputStream(path);
    	    fstream.write(value);
    	    fstream.close();
		}
	}
	
	private void showAdmobAdvertisement()
	{
		Log.i("Admob Chosen", "Admob Chosen");
		
		adView = new AdView(this, AdSize.BANNER, getString(R.string.admobpublisherID));
		
		final float scale = this.getResources().getDisplayMetrics().density;
		int pixel = (int) (320 * scale + 0.5f);
		int heightPixel = (int) (50 * scale + 0.5f);
		
		RelativeLayout.LayoutParams adParam = new RelativeLayout.LayoutParams(pixel, heightPixel);
		adParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		
		addbannerRelative.removeAllViews();
		addbannerRelative.addView(adView);
		
		adView.setLayoutParams(adParam);
		adView.loadAd(new AdRequest());
	}

	public void onClick(View v)
	{
		if (v == menuImg)
		{
			Intent i = new Intent(ScreenLightActivity.this, MenuActivity.class);
            startActivity(i);
		}
		else if (v == onoffImg)
		{
			toggleLight();
		}
		else if (v == onoffImg_screenlight)
		{
			toggleScreenLight();
		}
	}
	
	private void toggleScreenLight()
	{
		if (isScreenOn)
		{
			turnScreenOff();
		}
		else
		{
			turnScreenOn();
		}
	}
	
	/**
	 * Sets a white background and hides the menu; both buttons show the lit image whatever the
	 * torch state.
	 */
	private void turnScreenOn()
	{
		isScreenOn = true;
		
		backgroundRelative.setBackgroundColor(Color.WHITE);
		menuImg.setVisibility(View.INVISIBLE);
		onoffImg.setImageResource(R.drawable.lit_buttons);
		onoffImg_screenlight.setImageResource(R.drawable.lit_buttons);
	}
	
	/**
	 * Restores the background and the menu; the torch button shows on or off art to match on,
	 * while the screen button always shows off.
	 */
	private void turnScreenOff()
	{
		isScreenOn = false;
		
		backgroundRelative.setBackgroundResource(R.drawable.background);
		menuImg.setVisibility(View.VISIBLE);
		
		if (on)
		{
			onoffImg.setImageResource(R.drawable.on_button);
		}
		else
		{
			onoffImg.setImageResource(R.drawable.off_button);
		}
		
		onoffImg_screenlight.setImageResource(R.drawable.off_button);
	}
	
	private void toggleLight()
	{
		if (on)
		{
			turnOff();
			setBrightnessLevel(prefs.getInt("BRI_VAL_SC", 0));
		}
		else
		{
			turnOn();
			// With no saved "BRI_VAL_SC" the level defaults to HIGH, which writes "127".
			setBrightnessLevel(prefs.getInt("BRI_VAL_SC", IConstants.BRIGHTNESS_LEVEL_HIGH));
		}
	}
	
	private void turnOn()
	{
		// Without a ready camera a tap leaves everything unchanged.
		if (!on && isCameraReady)
		{
			on = true;
			
			if (!isScreenOn)
			{
				onoffImg.setImageResource(R.drawable.on_button);
			}
			else
			{
				// While the screen light is on, the button keeps the lit art so it matches the
				// white background.
				onoffImg.setImageResource(R.drawable.lit_buttons);
			}
			
			// on is already true here, so setBrightnessLevel writes the level.
			mSurface.lightOn();
			setBrightnessLevel(prefs.getInt("BRI_VAL_SC", IConstants.BRIGHTNESS_LEVEL_HIGH));
		}
	}
	
	private void turnOff()
	{
		if (on)
		{
			if (!isScreenOn)
			{
				onoffImg.setImageResource(R.drawable.off_button);
			}
			else
			{
				onoffImg.setImageResource(R.drawable.lit_buttons);
			}
			
			mSurface.lightOff();
			// Runs while on is still true, so setBrightnessLevel writes the off value.
			setBrightnessLevel(prefs.getInt("BRI_VAL_SC", 0));
			on = false;
		}
	}
	
	protected void onPause()
	{
		super.onPause();
		// turnOff runs before releaseCamera so that lightOff still has the camera.
		turnOff();
		mSurface.releaseCamera();
		paused = true;
	}
	
	protected void onResume()
	{
		super.onResume();
		// The first resume after onCreate skips this.
		if (paused)
		{
			mSurface.initCamera();
		}
	}
	
	protected void onStop()
	{
		super.onStop();
		paused = false;
	}

	/**
	 * Called by PreviewSurface through the Callback registered in initializeElements.
	 */
	public void cameraReady()
	{
		isCameraReady = true;
	}

	public void cameraNotAvailable()
	{
		isCameraReady = false;
		// Shows dialog id 0, which onCreateDialog makes.
		showDialog(0);
	}
	
	protected Dialog onCreateDialog(int id)
	{
		// The id is ignored, so every id gets the camera-not-available dialog.
		return HelpUtil.createCameraNotAvailableDialog(this);
	}
}
