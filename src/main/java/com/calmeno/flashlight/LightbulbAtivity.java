/*
 * Shows a full-screen coloured light whose background colour and window brightness the user
 * changes by dragging on the root layout. initializeElements wires the views and restores the
 * saved colour index from the preferences under LASTCOLOR_POS. It then starts at full brightness
 * and stores 1.0 as LAST_VAL. onTouch reads and writes those two keys on each qualifying move, so
 * the colour survives restarts while brightness is reset on every creation. A full wake lock is
 * held from onResume to onPause, and a banner ad sits in its own container.
 */
package com.calmeno.flashlight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calmeno.flashlight.util.HelpUtil;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class LightbulbAtivity extends Activity implements View.OnClickListener, View.OnTouchListener {
	private RelativeLayout lightBulbRelative;
	private RelativeLayout rootLayout;
	private AdView adView;
	private RelativeLayout addbannerRelative = null;
	private SharedPreferences prefs = null;
	/**
	 * Touch anchor set on ACTION_DOWN; brightness drags are measured from dy, which onTouch moves
	 * to the finger when a level reaches either end.
	 */
	float dy = 0;
	float dx = 0;
	float lastdx = 0;
	float lastdy = 0;
	/**
	 * Set on each touch-down and cleared after one colour step, so a single drag changes the
	 * colour at most once.
	 */
	boolean done = false;

	/**
	 * Vertical distance in pixels before a drag changes brightness; the level itself is that
	 * distance divided by 255.
	 */
	private static final int SWIPE_MIN_DISTANCE = 100;
	private static final int SWIPE_MAX_OFF_PATH = 650;
	private static final int SWIPE_THRESHOLD_VELOCITY = 100;

	/**
	 * Horizontal distance in pixels a drag must cover from the touch-down point before the colour
	 * steps.
	 */
	private static final int SWIPE_MIN_DISTANCE_COLOR = 90;

	private GestureDetector mGestureDetector;
	private PowerManager.WakeLock wakeLock;
	private ImageView menuImg;
	private ImageView lightImg;
	private ImageView lightBulbImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lightbulb);

		initializeElements();
	}

	private void initializeElements() {
		PowerManager pManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");
		// Ten colours indexed by LASTCOLOR_POS; onTouch wraps the index at 0 and 9, so the array
		// length and those bounds must change together.
		colors = new int[] { -14727937, -14680068, -14680147, -13500623, -131274, -21217, -57569, -57448, -57353, -5431297 };
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Index 0 is used when nothing has been stored yet.
		int startPosition = prefs.getInt("LASTCOLOR_POS", 0);

		rootLayout = (RelativeLayout) findViewById(R.id.linearLayout);
		rootLayout.setOnClickListener(this);
		rootLayout.setFocusable(false);
		// The click listener makes the root clickable, so the view's own handling keeps the
		// gesture and onTouch still receives the later MOVE events.
		rootLayout.setOnTouchListener(this);
		
		menuImg = (ImageView) findViewById(R.id.menuImg);
		menuImg.setOnClickListener(this);
		
		lightImg = (ImageView) findViewById(R.id.lightImg);
		lightImg.setFocusable(false);
		lightImg.setFocusableInTouchMode(false);
		
		if(!HelpUtil.isEnglish(getApplicationContext())){
			menuImg.setImageResource(R.drawable.menu_jp);
		}
		
		lightBulbImg=(ImageView)findViewById(R.id.bulbImg);
		lightBulbImg.setFocusable(false);
		lightBulbImg.setFocusableInTouchMode(false);
		
		lightBulbRelative = (RelativeLayout) findViewById(R.id.lightbulbRelative);
		mGestureDetector = new GestureDetector(this, new GestureListener());
		addbannerRelative = (RelativeLayout) findViewById(R.id.addbanner);

		showAdmobAdvertisement();

		setBrightness(1.0f);
		lightBulbRelative.setBackgroundColor(colors[startPosition]);

		// LAST_VAL mirrors the level last applied and onTouch compares drags against it, so it
		// must start at 1.0 to match the full brightness just set.
		prefs.edit().putFloat("LAST_VAL", 1.0f).commit();
		
		
		try {
		    setScreenBrightness(1.0f);
		} catch (Exception e) {
		    setScreenBrightness(255);
		}
	}

	/**
	 * Overrides brightness for this window only, through its layout attributes; 1.0 is full.
	 */
	private void setBrightness(float val) {
		Window mywindow = getWindow();
		WindowManager.LayoutParams lp = mywindow.getAttributes();
		lp.screenBrightness = val;
		mywindow.setAttributes(lp);
	}

	private void showAdmobAdvertisement() {

		Log.i("Admob Chosen", "Admob Chosen");
		adView = new AdView(this, AdSize.BANNER, getString(R.string.admobpublisherID));
		float dip = 50f;
		float density = getResources().getDisplayMetrics().density;
		// Converts the 320 by 50 dp banner to pixels, rounding to nearest: at density 1.5, 50 dp
		// gives 75 px and 320 dp gives 480 px.
		int px = (int) (dip * density + 0.5f);
		float dip1 = 320f;
		int px1 = (int) (dip1 * density + 0.5f);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(px1, px);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// Cleared first so the container only ever holds this one banner.
		addbannerRelative.removeAllViews();
		addbannerRelative.addView(adView);
		adView.setLayoutParams(params);
		adView.loadAd(new AdRequest());
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return true;
		}
	}

	private int[] colors;

	@Override
	public void onClick(View v) {
		if (v == menuImg) {
			Intent menu = new Intent(LightbulbAtivity.this, MenuActivity.class);
			startActivity(menu);
		} 
	}

	// Horizontal swipes cycle the background colour, vertical swipes change the brightness.
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A zero coordinate leaves the previous anchor in place.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (event.getX() != 0) {
				dx = event.getX();
			}
			if (event.getY() != 0) {
				dy = event.getY();
			}

			done = true;
			Log.i("dx", event.getX() + "");
			Log.i("dy", event.getY() + "");
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			Log.i("message111", event.getY() + "");

			// A rightward drag steps the index back with wrap-around, 0 becoming 9; the leftward
			// branch steps forward, 9 becoming 0. Each step is written to the preferences at once.
			if (((event.getX() - dx) > SWIPE_MIN_DISTANCE_COLOR) && done) {
				int lastColor = prefs.getInt("LASTCOLOR_POS", 0);
				lastColor--;
				if (lastColor == -1) {
					lastColor = 9;
				}
				prefs.edit().putInt("LASTCOLOR_POS", lastColor).commit();
				lightBulbRelative.setBackgroundColor(colors[lastColor]);
				Log.i("message", "swiping right");
				done = false;

			} else if (((dx - event.getX()) > SWIPE_MIN_DISTANCE_COLOR) && done) {
				Log.i("message", "swiping left");
				int lastColor = prefs.getInt("LASTCOLOR_POS", 0);
				lastColor++;
				if (lastColor == 10) {
					lastColor = 0;
				}
				prefs.edit().putInt("LASTCOLOR_POS", lastColor).commit();
				lightBulbRelative.setBackgroundColor(colors[lastColor]);
				done = false;

			}
			
			// Dragging down maps distance d to level 1 - d/255. From dy 300 to y 428, d is 128 and
			// the level about 0.498, giving alpha 127 and brightness 0.498. A level below zero, as
			// at d 300, sets alpha 0 and brightness 0.1, moves the anchor to the finger and stores
			// 0.
			if (event.getY() - dy > SWIPE_MIN_DISTANCE) {
				Log.i("message", "swipe down" + (1.0f -((event.getY() - dy) / 255.0f)));
				if (!((1.0f - (event.getY() - dy) / 255.0f) >= 0.0)) {
					if ((1.0f -(event.getY() - dy) / 255.0f ) <= 0.0) {
						try {
							lightImg.setAlpha(0);
							setScreenBrightness(0.1f); 
							
						} catch (Exception e) {
							lightImg.setAlpha(0);
							setScreenBrightness(1); 
						}
						dy = event.getY();
						prefs.edit().putFloat("LAST_VAL", 0.0f).commit();
					}
				} else {
					// Only a level lower than LAST_VAL is applied, so easing back up during the
					// same downward drag does not brighten.
					if (prefs.getFloat("LAST_VAL", 1.0f) > (1.0f -(event.getY() - dy) / 255.0f )) {
						try {
							lightImg.setAlpha((int) ((1.0f -(event.getY() - dy) / 255.0f ) * 255));
							// Brightness is held at 0.1 or above while the image alpha can still
							// fall towards 0.
							if (1.0f -(event.getY() - dy) / 255.0f > 0.1f){
								setScreenBrightness(1.0f -(event.getY() - dy) / 255.0f );
							}else{
								setScreenBrightness(0.1f);
							}
						} catch (Exception e) {
							lightImg.setAlpha((int) ((1.0f -(event.getY() - dy) / 255.0f ) * 255));
							if(1.0f -(event.getY() - dy) / 255.0f > 0.1f){
							setScreenBrightness(event.getY() - dy);
							}else{
								setScreenBrightness(.1f);
								}
						}

						prefs.edit().putFloat("LAST_VAL", (1.0f -(event.getY() - dy) / 255.0f )).commit();
					}
				}

			}
			 else if (dy-event.getY() > SWIPE_MIN_DISTANCE) {
					Log.i("message", "swipe up" + (dy - event.getY()) / 255.0f);
					float lastVal = prefs.getFloat("LAST_VAL", 1.0f);

					Log.i("current value", "swipe up" + (dy - event.getY()) / 255.0f);
					Log.i("last value", lastVal + "");
					if ((dy - event.getY()) / 255.0f <= 0.0) {
						try {
							lightImg.setAlpha(255);
							setScreenBrightness(1.0f); 
						} catch (Exception e) {
							lightImg.setAlpha(255);
							setScreenBrightness(255);
						}
						dy = event.getY();
						prefs.edit().putFloat("LAST_VAL", 1.0f).commit();
					} else if ((dy - event.getY()) / 255.0f >= 1.0) {
						try {
							lightImg.setAlpha(255);
							setScreenBrightness(1.0f); 
						} catch (Exception e) {
							lightImg.setAlpha(255);
							setScreenBrightness(255);
						}
						dy = event.getY();
						prefs.edit().putFloat("LAST_VAL", 1.0f).commit();

					} else if (((dy - event.getY()) / 255.0f) > lastVal) {
						try {
							lightImg.setAlpha((int) (((dy - event.getY()) / 255.0f) * 255));
							setScreenBrightness((dy - event.getY()) / 255.0f);
						} catch (Exception e) {
							lightImg.setAlpha((int) (((dy - event.getY()) / 255.0f) * 255));
							setScreenBrightness(dy - event.getY());
						}

						if (((dy - event.getY()) / 255.0f) >= 1.0) {
							dy = event.getY();
						}
						prefs.edit().putFloat("LAST_VAL", ((dy - event.getY()) / 255.0f)).commit();

					}
				}
			

		} else if (event.getAction() == MotionEvent.ACTION_UP) {

		}
		// Returning false leaves each event to the view's own handling as well.
		return false;
	}
	
	/**
	 * Same window override as setBrightness; the int overload is the one the catch paths call.
	 */
	private void setScreenBrightness(float val) {
		Window mywindow = getWindow();
		WindowManager.LayoutParams lp = mywindow.getAttributes();
		lp.screenBrightness = val;
		mywindow.setAttributes(lp);
	}
	private void setScreenBrightness(int val) {
		Window mywindow = getWindow();
		WindowManager.LayoutParams lp = mywindow.getAttributes();
		lp.screenBrightness = val;
		mywindow.setAttributes(lp);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the release in onPause; the lock is created in initializeElements, which
		// onCreate runs before the first onResume.
		wakeLock.acquire();
	}

	@Override
	public void onPause() {
		super.onPause();
		wakeLock.release();
	}
}
