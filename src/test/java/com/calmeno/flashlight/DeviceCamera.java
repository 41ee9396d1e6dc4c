package com.calmeno.flashlight;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

/**
 * The camera of a device with a torch, as the tests need it: Robolectric's camera lists no torch
 * mode and never fails. A test can take the camera away (open fails as on a device whose camera is
 * in use) or break it (its parameters can't be read), and reads the last camera opened.
 */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {

	/**
	 * These fields are static and outlive a test, so a test that changes them must call reset.
	 */
	static boolean available = true;
	static boolean broken;
	static Camera last;

	@Implementation
	protected static Camera open() {
		if (!available) {
			// Thrown as on a device, so that the catch in PreviewSurface.initCamera runs.
			throw new RuntimeException("Fail to connect to camera service");
		}
		// Kept so that tests read the flash mode of the camera the screen holds now.
		last = ShadowCamera.open();
		return last;
	}

	@Override
	@Implementation
	protected Camera.Parameters getParameters() {
		if (broken) {
			throw new RuntimeException("getParameters failed (empty parameters)");
		}
		Camera.Parameters parameters = super.getParameters();
		ShadowCamera.ShadowParameters shadow = Shadow.extract(parameters);
		// Torch is added on every read, because each read returns parameters from Robolectric that
		// list no torch.
		shadow.setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
		return parameters;
	}

	/** Releasing the camera puts its torch out; Robolectric keeps the flash mode for the next open. */
	@Override
	@Implementation
	protected void release() {
		super.release();
		// super.getParameters skips the broken check, so release still works on a broken camera.
		super.getParameters().setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	}

	/** The tests that take the camera away or break it call this after them. */
	static void reset() {
		available = true;
		broken = false;
		last = null;
	}
}
