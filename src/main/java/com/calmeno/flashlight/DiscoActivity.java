/*
 * Runs a disco screen on which a looping sound plays at full media volume while the background
 * cycles through five colours and a banner ad loads. initializeElements sets up a wake lock, click
 * listeners, volume, a Timer and the MediaPlayer. The Timer fires every 100 ms on its own thread,
 * and UpdateTask hands updateDiscoLights to the UI thread. onResume and onPause form a pair:
 * resume raises the volume to maximum and acquires the wake lock, and pause restores the saved
 * volume and releases the lock. The isMute flag is shared by the mute button and both lifecycle
 * methods, so muted playback is never restarted.
 */
package com.calmeno.flashlight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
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

public class DiscoActivity extends Activity implements View.OnClickListener {
	
	private ImageView menuImg;
	private RelativeLayout discoRelative;
	private AudioManager audioManager;
	/**
	 * Read in initializeElements before the volume is raised, and written back in every onPause.
	 */
	private int oldMediaVolume;
	private PowerManager.WakeLock wl;
	private RelativeLayout addbannerRelative = null;
	
	private AdView adView;
	private MediaPlayer mediaPlayer;
	private ImageView muteBtnImg;
	private Timer timer = null;
	/**
	 * Index of the next colour; updateDiscoLights keeps it in the range 0 to 4.
	 */
	private int checker = 0;
	private Runnable updateDiscoLights = new Runnable() {
			public void run() {
				if(checker == 0){
					discoRelative.setBackgroundColor(IConstants.GREEN);
				}
				else if(checker == 1){
					discoRelative.setBackgroundColor(IConstants.BLUE);
				}
				else if(checker == 2){
					discoRelative.setBackgroundColor(IConstants.PINK);
				}
				else if(checker == 3){
					discoRelative.setBackgroundColor(IConstants.YELLOW);
				}
				else if(checker == 4){
					discoRelative.setBackgroundColor(IConstants.RED);
					// Set to -1 so that the increment below wraps to 0. With the 100 ms timer, the
					// cycle GREEN, BLUE, PINK, YELLOW, RED repeats every 500 ms.
					checker = -1;
				}
				checker++;
			}
	};
	private boolean isMute = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disco);
		initializeElements();
	}

	private void initializeElements() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The lock is only created here; onResume acquires it and onPause releases it, so the
		// calls stay paired across the lifecycle.
		wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
		menuImg = (ImageView)findViewById(R.id.menuImg);
		menuImg.setOnClickListener(this);
		
		if(!HelpUtil.isEnglish(getApplicationContext())){
			menuImg.setImageResource(R.drawable.menu_jp);
		}
		
		addbannerRelative = (RelativeLayout)findViewById(R.id.addbanner);
		showAdmobAdvertisement();
		discoRelative = (RelativeLayout)findViewById(R.id.discoRelative);
		muteBtnImg = (ImageView) findViewById(R.id.muteBtnImg);
		menuImg.setOnClickListener(this);
		muteBtnImg.setOnClickListener(this);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Saved first, because the next line overwrites it with the stream maximum.
		oldMediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

		timer = new Timer();
		// First run after 0 ms, then every 100 ms until onDestroy cancels the timer.
		timer.schedule(new UpdateTask(), 0, 100);

		// start playing disco_beat.wav file in raw folder
		mediaPlayer = MediaPlayer.create(this, R.raw.disco_beat);
		mediaPlayer.setLooping(true);
		mediaPlayer.start();
	}
	 
	private void showAdmobAdvertisement() {
		Log.i("Admob Chosen","Admob Chosen");
		adView = new AdView(this, AdSize.BANNER, getString(R.string.admobpublisherID));
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Banner size in pixels for the current screen density
		int pixels = (int) ((320 * metrics.density) + 0.5f);
		int pixelsHeight = (int) ((50 * metrics.density) + 0.5f);
		// At density 1.5, width is (int)(480 + 0.5) = 480 and height is (int)(75 + 0.5) = 75; the
		// added 0.5 rounds to the nearest pixel.
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
				pixels, pixelsHeight);
		layout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// Cleared first so the container holds only this one banner.
		addbannerRelative.removeAllViews();
		addbannerRelative.addView(adView);
		adView.setLayoutParams(layout);
		adView.loadAd(new AdRequest());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Muted playback stays paused on resume; only an unmuted, stopped player is restarted. The
		// media volume goes back to full either way.
		if (!mediaPlayer.isPlaying() && !isMute) {
			mediaPlayer.start();
		}
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
		wl.acquire();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The player is paused only when it runs unmuted; the media volume is restored either way.
		if (mediaPlayer.isPlaying() && !isMute) {
			mediaPlayer.pause();
		}
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, oldMediaVolume, 0);
		wl.release();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is cancelled so no colour change is posted after destroy; once released, the
		// player must not be used again.
		timer.cancel();
		mediaPlayer.release();
	}

	@Override
	public void onClick(View view) {
		if(view == menuImg){
			startActivity(new Intent(DiscoActivity.this, MenuActivity.class));
		}
		else if (view == muteBtnImg) {
			// Flips the mute state, pausing or restarting the player only when its current state
			// differs.
			if (!isMute) {
				isMute = true;
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}
			}else if(isMute){
				isMute = false;
				if (!mediaPlayer.isPlaying()) {
					mediaPlayer.start();
				}
			}
		}
	}
	
	// member class representing our time based task that cycles the colors
		private class UpdateTask extends TimerTask {
			@Override
			public void run() {
				// Needed because TimerTask runs on the Timer's thread, while updateDiscoLights
				// changes a view.
				runOnUiThread(updateDiscoLights);
			}
		}
}
