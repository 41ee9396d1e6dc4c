/*
 * Drives the light bulb, safety light, disco and police screens and checks what they show, save
 * and play. Each timed test lets the screen's timer post for a while, reads the posts back one at
 * a time with Host.steps, and turns each state into a letter through colour. The helpers then
 * close the screen and check that its timer stops posting, its player ends and the media volume
 * comes back.
 */
package com.calmeno.flashlight;

import static android.os.Looper.getMainLooper;
import static com.calmeno.flashlight.Host.image;
import static com.calmeno.flashlight.Host.prefs;
import static com.calmeno.flashlight.Host.start;
import static com.calmeno.flashlight.Host.steps;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.calmeno.flashlight.util.IConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

/** The screens that light with colours and sounds: light bulb, safety light, disco and police. */
@RunWith(RobolectricTestRunner.class)
public class EffectScreensTest {

	/**
	 * Every media player the screens create, in creation order, filled by the listener from
	 * Host.knowSounds; a fresh list per test, so index 0 is the first sound this test started.
	 */
	private List<MediaPlayer> players;

	@Before
	public void knowSounds() {
		// The next line sets the media volume to 3, below the maximum, so assertMutesAndCloses can
		// tell the volume given back on pause from the maximum set on resume.
		players = Host.knowSounds();
		((AudioManager) Host.app().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
	}

	/** The letter for a view's background colour, or nothing while it has none. */
	private static String colour(View view, int[] colours, String letters) {
		Drawable background = view.getBackground();
		// Only a plain colour background counts; anything else gives the empty string, which steps
		// never appends after the first entry.
		if (!(background instanceof ColorDrawable)) {
			return "";
		}
		// The colour's position in colours picks the letter at the same position: with GREEN,
		// BLUE, PINK, YELLOW, RED and "GBPYR", a blue background is index 1 and gives "B".
		for (int i = 0; i < colours.length; i++) {
			if (colours[i] == ((ColorDrawable) background).getColor()) {
				return letters.substring(i, i + 1);
			}
		}
		// A colour outside the list gives "?", which no expected pattern contains, so the contains
		// check fails.
		return "?";
	}

	private static void drag(View view, float fromX, float fromY, float toX, float toY) {
		// The three events share one down time, with the move 50 ms and the up 60 ms after it, so
		// the view sees one drag ending at (toX, toY).
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	/** Closes a screen; its timer then posts nothing more to the main thread. */
	private static void assertCloseStopsTheTimer(ActivityController<?> controller) throws InterruptedException {
		controller.pause().stop().destroy();
		ShadowLooper looper = shadowOf(getMainLooper());
		// The first sleep lets a post already on its way from the timer thread arrive and idle
		// runs it; any post in the next 400 ms leaves the looper busy and fails the check.
		Thread.sleep(50);
		looper.idle();
		Thread.sleep(400);
		assertTrue(looper.isIdle());
	}

	/** Mute pauses and resumes the sound; leaving gives the media volume back, muted or not. */
	private static void assertMutesAndCloses(ActivityController<?> controller, MediaPlayer sound)
			throws InterruptedException {
		AudioManager audio = (AudioManager) Host.app().getSystemService(Context.AUDIO_SERVICE);
		View mute = controller.get().findViewById(R.id.muteBtnImg);
		assertTrue(sound.isPlaying());
		assertTrue(sound.isLooping());
		mute.performClick();
		assertFalse(sound.isPlaying());
		mute.performClick();
		assertTrue(sound.isPlaying());

		// Mutes again before pausing: pause must give back the 3 from knowSounds, resume must
		// raise it to the maximum, and the sound must stay paused.
		mute.performClick();
		controller.pause();
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		controller.resume();
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertFalse(sound.isPlaying());
		assertCloseStopsTheTimer(controller);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
	}

	@Test
	public void lightBulbSwipesStepTheColoursWrappingAtBothEndsAndDimTheLight() {
		// Starts at position 9, so one forward swipe wraps to 0 and one backward swipe wraps back
		// to 9.
		prefs().edit().putInt("LASTCOLOR_POS", 9).commit();
		LightbulbAtivity screen = start(LightbulbAtivity.class);
		View root = screen.findViewById(R.id.linearLayout);
		View bulb = screen.findViewById(R.id.lightbulbRelative);
		ImageView light = screen.findViewById(R.id.lightImg);
		assertEquals(-5431297, ((ColorDrawable) bulb.getBackground()).getColor());
		assertEquals(1.0f, screen.getWindow().getAttributes().screenBrightness, 0);

		// A leftward drag of 150 px steps the saved position forward, a rightward one steps it
		// back.
		drag(root, 300, 200, 150, 200);
		assertEquals(0, prefs().getInt("LASTCOLOR_POS", -1));
		assertEquals(-14727937, ((ColorDrawable) bulb.getBackground()).getColor());
		drag(root, 100, 200, 250, 200);
		assertEquals(9, prefs().getInt("LASTCOLOR_POS", -1));
		assertEquals(-5431297, ((ColorDrawable) bulb.getBackground()).getColor());

		// Vertical drags set the light level, saved as LAST_VAL; the expected alphas are the
		// brightness times 255 with the fraction dropped: 0.5 gives 127, 0.8 gives 204.
		drag(root, 150, 100, 150, 227.5f);
		assertEquals(127, light.getImageAlpha());
		assertEquals(0.5f, screen.getWindow().getAttributes().screenBrightness, 0.001);
		assertEquals(0.5f, prefs().getFloat("LAST_VAL", 0), 0.001);
		drag(root, 150, 300, 150, 96);
		assertEquals(204, light.getImageAlpha());
		assertEquals(0.8f, screen.getWindow().getAttributes().screenBrightness, 0.001);
		assertEquals(0.8f, prefs().getFloat("LAST_VAL", 0), 0.001);
	}

	@Test
	public void safetyLightAlternatesRedAndGreenWithADarkStepAtFullBrightness() throws Exception {
		ActivityController<SafetyLightActivity> controller = Host.run(SafetyLightActivity.class,
				new Intent(Host.app(), SafetyLightActivity.class));
		SafetyLightActivity screen = controller.get();
		assertEquals(1.0f, screen.getWindow().getAttributes().screenBrightness, 0);
		View light = screen.findViewById(R.id.safetlyLightImg);
		// R, G or O for anything else; the repeated pattern accepts any starting phase, and four
		// changes cover one cycle.
		String shown = steps(2800, () -> image(light) == R.drawable.red_on ? "R"
				: image(light) == R.drawable.green_on ? "G" : "O");
		assertTrue(shown, "ROGOROGOROGO".contains(shown) && shown.length() >= 4);
		assertCloseStopsTheTimer(controller);
	}

	@Test
	public void discoCyclesTheColoursAndLoopsTheBeatUntilMuted() throws Exception {
		ActivityController<DiscoActivity> controller = Host.run(DiscoActivity.class, new Intent(Host.app(), DiscoActivity.class));
		DiscoActivity screen = controller.get();
		View floor = screen.findViewById(R.id.discoRelative);
		int[] colours = { IConstants.GREEN, IConstants.BLUE, IConstants.PINK, IConstants.YELLOW, IConstants.RED };
		String shown = steps(800, () -> colour(floor, colours, "GBPYR"));
		assertTrue(shown, "GBPYRGBPYRGBPYRGBPYR".contains(shown) && shown.length() >= 5);
		assertMutesAndCloses(controller, players.get(0));
	}

	@Test
	public void policeLightsFlashTheirThirteenStepPatternAndLoopTheSiren() throws Exception {
		ActivityController<PoliceLightActivity> controller = Host.run(PoliceLightActivity.class, new Intent(Host.app(), PoliceLightActivity.class));
		PoliceLightActivity screen = controller.get();
		View lights = screen.findViewById(R.id.policeLightsRelative);
		int[] colours = { Color.BLACK, IConstants.POLICEBLUE, Color.WHITE, IConstants.RED };
		// Black alternates with blue, white and red; eight changes make one full KBKBKWKR cycle.
		String shown = steps(1600, () -> colour(lights, colours, "KBWR"));
		assertTrue(shown, "KBKBKWKRKBKBKWKRKBKBKWKR".contains(shown) && shown.length() >= 8);
		assertMutesAndCloses(controller, players.get(0));
	}

	@Test
	public void everyToolScreenShowsTheJapaneseMenuButtonWhenNotEnglish() {
		// ISENG false selects the non-English images; the class name in the message tells which
		// screen failed.
		prefs().edit().putBoolean("ISENG", false).commit();
		for (Class<?> screen : Host.TOOL_SCREENS) {
			Activity shown = start(screen.asSubclass(Activity.class));
			assertEquals(screen.getName(), R.drawable.menu_jp, image(shown.findViewById(R.id.menuImg)));
		}
	}
}
