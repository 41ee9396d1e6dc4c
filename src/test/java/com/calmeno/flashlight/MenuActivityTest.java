/*
 * Starts the app's launcher activity under Robolectric and checks the menu: every tile is shown,
 * the ad banner holds an AdView, the rate dialog appears on first launch only, and its links, the
 * tool tiles, share and more apps start the expected intents. Language tests pick an item in the
 * language dialog and check the stored ISENG flag, the default locale and the tile images.
 * Preferences set by one launch are still seen by the next launch within a test, which the
 * one-time dialog and the kept language rely on. Started intents are read back through
 * Host.started.
 */
package com.calmeno.flashlight;

import static com.calmeno.flashlight.Host.image;
import static com.calmeno.flashlight.Host.prefs;
import static com.calmeno.flashlight.Host.start;
import static com.calmeno.flashlight.Host.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmeno.flashlight.util.IConstants;
import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	/**
	 * Order matters: ENGLISH and JAPANESE give each tile's image at the same index, and the
	 * tool-tile test pairs the leading entries with Host.TOOL_SCREENS by index.
	 */
	private static final int[] TILES = { R.id.flashlight, R.id.screenlight, R.id.personalalarm, R.id.taser,
			R.id.lightbulb, R.id.strobelight, R.id.safetylight, R.id.discolight, R.id.policelight, R.id.moreapps,
			R.id.share, R.id.settings };
	private static final int[] ENGLISH = { R.drawable.flashlight, R.drawable.screen, R.drawable.personal_alarm,
			R.drawable.taser, R.drawable.lightbulb_menu, R.drawable.strobe, R.drawable.safety, R.drawable.disco,
			R.drawable.police, R.drawable.more_apps, R.drawable.share, R.drawable.settings };
	private static final int[] JAPANESE = { R.drawable.flashlight_jp, R.drawable.screenlight_jp,
			R.drawable.personal_jp, R.drawable.taser_jp, R.drawable.lightbulb_jp, R.drawable.strobe_jp,
			R.drawable.safety_jp, R.drawable.disco_jp, R.drawable.police_jp, R.drawable.more_apps_jp,
			R.drawable.share_jp, R.drawable.settings_jp };

	/**
	 * Goes through the package manager's launch intent, so the menu is whatever class the manifest
	 * marks as launcher; the instanceof check in the first test catches a change there.
	 * Class.forName throws if that class is missing.
	 */
	private static Activity launch() throws Exception {
		Intent launch = Host.app().getPackageManager().getLaunchIntentForPackage("com.calmeno.flashlight");
		return start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
	}

	/**
	 * Each array passed in must be at least as long as TILES, or the loop throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static void assertTiles(Activity menu, int[] images) {
		for (int i = 0; i < TILES.length; i++) {
			assertEquals(images[i], image(menu.findViewById(TILES[i])));
		}
	}

	/**
	 * Idling the main looper runs work the click handler posted, such as a dismiss or an activity
	 * start, before the caller asserts.
	 */
	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void launcherShowsTheGridTheBannerAndTheRateDialogOnce() throws Exception {
		Activity menu = launch();

		assertTrue(menu instanceof MenuActivity);
		for (int tile : TILES) {
			assertTrue(menu.findViewById(tile).isShown());
		}
		ViewGroup banner = menu.findViewById(R.id.addbanner);
		assertTrue(banner.getChildAt(0) instanceof AdView);
		// A first launch must show the rate dialog and set ISSHOWN to true.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(prefs().getBoolean("ISSHOWN", false));

		// Clearing the shadow's latest dialog makes the null check after the second launch prove
		// that no dialog was shown, because ISSHOWN is still set.
		ShadowAlertDialog.reset();
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void rateDialogOpensTheWebsiteTheStoreAndHelpAndCloses() throws Exception {
		launch();
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();

		shadowOf(rate).getView().findViewById(R.id.websiteText).performClick();
		assertEquals("http://sample-studio.example/", started().getDataString());
		// Negative dismisses the dialog; the positive and neutral clicks that follow act on the
		// dismissed dialog and still start their intents.
		click(rate, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(rate.isShowing());
		click(rate, DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://search?q=pub:\"Sample Studio\"", started().getDataString());
		click(rate, DialogInterface.BUTTON_NEUTRAL);
		assertEquals("http://sample-studio.example/support/", started().getDataString());
	}

	@Test
	public void eachToolTileStartsItsScreen() throws Exception {
		Activity menu = launch();
		// The loop is bounded by Host.TOOL_SCREENS, so tiles at that index and beyond are not
		// clicked here.
		for (int i = 0; i < Host.TOOL_SCREENS.length; i++) {
			menu.findViewById(TILES[i]).performClick();
			assertEquals(Host.TOOL_SCREENS[i].getName(), started().getComponent().getClassName());
		}
	}

	@Test
	public void shareOffersTheStoreLinkAndMoreAppsIsIgnoredWithoutAStore() throws Exception {
		Activity menu = launch();

		menu.findViewById(R.id.share).performClick();
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(IConstants.GOOGLEPLAY_URL, share.getStringExtra(Intent.EXTRA_TEXT));

		// Robolectric does not check intent resolution by default, so the market intent is
		// recorded. With checkActivities(true) an unresolvable intent makes startActivity throw;
		// the second click must then start nothing and not throw.
		menu.findViewById(R.id.moreapps).performClick();
		assertEquals("market", started().getData().getScheme());
		shadowOf(Host.app()).checkActivities(true);
		menu.findViewById(R.id.moreapps).performClick();
		assertNull(started());
	}

	@Test
	public void languageDialogSwitchesTheTilesAndCancelKeepsTheLanguage() throws Exception {
		Activity menu = launch();
		assertTiles(menu, ENGLISH);

		menu.findViewById(R.id.settings).performClick();
		AlertDialog language = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 selects Japanese and item 0 English, as the following ISENG and tile checks show.
		shadowOf(language).clickOnItem(1);
		click(language, DialogInterface.BUTTON_POSITIVE);
		assertFalse(prefs().getBoolean("ISENG", true));
		assertEquals("ja", Locale.getDefault().getLanguage());
		assertTiles(menu, JAPANESE);

		// The first dialog object is kept, so the test depends on the menu showing that same
		// dialog again for later settings clicks.
		menu.findViewById(R.id.settings).performClick();
		shadowOf(language).clickOnItem(0);
		click(language, DialogInterface.BUTTON_POSITIVE);
		assertTrue(prefs().getBoolean("ISENG", false));
		assertTiles(menu, ENGLISH);

		menu.findViewById(R.id.settings).performClick();
		shadowOf(language).clickOnItem(1);
		// Cancelling after picking Japanese must leave ISENG true, the locale English and the
		// English tiles.
		click(language, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(prefs().getBoolean("ISENG", false));
		assertEquals("en", Locale.getDefault().getLanguage());
		assertTiles(menu, ENGLISH);
	}

	@Test
	public void chosenJapaneseStaysWhenTheAppStartsAgainInAnEnglishLocale() throws Exception {
		Activity menu = launch();
		menu.findViewById(R.id.settings).performClick();
		AlertDialog language = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(language).clickOnItem(1);
		click(language, DialogInterface.BUTTON_POSITIVE);

		// Resetting the default locale to English mimics a fresh start; the new launch must take
		// Japanese from the stored ISENG false.
		Locale.setDefault(Locale.ENGLISH);
		assertTiles(launch(), JAPANESE);
		assertFalse(prefs().getBoolean("ISENG", true));
	}

	@Test
	public void settingsMenuItemOpensSettingsWhereOkShowsAndStoresTheLanguage() throws Exception {
		Activity menu = launch();
		// The options menu item shares the id R.id.settings but opens SettingsActivity rather than
		// the dialog.
		shadowOf(menu).clickMenuItem(R.id.settings);
		Intent settings = started();
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());

		// Starting from the captured intent keeps whatever extras the menu put on it.
		Activity screen = start(SettingsActivity.class, settings);
		TextView current = screen.findViewById(R.id.currlangText);
		assertEquals("English", current.getText().toString());
		screen.findViewById(R.id.langRelative).performClick();
		AlertDialog language = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(language).clickOnItem(1);
		click(language, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Japanese", current.getText().toString());
		assertFalse(prefs().getBoolean("ISENG", true));
	}
}
