/*
 * Runs a hold-to-activate taser effect: pressing the on/off image starts a 100 ms timer that
 * flashes the camera light, cycles three electricity images, loops a sound and vibrates, and
 * releasing or cancelling the touch stops them all. PreviewSurface owns the camera; the activity
 * releases it in onPause and reinitializes it in onResume only after a pause. Music volume is
 * raised to maximum during setup and restored to the saved level in onPause. The wake lock is
 * acquired in onResume and released in onPause, so these calls stay paired.
 */
package com.calmeno.flashlight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calmeno.flashlight.util.HelpUtil;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

public class TaserActivity extends Activity implements View.OnClickListener, PreviewSurface.Callback, View.OnTouchListener {

    // Ad Mob Advertisement
	private AdView				adView;	
	private RelativeLayout	addbannerRelative	= null;

	private PowerManager.WakeLock wl;

	private ImageView menuImg, onoffImg, elec1, elec2, elec3;

	private PreviewSurface mSurface;
	
	private boolean paused = false;
	
    private Timer timer = null;

	private MediaPlayer mediaPlayer = null;
	
	private AudioManager	audioManager = null;
	/**
	 * Music stream volume read before it is raised to maximum, written back in onPause.
	 */
	private int oldMediaVolume	= 0;
	
	private Vibrator vibrator = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taser);
		
		//initializing the elements
		initializeElements();
	}
	
	/**
	 * Initializing the elements.
	 */
	private void initializeElements() {
		// Created here because onCreate runs before onResume, where the lock is first acquired.
		wl = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
				PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
		
		menuImg = (ImageView) findViewById(R.id.menuImg);
		onoffImg = (ImageView) findViewById(R.id.onoffImg);
		elec1  = (ImageView) findViewById(R.id.electricity1Img);
		elec2  = (ImageView) findViewById(R.id.electricity2Img);
		elec3  = (ImageView) findViewById(R.id.electricity3Img);
		
		mSurface = (PreviewSurface) findViewById(R.id.surface);
		mSurface.setCallback(TaserActivity.this);
		
	    if (!HelpUtil.isEnglish(getApplicationContext())) {
			menuImg.setImageResource(R.drawable.menu_jp);
		}
	    
	    vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	    
	    setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);	    
	    //saving the old media volume
	    oldMediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	    // Flag 0 changes the volume without showing the volume panel or playing a sound.
	    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
	    		audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
	    
	    //taser sound
	    mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.taser);
	    // Looping makes the sound last as long as the press; stopTaser only pauses it, so the next
	    // press resumes from that position.
	    mediaPlayer.setLooping(true);
	    setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		menuImg.setOnClickListener(TaserActivity.this);
		onoffImg.setOnClickListener(TaserActivity.this);
		// Touches drive start and stop; onClick acts only on the menu image.
		onoffImg.setOnTouchListener(TaserActivity.this);
		onoffImg.setFocusable(true);
		onoffImg.setFocusableInTouchMode(true);
		
        addbannerRelative = (RelativeLayout) findViewById(R.id.addbanner);
		showAdmobAdvertisement();
	}
	
	/**
	 * Shows the admob advertisement.
	 */
	private void showAdmobAdvertisement() {
		Log.i("Admob Chosen", "Admob Chosen");
		adView = new AdView(TaserActivity.this, AdSize.BANNER,
				getString(R.string.admobpublisherID));

		// Super scaling to real pixels amount
		float scale = getResources().getDisplayMetrics().density;
		// Converts the 320x50 dp banner to pixels with rounding; at density 1.5, 320*1.5+0.5 =
		// 480.5 gives 480 and 50*1.5+0.5 = 75.5 gives 75.
		int aWidth = (int) (320 * scale + 0.5f);
		int aHeight = (int) (50 * scale + 0.5f);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(aWidth, aHeight);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		// Clears the container so it holds only this banner.
		addbannerRelative.removeAllViews();
		addbannerRelative.addView(adView);

		adView.setLayoutParams(params);

		// Initiate a generic request to load it with an ad
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
	}
	
	@Override
	public void onClick(View v) {
		if (v == menuImg) {
			Intent i = new Intent(TaserActivity.this, MenuActivity.class);
			startActivity(i);
		}
	}
	
	/**
	 * Stopping the taser effects. Vibration and sound.
	 */
	private void stopTaser() {
		
		onoffImg.setImageResource(R.drawable.off_button);
		
		elec1.setVisibility(View.INVISIBLE);
		elec2.setVisibility(View.INVISIBLE);
		elec3.setVisibility(View.INVISIBLE);
		
		turnOff();
		
		// The timer is null when stopTaser runs from onPause without an active press.
		if (timer != null) {
			timer.cancel();
		}
		timer = null;

		elec1.setVisibility(View.INVISIBLE);
		elec2.setVisibility(View.INVISIBLE);
		elec3.setVisibility(View.INVISIBLE);

		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}

		if (vibrator != null) {
			vibrator.cancel();
			vibrator.cancel();
			vibrator.cancel();
		}
		
		// Timer.cancel does not interrupt a task already running, so updateElec can still be
		// posted after the hides above; sleeping 100 ms on the calling thread and then posting
		// disableElec from a new thread queues one more hide behind it.
		Thread thread = new Thread(threadRunnable);
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		thread.start();
	}
	
	/**
	 * Starting the Taser effects which includes light, sound and vibration.
	 */
	private void startTaser() {
		
		onoffImg.setImageResource(R.drawable.on_button);

		timer = new Timer();
		// Each 100 ms tick toggles the light, giving 100 ms on and 100 ms off, and advances the
		// electricity image, so all three images cycle every 300 ms.
		timer.schedule(new UpdateTaserTask(), 0, 100);

		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
		}
		
		// No initial delay, vibrate 2000 ms, pause 3000 ms; repeat index 0 loops the pattern until
		// vibrator.cancel.
		long[] pattern = {0, 2000, 3000};

		// Start the vibration
		vibrator.vibrate(pattern, 0);
	}

	/**
	 * Starts the taser when the on/off image is pressed and stops it on release.
	 */
	@Override
	public boolean onTouch(View arg0, MotionEvent ev) {
		
		Log.i("motionevent", ev.getAction() + " touch");
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			
			startTaser();
			
			break;
		// A cancelled gesture is treated like a release so the effects never keep running without
		// a finger down.
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			
			stopTaser();
			
			break;
		}
		// Returning false leaves the event to the view's own handling as well; onClick ignores
		// onoffImg.
		return false;
	}
	
private class UpdateTaserTask extends TimerTask {

		/**
		 * Alternates 0 and 1 on the timer thread; each new task starts at 0, so the first tick
		 * turns the light on.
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
			// Visibility changes must run on the UI thread, so the timer thread posts them.
			runOnUiThread(updateElec);
		}		
	}

	
	/**
	 * Runs the hiding of the electricity images on the UI thread.
	 */
	private Runnable threadRunnable = new Runnable() {
		@Override
		public void run() {
			runOnUiThread(disableElec);
		}
	};
	
	/**
	 * Hides the electricity images after the Taser is stopped.
	 */
	private Runnable disableElec = new Runnable() {
		@Override
		public void run() {
			elec1.setVisibility(View.INVISIBLE);
			elec2.setVisibility(View.INVISIBLE);
			elec3.setVisibility(View.INVISIBLE);
		}
	};
	
	/**
	 * Updating the electricity effects of the taser.
	 */
	private Runnable updateElec = new Runnable() {
		
		// Cycles 0, 1, 2; at 2 it is set to -1 so the increment wraps it to 0. The runnable is a
		// single field, so a new press continues from the last image shown.
		int pat = 0;
		
		@Override
		public void run() {
			if (pat == 0) {
				elec1.setVisibility(View.VISIBLE);
				elec2.setVisibility(View.INVISIBLE);
				elec3.setVisibility(View.INVISIBLE);
			} else if (pat == 1) {
				elec1.setVisibility(View.INVISIBLE);
				elec2.setVisibility(View.VISIBLE);
				elec3.setVisibility(View.INVISIBLE);
			} else if (pat == 2) {
				elec1.setVisibility(View.INVISIBLE);
				elec2.setVisibility(View.INVISIBLE);
				elec3.setVisibility(View.VISIBLE);
				pat = -1;
			}
			pat++;
		}
	};
	
	private void turnOn() {
		mSurface.lightOn();
	}

	/**
	 * Method to switch the camera flash lights OFF
	 */
	private void turnOff() {
		mSurface.lightOff();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopTaser();
		mSurface.releaseCamera();
		paused = true;
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		// Puts back the volume saved in initializeElements.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, oldMediaVolume, 0);
		wl.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// paused is set in onPause and cleared in onStop, so the camera is reinitialized only when
		// resuming from a pause that did not reach onStop.
		if (paused) mSurface.initCamera();
		wl.acquire();
	}

	@Override
	protected void onStop() {
		super.onStop();
		paused = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player must not be used after release, so this stays in onDestroy, after the last
		// onPause.
		mediaPlayer.release();
	}

	@Override
	public void cameraReady() {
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
