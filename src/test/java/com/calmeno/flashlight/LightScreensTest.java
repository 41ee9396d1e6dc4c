/*
 * Checks the screens that work the camera light: screen light, strobe, personal alarm and taser.
 * The light's state is the flash mode of the last camera DeviceCamera opened; since timer threads
 * change it, the tests poll with Host.await, watch a stretch with assertStaysOff, or replay the
 * main thread's posts with Host.steps. Each test also checks the images, sounds, vibration and
 * saved settings that go with the light, and what release, cancel, pause and a missing camera do.
 */
package com.calmeno.flashlight;

import static com.calmeno.flashlight.Host.await;
import static com.calmeno.flashlight.Host.flash;
import static com.calmeno.flashlight.Host.image;
import static com.calmeno.flashlight.Host.prefs;
import static com.calmeno.flashlight.Host.start;
import static com.calmeno.flashlight.Host.steps;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

/** The screens that flash the camera's light: screen light, strobe, personal alarm and taser. */
@RunWith(RobolectricTestRunner.class)
public class LightScreensTest {

	private static final String TORCH = Camera.Parameters.FLASH_MODE_TORCH;
	private static final String OFF = Camera.Parameters.FLASH_MODE_OFF;

	/**
	 * Players in creation order; each new press of the personal alarm adds one, so later presses
	 * read indexes 1 and 2.
	 */
	private List<MediaPlayer> players;

	@Before
	public void knowSounds() {
		players = Host.knowSounds();
	}

	private static void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		// One event of the given action at (10, 10), with down time and event time both now, sent
		// straight to the view.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
	}

	/** Waits until the light has flashed: on, then off again. */
	private static void awaitFlashing() throws InterruptedException {
		// Two waits prove at least one full blink: the torch came on, then went off; each fails
		// after five seconds.
		await(() -> TORCH.equals(flash()));
		await(() -> OFF.equals(flash()));
	}

	/** Watches the light for 300 ms, in which a blinking timer left running would light it. */
	private static void assertStaysOff() throws InterruptedException {
		for (int i = 0; i < 30; i++) {
			assertEquals(OFF, flash());
			Thread.sleep(10);
		}
	}

	@Test
	public void screenLightLightsTheLedAndTurnsTheScreenWhite() throws Exception {
		ScreenLightActivity screen = start(ScreenLightActivity.class);
		View led = screen.findViewById(R.id.onoff_flashlight);
		View white = screen.findViewById(R.id.onoff_screenlight);
		View background = screen.findViewById(R.id.linearLayout);
		// The LED comes on without a press; await runs the main thread until it does.
		await(() -> TORCH.equals(flash()));
		assertEquals(R.drawable.on_button, image(led));

		// The white switch turns the background white, shows both buttons lit and hides the menu;
		// a second press restores the background resource and the LED's on image.
		white.performClick();
		assertEquals(Color.WHITE, ((ColorDrawable) background.getBackground()).getColor());
		assertEquals(R.drawable.lit_buttons, image(led));
		assertEquals(R.drawable.lit_buttons, image(white));
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.menuImg).getVisibility());
		white.performClick();
		assertEquals(R.drawable.background, shadowOf(background.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.on_button, image(led));
		assertEquals(R.drawable.off_button, image(white));

		led.performClick();
		assertEquals(OFF, flash());
		assertEquals(R.drawable.off_button, image(led));
		led.performClick();
		assertEquals(TORCH, flash());
	}

	@Test
	public void screenLightWidgetLaunchStartsWithTheWhiteScreen() {
		ScreenLightActivity screen = start(ScreenLightActivity.class,
				new Intent(Host.app(), ScreenLightActivity.class).putExtra("widget", true));
		assertEquals(Color.WHITE, ((ColorDrawable) screen.findViewById(R.id.linearLayout).getBackground()).getColor());
	}

	@Test
	public void strobeShowsTheBatteryItsSliderSetsTheSpeedAndOnOffFlashesUntilStopped() throws Exception {
		// The saved 1100 must show as position 0; the expected values fit 1100 minus 100 per step:
		// 6 gives 500, 10 gives 100.
		prefs().edit().putInt("VAL", 1100).commit();
		// 30 of 40 is 75 percent.
		Host.battery(30, 40);
		StrobeLightActivity screen = start(StrobeLightActivity.class);
		assertEquals("75", ((TextView) screen.findViewById(R.id.batteryVal)).getText().toString());
		SeekBar slider = screen.findViewById(R.id.speed_slider);
		assertEquals(0, slider.getProgress());
		slider.setProgress(10);
		assertEquals(100, prefs().getInt("VAL", 0));
		slider.setProgress(6);
		assertEquals(500, prefs().getInt("VAL", 0));

		View onOff = screen.findViewById(R.id.onoff_flashlight);
		onOff.performClick();
		assertEquals(R.drawable.on_button, image(onOff));
		awaitFlashing();
		onOff.performClick();
		assertEquals(R.drawable.off_button, image(onOff));
		assertEquals(OFF, flash());
		// Waits longer than the 500 last saved as VAL, then checks the torch is still off.
		Thread.sleep(600);
		assertEquals(OFF, flash());
	}

	@Test
	public void strobeWidgetLaunchStartsFlashingByItself() throws Exception {
		// The widget extra starts the strobe without a press, and the button shows on.
		StrobeLightActivity screen = start(StrobeLightActivity.class,
				new Intent(Host.app(), StrobeLightActivity.class).putExtra("widget", true));
		awaitFlashing();
		assertEquals(R.drawable.on_button, image(screen.findViewById(R.id.onoff_flashlight)));
	}

	@Test
	public void personalAlarmSoundsAndBlinksWhileHeld() throws Exception {
		AudioManager audio = (AudioManager) Host.app().getSystemService(Context.AUDIO_SERVICE);
		// Volume 3 is below the maximum, so both the raise on start and the return to 3 on pause
		// can be seen.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		ActivityController<PersonalAlarmActivity> controller = Host.run(PersonalAlarmActivity.class,
				new Intent(Host.app(), PersonalAlarmActivity.class));
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		View alarm = controller.get().findViewById(R.id.personalAlarmImg);

		touch(alarm, MotionEvent.ACTION_DOWN);
		MediaPlayer sound = players.get(0);
		assertTrue(sound.isPlaying());
		assertTrue(sound.isLooping());
		// Two blinks in a row show that the blinking repeats while held.
		awaitFlashing();
		awaitFlashing();
		touch(alarm, MotionEvent.ACTION_UP);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
		assertStaysOff();

		touch(alarm, MotionEvent.ACTION_DOWN);
		// Cancel must end the alarm as release does; this second press created the second player.
		touch(alarm, MotionEvent.ACTION_CANCEL);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
		assertStaysOff();

		controller.pause();
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// A press after pause, then stop and destroy, must still end the third player and leave
		// the light off.
		touch(alarm, MotionEvent.ACTION_DOWN);
		controller.stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(2)).getState());
		assertStaysOff();
	}

	@Test
	public void taserShocksWhileHeldAndStopsOnRelease() throws Exception {
		TaserActivity screen = start(TaserActivity.class);
		View button = screen.findViewById(R.id.onoffImg);
		View[] sparks = { screen.findViewById(R.id.electricity1Img), screen.findViewById(R.id.electricity2Img),
				screen.findViewById(R.id.electricity3Img) };
		MediaPlayer sound = players.get(0);
		Vibrator vibrator = (Vibrator) Host.app().getSystemService(Context.VIBRATOR_SERVICE);

		touch(button, MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.on_button, image(button));
		assertTrue(sound.isPlaying());
		assertTrue(shadowOf(vibrator).isVibrating());
		// In a vibration pattern index 0 is the delay and index 1 the first vibrate span, here
		// 2000 ms.
		assertEquals(2000, shadowOf(vibrator).getPattern()[1]);
		awaitFlashing();
		// Each post maps to the visible spark's number, or "-" when none shows; dashes are dropped
		// for the order check but count towards the six-change minimum.
		String shown = steps(1000, () -> {
			for (int i = 0; i < sparks.length; i++) {
				if (sparks[i].getVisibility() == View.VISIBLE) {
					return String.valueOf(i + 1);
				}
			}
			return "-";
		});
		assertTrue(shown, "123123123123123".contains(shown.replace("-", "")) && shown.length() >= 6);

		touch(button, MotionEvent.ACTION_UP);
		// Runs the main thread until no spark is visible, then checks the rest.
		await(() -> sparks[0].getVisibility() != View.VISIBLE && sparks[1].getVisibility() != View.VISIBLE
				&& sparks[2].getVisibility() != View.VISIBLE);
		assertEquals(R.drawable.off_button, image(button));
		assertFalse(sound.isPlaying());
		assertTrue(shadowOf(vibrator).isCancelled());
		assertEquals(OFF, flash());

		touch(button, MotionEvent.ACTION_DOWN);
		// A press cancelled at once must leave button, sound, vibration and light all off.
		touch(button, MotionEvent.ACTION_CANCEL);
		assertEquals(R.drawable.off_button, image(button));
		assertFalse(sound.isPlaying());
		assertFalse(shadowOf(vibrator).isVibrating());
		assertStaysOff();
	}

	@Test
	public void cameraScreensSayWhenTheCameraIsNotAvailableAndOkClosesThem() {
		DeviceCamera.available = false;
		// The finally gives the camera back even when an assertion fails, so later tests can open
		// it.
		try {
			for (Class<?> screen : new Class<?>[] { ScreenLightActivity.class, StrobeLightActivity.class,
					PersonalAlarmActivity.class, TaserActivity.class }) {
				// Each screen shows the same dialog, and its neutral button must close that
				// screen.
				Activity shown = start(screen.asSubclass(Activity.class));
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				assertEquals("Camera not available.", shadowOf(dialog).getMessage().toString());
				dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
				ShadowLooper.idleMainLooper();
				assertTrue(screen.getName(), shown.isFinishing());
			}
		} finally {
			DeviceCamera.reset();
		}
	}
}
