/*
 * Holding a finger on the alarm image plays a looping alarm sound and blinks the camera light and
 * a sysfs LED; letting go stops both. onTouch sends a press to startPlay and a release or cancel
 * to stopPlay. startPlay creates the MediaPlayer and a Timer whose task alternates turnOn and
 * turnOff, which drive the PreviewSurface light and setBrightnessLevel. setBrightnessLevel passes
 * through writeFinalValue to one of the writeValue overloads, picked by manufacturer. Media volume
 * is raised to maximum while the screen is resumed and put back on pause, and the PreviewSurface
 * callbacks show a dialog when the camera is unavailable.
 */
package com.calmeno.flashlight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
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
import java.util.Timer;
import java.util.TimerTask;

public class PersonalAlarmActivity extends Activity implements View.OnClickListener, View.OnTouchListener,PreviewSurface.Callback{

	private ImageView menuImg, alarmImg;
	private AdView adView;
	private RelativeLayout addbannerRelative = null;
	
	private PreviewSurface mSurface;
	private MediaPlayer _mediaPlayer;
	private Timer timer;
	private int oldMediaVolume = 0;
	private AudioManager audioManager = null;
	
	private boolean isCameraReady = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.personalalarm);
		
		initializeElements();
	}
	
	
	private void initializeElements(){
		
		//set the stream volume to media
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		//get audio manager to remember the current media volume
		audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
        // Captured once, before the volume is raised, so every onPause restores the level the user
        // had when this screen opened, however many resume and pause cycles follow.
        oldMediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
      //increase volume to the highest
	      audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
	    		  audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
	    		  0);
		
		menuImg = (ImageView)findViewById(R.id.menuImg);
		alarmImg = (ImageView)findViewById(R.id.personalAlarmImg);
		
		if(!HelpUtil.isEnglish(getApplicationContext())){
			menuImg.setImageResource(R.drawable.menu_jp);
		}
		
		mSurface = (PreviewSurface)findViewById(R.id.surface);
		mSurface.setCallback(this);
		
		menuImg.setOnClickListener(this);
		alarmImg.setOnClickListener(this);
		// onClick only acts on menuImg, so presses on alarmImg are handled entirely in onTouch.
		alarmImg.setOnTouchListener(this);
		alarmImg.setFocusable(true);
		alarmImg.setFocusableInTouchMode(true);
		
		addbannerRelative = (RelativeLayout)findViewById(R.id.addbanner);
		
		showAdmobAdvertisement();
		
	}
	
	private void showAdmobAdvertisement(){
		/*********** Create admob ad. ad ************/
		Log.i("Admob Chosen","Admob Chosen");
        // Create the adView
	    adView = new AdView(this, AdSize.BANNER, getString(R.string.admobpublisherID));
	    final float scale = this.getResources().getDisplayMetrics().density;
	    // Converts the 320x50 dp banner size to pixels, rounding to the nearest pixel; at density
	    // 1.5 this gives 75 px high and 480 px wide.
	    int height = (int) (50 * scale + 0.5f);
	    int width = (int) (320 * scale + 0.5f);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,height);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// Clearing the container first leaves the new ad as its only child.
		addbannerRelative.removeAllViews();
		addbannerRelative.addView(adView);
		adView.setLayoutParams(params);
	    // Initiate a generic request to load it with an ad
		AdRequest request = new AdRequest();
	    adView.loadAd(request);
	   
	}
	
	public void onClick(View view) {
		if(view==menuImg){
			startActivity(new Intent(PersonalAlarmActivity.this,MenuActivity.class));
		}
	}

	public boolean onTouch(View arg0, MotionEvent motionEvent) {

		  Log.i("motionevent",motionEvent.getAction()+" touch");
		  switch (motionEvent.getAction()) 
	      {
	         case MotionEvent.ACTION_DOWN:
	        	 startPlay();
	        	 break;
	         case MotionEvent.ACTION_CANCEL:
	         case MotionEvent.ACTION_UP:
	        	 stopPlay();
	        	 break;
	      }
		
		
		// Returning false leaves the view's own touch handling to run as well.
		return false;
	}
	
	@Override
    public void onResume() {
        super.onResume();
      //increase volume to the highest
	      audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
	    		  audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
	    		  0);
    }
	
	@Override
	public void onPause() {
	      super.onPause();
	      //reset volume to previous level.
	      audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, oldMediaVolume, 0);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A press still held when the screen closes stops its sound and blinking here.
		if(timer!=null){
			stopPlay();
		}
	}
	
	private class UpdateAlarmTask extends TimerTask{
		/**
		 * val alternates between 0 and 1, so each run flips the light. With the 100 ms period the
		 * first run turns it on immediately, and each on and off phase lasts 100 ms, a 200 ms
		 * cycle. run executes on the Timer's thread.
		 */
		int val=0;
		public void run() {
			
			if(val==0){
				turnOn();
				val=1;
			}else if(val==1){
				turnOff();
				val=0;
			}
		}
	}
	
	
	private void startPlay() {
		// A fresh looping player is created for each press; stopPlay is where it is reset and
		// released.
		_mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.alarm);
	    _mediaPlayer.setLooping(true); // Set looping 
	    _mediaPlayer.start(); 

	    // Any earlier timer is cancelled before a new one is made, so only one blink task runs at
	    // a time.
	    if(timer!=null){
	    	timer.cancel();
			timer=null;
		}
 
		timer = new Timer();
		timer.schedule(new UpdateAlarmTask(), 0, 100);
	}
	
	private void turnOn(){

		mSurface.lightOn();
		setBrightnessLevel(IConstants.BRIGHTNESS_LEVEL_HIGH);
	}

	private void turnOff(){
		
		mSurface.lightOff();
	    // 0 falls to the default branch of setBrightnessLevel, which writes "0" with isOn false.
	    setBrightnessLevel(0);
		
	}
  
    private void stopPlay(){
    	 // The player is reset, released and cleared only if it is still playing.
    	 if(_mediaPlayer.isPlaying()){
	     _mediaPlayer.reset();
	     _mediaPlayer.release();
	     _mediaPlayer = null;}
    	 
    	 // stopPlay expects the timer created by startPlay; onDestroy checks it for null before
    	 // calling here.
    	 timer.cancel();
 		 timer=null;
 		 
 		 // turnOff runs last, so the light ends off whatever phase the blink task was in.
 		 turnOff();
    }

	@Override
	public void cameraReady() {
		
		isCameraReady = true;
		
	}
	
	@Override
	public void cameraNotAvailable() {
		isCameraReady = false;
		// showDialog leads to onCreateDialog, which ignores the id and builds the
		// camera-not-available dialog.
		showDialog(0);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		return HelpUtil.createCameraNotAvailableDialog(this);
	}
  
	/**
	 * Only the LOW, MEDIUM and HIGH levels turn the LED on, writing "125", "126" or "127"; any
	 * other level, including 0, writes "0" with isOn false.
	 */
	private void setBrightnessLevel(int brightLevel ){
		
		try{
			
			switch(brightLevel){
			
			case IConstants.BRIGHTNESS_LEVEL_LOW:
				writeFinalValue("125",true);
				break;
			case IConstants.BRIGHTNESS_LEVEL_MEDIUM:
				writeFinalValue("126",true);
				break; 
			case IConstants.BRIGHTNESS_LEVEL_HIGH:
				writeFinalValue("127",true);
				break;
				
			default :
				writeFinalValue("0",false);
				break;
			
			}
		}catch(Exception e){
			Log.i("Exception::",e.getMessage());
		}
		
		
	}
	
	/**
	 * Function to identify mobile name and turn on/off flashlight 
	 * accordingly.
	 */
	private void writeFinalValue(String value,boolean isOn){
		
		// Manufacturer names are compared ignoring case. For samsung, lg and motorola, a fixed on
		// or off constant is written to the path HelpUtil gives for isOn, and value is ignored.
		// For htc and any other manufacturer, value is written to the flashlight brightness file.
		// Exceptions are swallowed, so a failed write never stops the blink loop.
		String manufacString = HelpUtil.getManufacturer();
		try{
		if(manufacString.equalsIgnoreCase("samsung") && isOn){
			writeValue(IConstants.TORCH_ON_SAMSUNG, HelpUtil.getOnPath());	
		}else if(manufacString.equalsIgnoreCase("samsung") && !isOn){
			writeValue(IConstants.TORCH_OFF_SAMSUNG, HelpUtil.getOffPath());
		}else if(manufacString.equalsIgnoreCase("htc")){
			writeValue(value);
		}else if(manufacString.equalsIgnoreCase("lg") && isOn){
			writeValue(IConstants.TORCH_ON, HelpUtil.getOnPath());
		}else if(manufacString.equalsIgnoreCase("lg") && !isOn){
			writeValue(IConstants.TORCH_OFF, HelpUtil.getOffPath());
		}else if(manufacString.equalsIgnoreCase("motorola") && isOn){
			writeValue(IConstants.TORCH_ON, HelpUtil.getOnPath());
		}else if(manufacString.equalsIgnoreCase("motorola") && !isOn){
			writeValue(IConstants.TORCH_OFF, HelpUtil.getOffPath());
		}else{
			writeValue(value);
		}
		}catch(Exception e){}
	}

	private void writeValue(String value)throws Exception{
		
		File file=new File("/sys/class/leds/flashlight/brightness");
		// If the file is missing or not writable, nothing is written and no exception is raised.
		if(file.canWrite()){
		FileWriter fstream1 = new FileWriter("/sys/class/leds/flashlight/brightness");
	    BufferedWriter out1 = new BufferedWriter(fstream1);
	    out1.write(value);
	    out1.close();
		}
	}
	private void writeValue(int value,String path)throws Exception{
		
		File file=new File(path);
		if(file.canWrite()){
		FileWriter fstream1 = new FileWriter(path);
	    BufferedWriter out1 = new BufferedWriter(fstream1);
	    // Writer.write(int) writes a single character whose code is value, not its decimal digits.
	    out1.write(value);
	    out1.close();
		}
	}
	
	private void writeValue(byte[] value,String path)throws Exception{
		
		File file=new File(path);
		if(file.canWrite()){
		FileOutputStream fstream1 = new FileOutputStream(path);
	    // The byte array is written as-is, with no character encoding.
	    fstream1.write(value);
	    fstream1.close();
		}
	}
	
}
