/*
 * Checks the torch screen: its battery percentage, the on/off button before and after the camera
 * is ready, release and reopening across pause and resume, the menu link, and the dialog when the
 * camera can't be opened. The flash mode of DeviceCamera.last shows whether the torch is lit.
 */
package com.calmeno.flashlight;

import static com.calmeno.flashlight.Host.flash;
import static com.calmeno.flashlight.Host.image;
import static com.calmeno.flashlight.Host.start;
import static com.calmeno.flashlight.Host.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FlashlightActivityTest {

	/**
	 * Tests that make open fail would otherwise leave it failing for the tests after them.
	 */
	@After
	public void giveTheCameraBack() {
		DeviceCamera.reset();
	}

	@Test
	public void onOffButtonLightsTheTorchOnceTheCameraIsReadyAndPauseReleasesIt() {
		// Level 45 of scale 50 is 45 * 100 / 50 = 90 percent.
		Host.battery(45, 50);
		// Built with setup rather than Host.run, so no surface exists yet and the camera has not
		// started its preview.
		ActivityController<FlashlightActivity> controller = Robolectric.buildActivity(FlashlightActivity.class).setup();
		FlashlightActivity screen = controller.get();
		View onOff = screen.findViewById(R.id.onoff_flashlight);
		assertEquals("90", ((TextView) screen.findViewById(R.id.batteryVal)).getText().toString());

		// Before the surface exists the press must change nothing: no torch and the off image.
		onOff.performClick();
		assertNotEquals(Camera.Parameters.FLASH_MODE_TORCH, flash());
		assertEquals(R.drawable.off_button, image(onOff));
		// surfaceCreated starts the preview, which reports the camera ready; from then on the
		// button toggles the torch.
		Host.createSurface(screen);
		onOff.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flash());
		assertEquals(R.drawable.on_button, image(onOff));
		onOff.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flash());
		assertEquals(R.drawable.off_button, image(onOff));

		Camera first = DeviceCamera.last;
		// Pause must release the camera; resume opens a new one, which previews at once because
		// the surface created above still exists.
		controller.pause();
		assertTrue(shadowOf(first).isReleased());
		controller.resume();
		assertNotSame(first, DeviceCamera.last);
		assertTrue(shadowOf(DeviceCamera.last).isPreviewing());
		onOff.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flash());

		screen.findViewById(R.id.menuImg).performClick();
		assertEquals(MenuActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void withoutBatteryNewsTheBatteryShowsZero() {
		FlashlightActivity screen = start(FlashlightActivity.class);
		assertEquals("0", ((TextView) screen.findViewById(R.id.batteryVal)).getText().toString());
	}

	@Test
	public void cameraNotAvailableShowsADialogWhoseOkClosesTheScreen() {
		DeviceCamera.available = false;
		FlashlightActivity screen = start(FlashlightActivity.class);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Camera not available.", shadowOf(dialog).getMessage().toString());
		screen.findViewById(R.id.onoff_flashlight).performClick();
		assertEquals(R.drawable.off_button, image(screen.findViewById(R.id.onoff_flashlight)));
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Runs what the dialog button posted before checking that the screen is finishing.
		ShadowLooper.idleMainLooper();
		assertTrue(screen.isFinishing());
	}
}
