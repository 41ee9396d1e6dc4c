/*
 * Shows the main flashlight screen, whose on/off button switches the light through PreviewSurface.
 * PreviewSurface reports back through cameraReady and cameraNotAvailable, and turnOn does nothing
 * until the camera is ready. After each toggle, the stored brightness level is also written to LED
 * files chosen by manufacturer, and write failures are ignored. The battery percentage is shown
 * once, and a banner ad loads at creation. A widget launch lights the light after a 1 s delay, and
 * its lifecycle methods skip turning off and releasing the camera. For other launches, onPause
 * turns the light off and releases the camera, and onResume reopens it if paused is set.
 */
package com.calmeno.flashlight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class FlashlightActivity extends Activity implements View.OnClickListener, PreviewSurface.Callback {

    private ImageView menuImg;
    private RelativeLayout addbannerRelative = null;
    private ImageView onoffImg;
    /**
     * True while the button shows on; also set from "ison" without lighting anything.
     */
    boolean on = false;
    boolean paused = false;
    
    private AdView adView;
    
    /**
     * Set only by the PreviewSurface callbacks; it gates turnOn.
     */
    boolean isCameraReady = false;
    
    private PreviewSurface mSurface;
    private TextView batteryValText;
    
    private SharedPreferences prefs = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flashlight);
        
        initializeElements();
    }
    
    private void initializeElements() {
        menuImg = (ImageView) findViewById(R.id.menuImg);
        onoffImg = (ImageView) findViewById(R.id.onoff_flashlight);
        mSurface = (PreviewSurface) findViewById(R.id.surface);
        // Registered before any camera use so that readiness callbacks reach this activity.
        mSurface.setCallback(this);
        
        menuImg.setOnClickListener(this);        
        onoffImg.setOnClickListener(this);
        
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        
        if(!HelpUtil.isEnglish(getApplicationContext())){
			menuImg.setImageResource(R.drawable.menu_jp);
		}
        
        batteryValText = (TextView) findViewById(R.id.batteryVal);
		// Computed once here; the text is not refreshed afterwards.
		batteryValText.setText(new StringBuilder().append(getCurrentBatteryLevel(getApplicationContext())).toString());
		
		addbannerRelative = (RelativeLayout)findViewById(R.id.addbanner);
		
		showAdmobAdvertisement();
		if(getIntent().getExtras() != null && getIntent().getBooleanExtra("widget", false)){
			initializeThread();
		}
		// Reflects a light already switched on by the widget in the button image. A widget launch
		// comes after the widget stored "ison" but failed to light, so it lights by itself instead.
		else if(prefs.getBoolean("ison", false)){
			onoffImg.setImageResource(R.drawable.on_button);        
	        // Only the flag and image change, so the next press takes the off path of toggleLight.
	        on = true;
		}
    }

    private void initializeThread() {
    	turnOnLight = new Runnable()
		{
			public void run()
			{
				try {
					// The delay runs on a worker thread so the UI thread stays free; an interrupt
					// just ends it early.
					Thread.sleep(1000);
				} catch (InterruptedException e) { }
			
				
				// Posted to the UI thread because toggleLight changes views.
				FlashlightActivity.this.runOnUiThread(uiThread);
			}
		};

		Thread thread = new Thread(turnOnLight);
		thread.start();
	}

	private Runnable turnOnLight;
	
    private void setBrightnessLevel(int brightNessLevel) {
		// Writes only while on: toggleLight calls it before turnOff, where the default level 0
		// writes the off value "0".
		try {
			if(on){
				switch(brightNessLevel){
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
			
		} catch (Exception e) {
			// Failures are only logged, so the light state in on is unaffected.
			Log.i("Exception::", e.getMessage());
		}
	}
	
    private void writeFinalValue(String stringValue, boolean onOrOff) {
		String manufacString = HelpUtil.getManufacturer();
		// Uses the same manufacturer choice as FlashActivity, but every exception is swallowed
		// here, so a failed write is silent.
		try {
			if (manufacString.equalsIgnoreCase("samsung") && onOrOff) {
				writeValue(IConstants.TORCH_ON_SAMSUNG, HelpUtil.getOnPath());
			}else if (manufacString.equalsIgnoreCase("samsung") && !onOrOff) {
				writeValue(IConstants.TORCH_OFF_SAMSUNG, HelpUtil.getOffPath());
			}else if(manufacString.equalsIgnoreCase("htc")){
				writeValue(stringValue);
			}else if(manufacString.equalsIgnoreCase("lg") && onOrOff){
				writeValue(IConstants.TORCH_ON, HelpUtil.getOnPath());
			}else if(manufacString.equalsIgnoreCase("lg")  && !onOrOff){
				writeValue(IConstants.TORCH_OFF, HelpUtil.getOffPath());
			}else if(manufacString.equalsIgnoreCase("motorola") && onOrOff){
				writeValue(IConstants.TORCH_ON, HelpUtil.getOnPath());
			}else if(manufacString.equalsIgnoreCase("motorola") && !onOrOff){
				writeValue(IConstants.TORCH_OFF, HelpUtil.getOffPath());
			}else{
				writeValue(stringValue);
			}
		} catch (Exception e) {
		}
	}

    private void writeValue(String value) throws Exception{
		File flashlight = new File("/sys/class/leds/flashlight/brightness");
		// An unwritable file is skipped without error, unlike FlashActivity's versions, which
		// throw.
		if(flashlight.canWrite()){
			FileWriter fstream = new FileWriter("/sys/class/leds/flashlight/brightness");
			BufferedWriter out = new BufferedWriter(fstream);
			out.write(value);
			out.close();
		}
	}
    
	private void writeValue(int value, String Path) throws Exception{
		File flashlight = new File(Path);
		if(flashlight.canWrite()){
			FileWriter fstream = new FileWriter(Path);
			BufferedWriter out = new BufferedWriter(fstream);
			// Writes one character whose code is value.
			out.write(value);
			out.close();
		}
	}
	
	private void writeValue(byte[] value, String Path) throws Exception{
		File flashlight = new File(Path);
		if(flashlight.canWrite()){
			FileOutputStream fstream = new FileOutputStream(Path);
			fstream.write(value);
			fstream.close();
		}
	}
    
    private Runnable uiThread = new Runnable()
	{
		public void run() {
			toggleLight();
		}
	};
	
    public void onClick(View view) {
		if(view == menuImg){
			startActivity(new Intent(FlashlightActivity.this, MenuActivity.class));
		}else if(view == onoffImg){
			toggleLight();
		}
		
	}
    
    private void showAdmobAdvertisement() {
		Log.i("Admob Chosen","Admob Chosen");
		adView = new AdView(this, AdSize.BANNER, getString(R.string.admobpublisherID));
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Banner size in pixels for the current screen density
		int pixels = (int) ((320 * metrics.density) + 0.5f);
		int pixelsHeight = (int) ((50 * metrics.density) + 0.5f);
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
				pixels, pixelsHeight);
		layout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		addbannerRelative.removeAllViews();
		addbannerRelative.addView(adView);
		adView.setLayoutParams(layout);
		adView.loadAd(new AdRequest());
	}
    
    public void toggleLight() {
        if (on) {
        	// The level is written before turnOff, while on is still true, so the off value is
        	// written.
        	setBrightnessLevel(prefs.getInt("BRI_VAL", 0));
        	turnOff();
        } else {
            turnOn();
            // Defaults to HIGH, the highest mapped level ("127"); if the camera was not ready, on
            // stays false and nothing is written.
            setBrightnessLevel(prefs.getInt("BRI_VAL", IConstants.BRIGHTNESS_LEVEL_HIGH));
        }
    }

    private void turnOn() {
        // If the camera is not ready, a press changes nothing.
        if (!on && isCameraReady) {
        	on = true;
        	onoffImg.setImageResource(R.drawable.on_button);        
            mSurface.lightOn();
        }
    }

    private void turnOff() {
        if (on) {
        	on = false;
        	onoffImg.setImageResource(R.drawable.off_button);
            mSurface.lightOff();
        }
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	// A widget launch keeps the light on when the screen leaves the foreground; other launches
    	// turn it off and free the camera for other apps.
    	if(!(getIntent().getExtras() != null && getIntent().getBooleanExtra("widget", false))){
    		turnOff();
    		mSurface.releaseCamera();
    		paused = true;
    	}
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	// reopen the camera released in onPause
    	
    	if(!(getIntent().getExtras() != null && getIntent().getBooleanExtra("widget", false))){
	    	if(paused)
	    	{
	    		// Reopens the camera released in onPause; PreviewSurface then reports readiness
	    		// through the callbacks.
	    		mSurface.initCamera();
	    	}
    	}
    }
    
    @Override
    protected void onStop()
    {
    	super.onStop();
    	if(!(getIntent().getExtras() != null && getIntent().getBooleanExtra("widget", false))){
    		paused = false;
    	}
    }
    
        
    @Override
    protected Dialog onCreateDialog(int id) {
    	// Every id yields the camera-not-available dialog; only id 0 is requested, from
    	// cameraNotAvailable.
    	return HelpUtil.createCameraNotAvailableDialog(this);
    }
    
    private int getCurrentBatteryLevel(Context context){
		int batterylevel=0;
		try {
            // A null receiver returns the last sticky battery broadcast without registering
            // anything.
            Intent batteryIntent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int rawlevel = batteryIntent.getIntExtra("level", -1);
            int scale = batteryIntent.getIntExtra("scale", -1);
            // For example, level 150 with scale 200 gives 15000 / 200 = 75. A missing extra leaves
            // -1 and keeps the result 0, and any exception also returns 0.
            if(rawlevel >= 0 && scale > 0) batterylevel= (rawlevel * 100) / scale;
      } catch (Exception e) { }
		return batterylevel;
   }

	public void cameraReady() {
		isCameraReady = true;
	}

	public void cameraNotAvailable() {
		isCameraReady = false;
		// Marks the camera unusable so turnOn refuses, then shows dialog 0 through onCreateDialog.
		showDialog(0);
	}
}
