/*
 * Runs a police light effect: a 100 ms Timer posts updatePoliceLights to the UI thread, which
 * steps a 13-step colour cycle on policeRelative's background. A looping siren starts in
 * initializeElements, and the mute button pauses or resumes it. onResume and onPause pair the wake
 * lock acquire and release, raise and restore media volume, and restart or pause the siren.
 * onDestroy cancels the timer and releases the player.
 */
package com.calmeno.flashlight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calmeno.flashlight.util.HelpUtil;
import com.calmeno.flashlight.util.IConstants;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

public class PoliceLightActivity extends Activity implements View.OnClickListener{

	private ImageView menuImg,muteBtnImg;
	private AdView adView;
	private RelativeLayout addbannerRelative = null;
	private RelativeLayout policeRelative = null;
	private Timer timer = null;
	/**
	 * Step counter for updatePoliceLights, cycling through 1 to 13.
	 */
	private int checker = 1;
	private MediaPlayer mediaPlayer = null;
	private int oldMediaVolume = 0;
	private AudioManager audioManager = null;
	private boolean isMute = false;
	private PowerManager.WakeLock wl;
	
	
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
	setContentView(R.layout.policelights);
	
	initializeElements();
}

private void initializeElements(){
	
	PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
	// A FULL_WAKE_LOCK keeps the screen on at full brightness. Each acquire in onResume is matched
	// by a release in onPause.
	wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
	
	menuImg = (ImageView)findViewById(R.id.menuImg);
	muteBtnImg = (ImageView)findViewById(R.id.muteBtnImg);
	
	menuImg.setOnClickListener(this);
	muteBtnImg.setOnClickListener(this);
	 //set the stream volume to media
	 this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	//get audio manager to remember the current media volume
	 audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
     oldMediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
   //increase volume to the highest
     audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
   		  audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
   		  0);
	
	policeRelative = (RelativeLayout)findViewById(R.id.policeLightsRelative);
	addbannerRelative = (RelativeLayout)findViewById(R.id.addbanner);
	
	showAdmobAdvertisement();
	
	timer = new Timer();
	// The timer is started once here and cancelled in onDestroy.
	timer.schedule(new UpdateTask(), 0, 100);
	
	if(!HelpUtil.isEnglish(getApplicationContext())){
		menuImg.setImageResource(R.drawable.menu_jp);
	}
	
	// The siren starts at creation; onResume restarts it only when it has stopped and mute is off.
	mediaPlayer = MediaPlayer.create(this, R.raw.policesiren);
	mediaPlayer.setLooping(true);
	mediaPlayer.start();
	
}

@Override
public void onResume() {
    super.onResume();
    
    // ! binds before ==, so !isMute==true is true only when isMute is false.
    if(!mediaPlayer.isPlaying() && !isMute==true){
    	mediaPlayer.start();
    }
    	//increase volume to the highest, muted or not
	      audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
	    		  audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
	    		  0);
    
   wl.acquire();
    
	}

	@Override
	public void onPause() {
       super.onPause();
      //reset volume to previous level.
      if(mediaPlayer.isPlaying() && !isMute==true){
    	  mediaPlayer.pause();
      }
    	  //reset volume to previous level, muted or not.
	      audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, oldMediaVolume, 0);
      
      wl.release();
}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
		mediaPlayer.release();
	}


	private void showAdmobAdvertisement(){
	/*********** Create admob ad. ad ************/
		Log.i("Admob Chosen","Admob Chosen");
    // Create the adView
		adView = new AdView(this, AdSize.BANNER, getString(R.string.admobpublisherID));
		final float scale = this.getResources().getDisplayMetrics().density;
		int height = (int) (50 * scale + 0.5f);
		int width = (int) (320 * scale + 0.5f);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,height);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		addbannerRelative.removeAllViews();
		addbannerRelative.addView(adView);
		adView.setLayoutParams(params);
    // Initiate a generic request to load it with an ad
		AdRequest request = new AdRequest();
		adView.loadAd(request);
   
}

	public void onClick(View view) {
	
	if(view==menuImg){
		startActivity(new Intent(PoliceLightActivity.this,MenuActivity.class));
	}else if(view==muteBtnImg){
		// isMute also decides whether onResume restarts the siren after the screen returns.
		if(isMute==false){
			isMute=true;
			if(mediaPlayer.isPlaying()){
				mediaPlayer.pause();
			}
			
		}else if(isMute==true){
			isMute=false;
			if(!mediaPlayer.isPlaying()){
				mediaPlayer.start();
			}
			
		}
	}
	
}

private class UpdateTask extends TimerTask{
	
	public void run() {
		// The task runs on the Timer's thread, so the view changes are handed to the UI thread.
		runOnUiThread(updatePoliceLights);
	}
} 

private Runnable updatePoliceLights = new Runnable() {
	
	public void run() {
		
		// At 100 ms per step: steps 1 to 3 are black, 4 blue, 5 black, 6 blue, 7 to 9 black, 10
		// white, 11 and 12 black, and 13 red, giving a 1.3 s cycle.
		if(checker<=3){
			policeRelative.setBackgroundColor(Color.parseColor("#000000"));			
		}else if(checker == 4){
			policeRelative.setBackgroundColor(IConstants.POLICEBLUE);
		}else if(checker == 5){
			policeRelative.setBackgroundColor(Color.parseColor("#000000"));
		}else if(checker == 6){
			policeRelative.setBackgroundColor(IConstants.POLICEBLUE);
		}else if(checker > 6 && checker <=9){
			policeRelative.setBackgroundColor(Color.parseColor("#000000"));
		}else if(checker == 10){
			policeRelative.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}else if(checker > 10 && checker <=12){
			policeRelative.setBackgroundColor(Color.parseColor("#000000"));
		}else if(checker == 13){
			policeRelative.setBackgroundColor(IConstants.RED);
			// Set to 0 here, then the increment below makes it 1, so the next run starts the cycle
			// again with black.
			checker=0;
		}
		
		checker++;
	}
};


}
