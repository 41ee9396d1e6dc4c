package com.calmeno.flashlight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calmeno.flashlight.util.HelpUtil;
import com.calmeno.flashlight.util.IConstants;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.Timer;
import java.util.TimerTask;

public class StrobeLightActivity extends Activity implements View.OnClickListener, PreviewSurface.Callback {

	
    // Ad Mob Advertisement
    private AdView				adView;
    private RelativeLayout	addbannerRelative	= null;

	private PowerManager.WakeLock wl;

	private ImageView menuImg, onoffImg;

	private SharedPreferences	prefs	= null;

	private PreviewSurface mSurface;

	private boolean isStrobeOn = false;

	private TextView batteryValText;

	private Timer timer = null;
	
    private SeekBar		speedSeekbar;

	private Runnable turnOnLight;

	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.strobelight);
		
		//initializing the elements
		initializeElements();
	}

	private void initializeElements() {
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		menuImg = (ImageView) findViewById(R.id.menuImg);
		onoffImg = (ImageView) findViewById(R.id.onoff_flashlight);
		speedSeekbar = (SeekBar) findViewById(R.id.speed_slider);
		
		mSurface = (PreviewSurface) findViewById(R.id.surface);
		mSurface.setCallback(StrobeLightActivity.this);

		menuImg.setOnClickListener(StrobeLightActivity.this);
		onoffImg.setOnClickListener(StrobeLightActivity.this);
		
		batteryValText = (TextView) findViewById(R.id.batteryVal);
		batteryValText.setText(getCurrentBatteryLevel(getApplicationContext()) + "");
		
        addbannerRelative = (RelativeLayout) findViewById(R.id.addbanner);
        showAdmobAdvertisement();
        
        if (!HelpUtil.isEnglish(getApplicationContext())) {
			menuImg.setImageResource(R.drawable.menu_jp);
		}
        
        speedSeekbar.setMax(10);
        speedSeekbar.setKeyProgressIncrement(1);
    	// Progress 0..10 maps to "VAL" as (11 - progress) * 100 ms. The default 500 gives progress
    	// 6, and a stored 1100 gives 0.
    	speedSeekbar.setProgress(11 - prefs.getInt("VAL", 500) / 100);
    	
		speedSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}
			@Override
			public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
				// Progress 10 gives speed 1 (100 ms), progress 0 gives speed 11 (1100 ms). Faster
				// slider settings mean a shorter period.
				int speed = 10 - progress + 1;
				prefs.edit().putInt("VAL", speed * 100).commit();
				
				// Only a running strobe is rescheduled, so the new speed applies at once. When the
				// strobe is off, the stored value is picked up by the next toggleStrobe.
				if (timer != null && isStrobeOn) {
					timer.cancel();
					timer = null;
					timer = new Timer();
					// The period is half of "VAL" because each tick flips on or off. One full
					// flash cycle therefore lasts "VAL", for example 250 ms ticks for 500.
					timer.schedule(new UpdateStrobeTask(), 0, prefs.getInt("VAL", 500)/2);
				}
			}
		});
		
		
		//start the strobe when launched from the widget.
		if (getIntent().getExtras() != null) {
			if (getIntent().getBooleanExtra("widget", false)) {
				// The strobe starts by itself only when the intent carries "widget" set to true.
				initializeThread();
			}
		}
	}

	/**
     * Waits 1 second and then toggles the strobe on the UI thread. This is invoked only when launched from the widget.
     */
    private void initializeThread() {
		// The sleep runs off the UI thread so the screen stays responsive. The toggle is then
		// posted back, because toggleStrobe touches views.
		turnOnLight = new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {}
				StrobeLightActivity.this.runOnUiThread(uiThread);
			}
		};
		
		Thread thread = new Thread(turnOnLight);
		thread.start();
	}
    
	/**
	 * Creates the screen wake lock and shows the admob advertisement.
	 */
	private void showAdmobAdvertisement() {
		// The wake lock is only created here. onResume acquires it and onPause releases it, so
		// this must run before the first onResume.
		wl = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
				PowerManager.FULL_WAKE_LOCK,
				"DoNotDimScreen");

		Log.i("Admob Chosen", "Admob Chosen");
		adView = new AdView(StrobeLightActivity.this, AdSize.BANNER,
				getString(R.string.admobpublisherID));

		// Super scaling to real pixels amount
		float scale = getResources().getDisplayMetrics().density;
		// Converts the 320x50 dp banner size to pixels, rounding to nearest. At density 1.5 this
		// gives 480x75 px.
		int aWidth = (int) (320 * scale + 0.5f);
		int aHeight = (int) (50 * scale + 0.5f);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(aWidth, aHeight);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		addbannerRelative.removeAllViews();
		addbannerRelative.addView(adView);

		adView.setLayoutParams(params);

		// Initiate a generic request to load it with an ad
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
	}

	/**
	 * Getting the current battery level, or 0 if it can not be read.
	 */
	private int getCurrentBatteryLevel(Context context){
		int batterylevel = 0;
		
		try {
			// A null receiver returns the last sticky battery broadcast without registering
			// anything. Any failure leaves the level at 0.
			Intent batteryIntent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			int rawlevel = batteryIntent.getIntExtra("level", -1);
			int scale = batteryIntent.getIntExtra("scale", -1);
			if (rawlevel >= 0 && scale > 0) {
				// Scales to a percentage. For example, level 45 out of scale 50 gives 90. Missing
				// or invalid extras keep 0.
				batterylevel = (rawlevel * 100) / scale;
			}
			
		} catch (Exception e) {
			//battery level stays 0
		}
		
		return batterylevel;
	    
	}
	
	
	@Override
	public void onClick(View v) {
		if (v == menuImg) {
			Intent i = new Intent(StrobeLightActivity.this,
					MenuActivity.class);
			startActivity(i);
		} else if (v == onoffImg) {
			
			toggleStrobe();
		}
	}

	/**
	 * Toggling the strobe based on the 'isStrobeOn' flag.
	 */
	private void toggleStrobe() {
		// switch on if off else switch off if on
		if (isStrobeOn) {
			// The flag is cleared before the timer is cancelled, which also stops the slider
			// listener from rescheduling.
			isStrobeOn = false;

			// The timer is cancelled and dropped, so a later toggle always builds a new Timer,
			// since a cancelled Timer cannot be reused.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}

			turnOff();
			
			// changing icon on to off
			onoffImg.setImageResource(R.drawable.off_button);
			
		} else {
			
			isStrobeOn = true;

			//timer for switching on and off the led in every speed value.
			timer = new Timer();
			// The first tick runs immediately (delay 0), so the light turns on without waiting one
			// period.
			timer.schedule(new UpdateStrobeTask(), 0, prefs.getInt("VAL", 500) / 2);
			
			// changing icon off to on
			onoffImg.setImageResource(R.drawable.on_button);
		}
	}
	
	/**
	 * Timer task for switching on and off the led.
	 * 
	 */
	private class UpdateStrobeTask extends TimerTask {

		/**
		 * Each task starts at 0, so a freshly scheduled timer always begins with the light on.
		 */
		int val = 0;
		
		@Override
		public void run() {
			if (val == 0) {
				turnOn();
				val = 1;
			} else if (val == 1) {
				turnOff();
				val = 0;
			}
		}
		
	}
	
	
	private Runnable uiThread = new Runnable() {
		@Override
		public void run() {
			toggleStrobe();
		}
	};
	
	/**
	 * Brightness level of the camera flash lights.
	 * 
	 * @param brightness
	 */
	private void setBrightnessLevel(int brightness) {
		try {
			// Only the LOW, MEDIUM and HIGH levels select an "on" value. Every other input, including
			// the 0 passed by turnOff, writes "0" with on set to false.
			switch (brightness) {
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
		} catch (Exception e) {
			Log.i("Exception::", e.getMessage());
		}
	}

	/**
	 * Values that are to be written in the brightness files based on the device
	 * models.
	 * 
	 * @param tempString
	 */
	private void writeFinalValue(String tempString, boolean on) {
		// Samsung, LG and Motorola use the separate on/off paths from HelpUtil. HTC and all other
		// makers write the string into the fixed flashlight brightness file.
		String manufacString = HelpUtil.getManufacturer();
		
		try {
			if (manufacString.equalsIgnoreCase("samsung") && on) {
				writeValue(IConstants.TORCH_ON_SAMSUNG, HelpUtil.getOnPath());
			} else if (manufacString.equalsIgnoreCase("samsung") && !on) {
				writeValue(IConstants.TORCH_OFF_SAMSUNG, HelpUtil.getOffPath());
			} else if (manufacString.equalsIgnoreCase("htc")) {
				writeValue(tempString);
			} else if (manufacString.equalsIgnoreCase("lg") && on) {
				writeValue(IConstants.TORCH_ON, HelpUtil.getOnPath());
			} else if (manufacString.equalsIgnoreCase("lg") && !on) {
				writeValue(IConstants.TORCH_OFF, HelpUtil.getOffPath());
			} else if (manufacString.equalsIgnoreCase("motorola") && on) {
				writeValue(IConstants.TORCH_ON, HelpUtil.getOnPath());
			} else if (manufacString.equalsIgnoreCase("motorola") && !on) {
				writeValue(IConstants.TORCH_OFF, HelpUtil.getOffPath());
			} else {
				writeValue(tempString);
			}
		} catch (Exception e) {
		}
		
	}

	/**
	 * This method writes the value in the respective BRIGHTNESS files.
	 * 
	 * @param val
	 * @throws Exception
	 */
	private void writeValue(String val) throws Exception {
		File tempFile = new File("/sys/class/leds/flashlight/brightness");
		// Nothing is written when the file is not writable, and no error is raised.
		if (tempFile.canWrite()) {
			FileWriter fstream = new FileWriter("/sys/class/leds/flashlight/brightness");
			BufferedWriter out = new BufferedWriter(fstream);
			out.write(val);
			out.close();
		}
	}

	/**
	 * This method writes the value in the respective BRIGHTNESS files.
	 * 
	 * @param val
	 * @throws Exception
	 */
	private void writeValue(int val, String path) throws Exception {
		File f = new File(path);
		
		if (f.canWrite()) {
			FileWriter fstream = new FileWriter(path);
			BufferedWriter out = new BufferedWriter(fstream);
			out.write(val);
			out.close();
		}
	}

	/**
	 * This method writes the value in the respective BRIGHTNESS files.
	 * 
	 * @param val
	 * @throws Exception
	 */
	private void writeValue(byte[] val, String path) throws Exception {
		File f = new File(path);
		
		if (f.canWrite()) {
			FileOutputStream fstream = new FileOutputStream(path);
			fstream.write(val);
			fstream.close();
		}
	}

	/**
	 * Method to switch the camera flash lights ON
	 */
	private void turnOn() {
		mSurface.lightOn();
		//bright level for strobe light
		setBrightnessLevel(prefs.getInt("BRI_VAL_STROBE", IConstants.BRIGHTNESS_LEVEL_HIGH));
	}

	/**
	 * Method to switch the camera flash lights OFF
	 */
	private void turnOff() {
		mSurface.lightOff();
		setBrightnessLevel(0);
	}

	/**
	 * Set in onPause and cleared in onStop. The camera is re-initialised in onResume only after a
	 * pause that was not followed by a stop.
	 */
	private boolean paused = false;

	@Override
	protected void onPause() {
		super.onPause();
		// The timer is stopped here because the camera is released just below. A tick arriving
		// after release would toggle a camera that is gone.
		isStrobeOn = false;
		onoffImg.setImageResource(R.drawable.off_button);
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
		mSurface.releaseCamera();
		paused = true;
		// Pairs with the acquire in onResume, so the lock is held only while the activity is in
		// the foreground.
		wl.release();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (paused) mSurface.initCamera();
		wl.acquire();
	}

	@Override
	protected void onStop() {
		super.onStop();
		paused = false;
	}

	@Override
	public void cameraReady() {
		// Method must be defined
	}

	@Override
	public void cameraNotAvailable() {
		showDialog(0);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return HelpUtil.createCameraNotAvailableDialog(this);
	}
}
