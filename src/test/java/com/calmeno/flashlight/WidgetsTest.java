/*
 * Places each home-screen widget through Robolectric's AppWidgetManager shadow and checks its
 * image and the intent a tap starts. A second test follows the flashlight widget through
 * FlashActivity: one tap turns the torch on, the next turns it off, and when the camera is
 * unavailable or broken the flow falls back to FlashlightActivity. The camera is steered through
 * DeviceCamera's static fields, so they are reset after every test. Ids come from a per-instance
 * counter; JUnit makes a new instance for each test, so ids start at 1 every time.
 */
package com.calmeno.flashlight;

import static com.calmeno.flashlight.Host.app;
import static com.calmeno.flashlight.Host.flash;
import static com.calmeno.flashlight.Host.image;
import static com.calmeno.flashlight.Host.prefs;
import static com.calmeno.flashlight.Host.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;

import com.calmeno.flashlight.widgets.DiscoLightWidget;
import com.calmeno.flashlight.widgets.FlashlightWidget;
import com.calmeno.flashlight.widgets.LightBulbWidget;
import com.calmeno.flashlight.widgets.PersonalAlarmWidget;
import com.calmeno.flashlight.widgets.PoliceLightWidget;
import com.calmeno.flashlight.widgets.SafetyLightWidget;
import com.calmeno.flashlight.widgets.ScreenLightWidget;
import com.calmeno.flashlight.widgets.StrobeLightWidget;
import com.calmeno.flashlight.widgets.TaserWidget;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	private final AppWidgetManager manager = AppWidgetManager.getInstance(app());
	private final ShadowAppWidgetManager home = shadowOf(manager);
	private int nextId = 1;

	@After
	public void giveTheCameraBack() {
		// The flashlight test changes DeviceCamera's static fields (available, broken), which
		// would otherwise carry into the next test.
		DeviceCamera.reset();
	}

	/**
	 * Places a widget as the home screen does: binds an id, then sends its provider the update.
	 * Robolectric would hand that explicit broadcast to every provider; the device hands it to the
	 * one that the manifest names.
	 */
	private int place(Class<? extends AppWidgetProvider> provider) {
		int id = nextId++;
		// bindAppWidgetIdIfAllowed does nothing unless the shadow is told binding is allowed.
		home.setAllowedToBindAppWidgets(true);
		ComponentName component = new ComponentName(app(), provider);
		manager.bindAppWidgetIdIfAllowed(id, component);
		Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(component)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id });
		int received = 0;
		// Only a receiver of exactly the requested class gets the update, so other providers in
		// the app are not run.
		for (BroadcastReceiver receiver : shadowOf(app()).getReceiversForIntent(update)) {
			if (receiver.getClass() == provider) {
				receiver.onReceive(app(), update);
				received++;
			}
		}
		// Exactly one match is required: zero means the manifest declares no receiver of that
		// class for the update action.
		assertEquals(1, received);
		return id;
	}

	private Intent tap(int id) {
		// Clicks the root view the provider gave for this id; its click intent fires and the
		// started intent is read back.
		home.getViewFor(id).performClick();
		return started();
	}

	@Test
	public void eachPlacedWidgetShowsItsImageAndATapOpensItsScreen() {
		// Each row holds the provider, its expected drawable, the screen a tap opens, and the
		// expected "widget" extra, which is true only for the first three.
		Object[][] widgets = { { FlashlightWidget.class, R.drawable.fu_flashlight_off, FlashActivity.class, true },
				{ ScreenLightWidget.class, R.drawable.fu_screenlight, ScreenLightActivity.class, true },
				{ StrobeLightWidget.class, R.drawable.fu_strobe, StrobeLightActivity.class, true },
				{ PersonalAlarmWidget.class, R.drawable.fu_alarm, PersonalAlarmActivity.class, false },
				{ TaserWidget.class, R.drawable.fu_taser, TaserActivity.class, false },
				{ LightBulbWidget.class, R.drawable.fu_lightbulb, LightbulbAtivity.class, false },
				{ SafetyLightWidget.class, R.drawable.fu_safety, SafetyLightActivity.class, false },
				{ DiscoLightWidget.class, R.drawable.fu_disco, DiscoActivity.class, false },
				{ PoliceLightWidget.class, R.drawable.fu_police, PoliceLightActivity.class, false } };
		for (Object[] widget : widgets) {
			// Unchecked because the row is an Object array; each row's first item is an
			// AppWidgetProvider class.
			@SuppressWarnings("unchecked")
			int id = place((Class<? extends AppWidgetProvider>) widget[0]);
			assertEquals(widget[1], image(home.getViewFor(id)));
			Intent opened = tap(id);
			assertEquals(((Class<?>) widget[2]).getName(), opened.getComponent().getClassName());
			assertEquals(widget[3], opened.getBooleanExtra("widget", false));
		}
	}

	@Test
	public void flashlightWidgetTogglesTheTorchByIsOnAndFallsBackToTheFlashlightScreen() throws Exception {
		int id = place(FlashlightWidget.class);

		// First tap: FlashActivity stores ison true, sets torch mode, switches the widget to the
		// on image and moves its task back.
		FlashActivity on = Robolectric.buildActivity(FlashActivity.class, tap(id)).setup().get();
		assertTrue(prefs().getBoolean("ison", false));
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flash());
		assertEquals(R.drawable.fu_flashlight, image(home.getViewFor(id)));
		assertTrue(shadowOf(on).isTaskMovedToBack());

		// Second tap turns it off: ison false, the last camera released, the off image back.
		Robolectric.buildActivity(FlashActivity.class, tap(id)).setup();
		assertFalse(prefs().getBoolean("ison", true));
		assertTrue(shadowOf(DeviceCamera.last).isReleased());
		assertEquals(R.drawable.fu_flashlight_off, image(home.getViewFor(id)));

		// With no camera the tap must open FlashlightActivity instead of using the torch.
		DeviceCamera.available = false;
		Robolectric.buildActivity(FlashActivity.class, tap(id)).setup();
		assertEquals(FlashlightActivity.class.getName(), started().getComponent().getClassName());
		DeviceCamera.available = true;
		Robolectric.buildActivity(FlashActivity.class, tap(id)).setup();
		assertFalse(prefs().getBoolean("ison", true));

		// A broken camera also falls back to FlashlightActivity, and that intent carries
		// widget=true.
		DeviceCamera.broken = true;
		Robolectric.buildActivity(FlashActivity.class, tap(id)).setup();
		Intent fallback = started();
		assertEquals(FlashlightActivity.class.getName(), fallback.getComponent().getClassName());
		assertTrue(fallback.getBooleanExtra("widget", false));

		DeviceCamera.broken = false;
		FlashlightActivity screen = Host.start(FlashlightActivity.class, fallback);
		// Host.await waits until flash mode reads torch, since the screen may switch the torch on
		// after it has started.
		Host.await(() -> Camera.Parameters.FLASH_MODE_TORCH.equals(flash()));
		assertEquals(R.drawable.on_button, image(screen.findViewById(R.id.onoff_flashlight)));
	}
}
