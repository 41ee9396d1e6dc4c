/*
 * Presents the main menu, a grid of image tiles that each start a feature activity or, for share,
 * more apps and settings, act within the menu. initializeElements places the banner ad, wires
 * every tile to onClick, shows a one-time rate dialog and builds the language dialog once. The
 * language is kept in the ISENG preference. onResume seeds it from the default locale when absent
 * and then swaps the tile images, while the dialog's Ok button rewrites it and changes the locale.
 * Tile images are picked through HelpUtil.isEnglish after each such write.
 */
package com.calmeno.flashlight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeno.flashlight.util.HelpUtil;
import com.calmeno.flashlight.util.IConstants;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Locale;

public class MenuActivity extends Activity implements View.OnClickListener {
	private ImageView flashLightImg;
	private ImageView moreAppsImg;
	private ImageView screenLightImg;
	private ImageView personalAlarmImg;
	private ImageView taserImg;
	private ImageView lightBulbImg;
	private ImageView shareImg;
	private AdView adView;
	private RelativeLayout addbannerRelative = null;
	private ImageView strobeLightImg;
	private ImageView safetlyLightImg;
	private ImageView discoLightImg;
	private ImageView policeLightImg;
	private ImageView settingsImg;
	/**
	 * Dialog item labels; their order fixes the indexes used by index and the Ok handler, 0 for
	 * English and 1 for Japanese.
	 */
	private String[] vals = { "English", "Japanese" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);
		initializeElements();
		Log.i("language", Locale.getDefault().getLanguage());
	}

	private void initializeElements() {
		addbannerRelative = (RelativeLayout) findViewById(R.id.addbanner);
		showAdmobAdvertisement();
		flashLightImg = (ImageView) findViewById(R.id.flashlight);
		screenLightImg = (ImageView) findViewById(R.id.screenlight);
		personalAlarmImg = (ImageView) findViewById(R.id.personalalarm);
		taserImg = (ImageView) findViewById(R.id.taser);
		lightBulbImg = (ImageView) findViewById(R.id.lightbulb);
		strobeLightImg = (ImageView) findViewById(R.id.strobelight);
		safetlyLightImg = (ImageView) findViewById(R.id.safetylight);
		discoLightImg = (ImageView) findViewById(R.id.discolight);
		policeLightImg = (ImageView) findViewById(R.id.policelight);
		moreAppsImg = (ImageView) findViewById(R.id.moreapps);
		shareImg = (ImageView) findViewById(R.id.share);
		settingsImg = (ImageView) findViewById(R.id.settings);

		flashLightImg.setOnClickListener(this);
		screenLightImg.setOnClickListener(this);
		settingsImg.setOnClickListener(this);
		personalAlarmImg.setOnClickListener(this);
		taserImg.setOnClickListener(this);
		lightBulbImg.setOnClickListener(this);
		strobeLightImg.setOnClickListener(this);
		safetlyLightImg.setOnClickListener(this);
		discoLightImg.setOnClickListener(this);
		policeLightImg.setOnClickListener(this);
		moreAppsImg.setOnClickListener(this);
		shareImg.setOnClickListener(this);

		// Must be set before openDialog and the dialog listeners run, since they read and write
		// through it.
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		openDialog();

		// Preselects the dialog item from what HelpUtil.isEnglish reports at creation, which
		// happens before onResume first stores ISENG.
		if (!HelpUtil.isEnglish(getApplicationContext())) {
			selectedLanguage = vals[1];
			index = 1;
		} else {
			selectedLanguage = vals[0];
			index = 0;
		}

		languageDialog = new AlertDialog.Builder(this).setTitle("Choose Your Language")
				.setSingleChoiceItems(vals, index, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						// Picking an item only records it in selectedLanguage; nothing is applied
						// until Ok. The check keeps negative values out of the vals index.
						if (whichButton >= 0) {
							handleLanguageChange(vals[whichButton]);

						}

					}
				}).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Any value other than Japanese, compared without case, is treated as
						// English. Each branch stores ISENG, makes the locale the process default,
						// updates the base context's resource configuration and then redraws the
						// tiles.
						if (selectedLanguage.equalsIgnoreCase("Japanese")) {

							prefs.edit().putBoolean("ISENG", false).commit();
							Locale locale = Locale.JAPANESE;
							Locale.setDefault(locale);
							Configuration config = new Configuration();
							config.locale = locale;
							getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
							setSelectedLanguage();
						} else {
							prefs.edit().putBoolean("ISENG", true).commit();
							Locale locale = Locale.ENGLISH;
							Locale.setDefault(locale);
							Configuration config = new Configuration();
							config.locale = locale;
							getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
							setSelectedLanguage();

						}

					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					// Cancel only closes the dialog; a pick already held in selectedLanguage stays
					// for the next Ok.
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).create();

	}

	/**
	 * Checked item when the language dialog is built; it is not read afterwards.
	 */
	private int index = 0;

	private void handleLanguageChange(String string) {
		selectedLanguage = string;
	}

	private SharedPreferences prefs = null;

	/**
	 * Sets all twelve tiles to their Japanese or English image in one pass, so a new tile needs an
	 * entry in both branches.
	 */
	private void setSelectedLanguage() {

		if (!HelpUtil.isEnglish(getApplicationContext())) {
			flashLightImg.setImageResource(R.drawable.flashlight_jp);
			screenLightImg.setImageResource(R.drawable.screenlight_jp);
			settingsImg.setImageResource(R.drawable.settings_jp);
			personalAlarmImg.setImageResource(R.drawable.personal_jp);
			taserImg.setImageResource(R.drawable.taser_jp);
			lightBulbImg.setImageResource(R.drawable.lightbulb_jp);
			strobeLightImg.setImageResource(R.drawable.strobe_jp);
			safetlyLightImg.setImageResource(R.drawable.safety_jp);
			discoLightImg.setImageResource(R.drawable.disco_jp);
			policeLightImg.setImageResource(R.drawable.police_jp);
			moreAppsImg.setImageResource(R.drawable.more_apps_jp);
			shareImg.setImageResource(R.drawable.share_jp);

		} else {
			flashLightImg.setImageResource(R.drawable.flashlight);
			screenLightImg.setImageResource(R.drawable.screen);
			settingsImg.setImageResource(R.drawable.settings);
			personalAlarmImg.setImageResource(R.drawable.personal_alarm);
			taserImg.setImageResource(R.drawable.taser);
			lightBulbImg.setImageResource(R.drawable.lightbulb_menu);
			strobeLightImg.setImageResource(R.drawable.strobe);
			safetlyLightImg.setImageResource(R.drawable.safety);
			discoLightImg.setImageResource(R.drawable.disco);
			policeLightImg.setImageResource(R.drawable.police);
			moreAppsImg.setImageResource(R.drawable.more_apps);
			shareImg.setImageResource(R.drawable.share);

		}
	}

	private void showAdmobAdvertisement() {

		Log.i("Admob Chosen", "Admob Chosen");
		// The banner is 320 by 50 dp in pixels, so density 2.0 gives 640 by 100 px. It is centred
		// in a container emptied first so it holds only this ad.
		adView = new AdView(this, AdSize.BANNER, getString(R.string.admobpublisherID));
		float dip = 50f;
		float density = getResources().getDisplayMetrics().density;
		int px = (int) (dip * density + 0.5f);
		float dip1 = 320f;
		int px1 = (int) (dip1 * density + 0.5f);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(px1, px);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		addbannerRelative.removeAllViews();
		addbannerRelative.addView(adView);
		adView.setLayoutParams(params);
		adView.loadAd(new AdRequest());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Until a language is stored under "ISENG", it is taken from the current default locale. A
		// stored choice stays, as the default locale goes back to the system's when the app starts
		// again.
		if (!prefs.contains("ISENG")) {
			if (Locale.getDefault().getLanguage().equalsIgnoreCase("ja")) {
				prefs.edit().putBoolean("ISENG", false).commit();
			} else {
				prefs.edit().putBoolean("ISENG", true).commit();
			}
		}
		// This runs after "ISENG" is written, so the tiles follow the stored value through
		// HelpUtil.isEnglish.
		setSelectedLanguage();

	}

	@Override
	public void onClick(View v) {
		// Tiles are matched by identity against the stored views; each feature tile starts its
		// activity on top of this menu, which stays on the back stack.
		if (v == flashLightImg) {
			Intent flashlight = new Intent(MenuActivity.this, FlashlightActivity.class);
			startActivity(flashlight);
		} else if (v == screenLightImg) {
			Intent screenlight = new Intent(MenuActivity.this, ScreenLightActivity.class);
			startActivity(screenlight);
		} else if (v == personalAlarmImg) {
			Intent personalAlarm = new Intent(MenuActivity.this, PersonalAlarmActivity.class);
			startActivity(personalAlarm);

		} else if (v == taserImg) {
			Intent taser = new Intent(MenuActivity.this, TaserActivity.class);
			startActivity(taser);

		} else if (v == lightBulbImg) {
			Intent lightBulb = new Intent(MenuActivity.this, LightbulbAtivity.class);
			startActivity(lightBulb);

		} else if (v == strobeLightImg) {
			Intent strobeLight = new Intent(MenuActivity.this, StrobeLightActivity.class);
			startActivity(strobeLight);

		} else if (v == safetlyLightImg) {
			Intent safetyLightIntent = new Intent(MenuActivity.this, SafetyLightActivity.class);
			startActivity(safetyLightIntent);

		} else if (v == discoLightImg) {
			Intent discoLightIntent = new Intent(MenuActivity.this, DiscoActivity.class);
			startActivity(discoLightIntent);

		} else if (v == policeLightImg) {
			Intent policeLightIntent = new Intent(MenuActivity.this, PoliceLightActivity.class);
			startActivity(policeLightIntent);

		} else if (v == shareImg) {
			// Shares the store link as plain text through a chooser; a failure to start it is
			// swallowed, and the tap then does nothing.
			try {
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, IConstants.GOOGLEPLAY_URL);
				startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
			} catch (Exception e) {
				// ignored
			}
		} else if (v == moreAppsImg) {
			showMoreApps();
		} else if (v == settingsImg) {
			// The settings tile opens the language dialog, while the options-menu item of the same
			// name opens SettingsActivity instead.
			languageDialog.show();
		}
	}

	private AlertDialog languageDialog = null;


	private String selectedLanguage = "";

	/**
	 * Opens a store search through the market scheme; if nothing on the device handles it, the
	 * exception is swallowed.
	 */
	private void showMoreApps() {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\"Sample Studio\"")));
		} catch (Exception e) {
			// ignored
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.setting_menu, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case (R.id.settings): {
			Intent settings = new Intent(getApplicationContext(), SettingsActivity.class);
			startActivity(settings);

			return true;
		}

		default:
			// Items other than settings fall to the default handling.
			return super.onOptionsItemSelected(item);
		}
	}

	// Shows the rate dialog only once.
	private void openDialog() {
		boolean isShown = prefs.getBoolean("ISSHOWN", false);
		if (isShown)
			return;
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialoglayout = inflater.inflate(R.layout.ratedialogtext, null);
		AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(this).setView(dialoglayout);
		// Written before the dialog is shown, so leaving without answering still counts as seen.
		prefs.edit().putBoolean("ISSHOWN", true).commit();
		AlertDialog dialog = dialogbuilder.create();
		TextView textView = (TextView) dialoglayout.findViewById(R.id.websiteText);
		// Colours the website line like a link; tapping it opens the site, with failures
		// swallowed.
		textView.setTextColor(Color.rgb(0x17, 0x56, 0x9D));
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://sample-studio.example/")));
				} catch (Exception e) {
					// ignored
				}

			}
		});
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		// Not cancelable, so back does not dismiss it; the user leaves through one of the three
		// buttons.
		dialog.setCancelable(false);
		// setButton, setButton3 and setButton2 set the positive, neutral and negative buttons; the
		// dialog also closes after the first two run their actions.
		dialog.setButton(getString(R.string.moreapps), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				showMoreApps();
			}
		});
		dialog.setButton3(getString(R.string.helpText), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://sample-studio.example/support/")));
				} catch (Exception e) {
					// ignored
				}
			}
		});

		dialog.setButton2(getString(R.string.closeText), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
