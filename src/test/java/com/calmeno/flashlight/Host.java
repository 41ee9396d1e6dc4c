package com.calmeno.flashlight;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * What the device does around the app in the tests: the sounds that its media player can open,
 * the camera surface that its window system creates, and the main thread that runs what the
 * screens' timers post.
 */
final class Host {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app());
	}

	/** The nine tool screens, in the order of the menu grid's tiles. */
	static final Class<?>[] TOOL_SCREENS = { FlashlightActivity.class, ScreenLightActivity.class,
			PersonalAlarmActivity.class, TaserActivity.class, LightbulbAtivity.class, StrobeLightActivity.class,
			SafetyLightActivity.class, DiscoActivity.class, PoliceLightActivity.class };

	/** Makes the sounds known to the media player; the list gets each player the app creates. */
	static List<MediaPlayer> knowSounds() {
		List<MediaPlayer> players = new ArrayList<>();
		// Players are added as the app creates them, so a new player per press shows up as the
		// next index.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		for (int sound : new int[] { R.raw.alarm, R.raw.disco_beat, R.raw.policesiren, R.raw.taser }) {
			// A source the shadow player does not know fails to load, so each sound gets a 1000 ms
			// entry with no preparation delay.
			ShadowMediaPlayer.addMediaInfo(
					DataSource.toDataSource("android.resource://com.calmeno.flashlight/" + sound),
					new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
		return players;
	}

	/** Sends the battery's sticky news, as the device does. */
	static void battery(int level, int scale) {
		// Sticky, so a screen that registers for the battery afterwards still gets this level; 45
		// of 50 gives 90 percent.
		app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale));
	}

	/** Creates a screen's camera surface, as the window system does once the screen shows. */
	static void createSurface(Activity screen) {
		ShadowSurfaceView.FakeSurfaceHolder holder =
				shadowOf((SurfaceView) screen.findViewById(R.id.surface)).getFakeSurfaceHolder();
		// A copy, so a callback that adds or removes callbacks can't disturb the loop.
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
	}

	/** Starts a screen; a camera screen gets its surface before anything that it posted runs. */
	static <T extends Activity> ActivityController<T> run(Class<T> screen, Intent intent) {
		// Only created, so the surface exists, and the camera is ready, before start, resume and
		// any posted task run.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).create();
		if (controller.get().findViewById(R.id.surface) != null) {
			createSurface(controller.get());
		}
		return controller.start().postCreate(null).resume().visible();
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return run(screen, intent).get();
	}

	static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent(app(), screen));
	}

	static Intent started() {
		return shadowOf(app()).getNextStartedActivity();
	}

	static int image(View view) {
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	static String flash() {
		return DeviceCamera.last.getParameters().getFlashMode();
	}

	/** Runs the main thread until the condition holds; fails after five seconds. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		// Wall clock, because the screens' timers run on real threads.
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The sleep lets the timer threads post before the main thread runs.
			Thread.sleep(2);
			shadowOf(getMainLooper()).idle();
		}
	}

	/**
	 * Lets a screen's timer post for the given time, then runs the posts one by one and returns
	 * what the screen showed after each, each change once.
	 */
	static String steps(long millis, Supplier<String> shown) throws InterruptedException {
		Thread.sleep(millis);
		ShadowLooper looper = shadowOf(getMainLooper());
		StringBuilder seen = new StringBuilder();
		// At most 200 tasks, so a timer that posts faster than they run can't keep the loop going
		// forever.
		for (int task = 0; task < 200 && !looper.isIdle(); task++) {
			looper.runOneTask();
			String now = shown.get();
			// A view left unchanged by a task adds no letter, so each change shows once.
			if (seen.length() == 0 || !seen.toString().endsWith(now)) {
				seen.append(now);
			}
		}
		return seen.toString();
	}
}
