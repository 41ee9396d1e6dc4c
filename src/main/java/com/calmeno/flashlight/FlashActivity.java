/*
 * Toggles the light without a visible screen when a widget is pressed. Launched with the "widget"
 * extra set to true, it flips the stored "ison" preference, updates the widget images, switches
 * the light, and moves its task to the back. The light is driven through the camera in torch mode.
 * If the camera cannot be opened, it falls back to writing LED files chosen by manufacturer. The
 * camera is held in a static field, so a later off press handled by a new activity instance can
 * release it. Any exception from the on path reaches onCreate, which opens FlashlightActivity with
 * the widget extra instead.
 */
package com.calmeno.flashlight;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.calmeno.flashlight.util.HelpUtil;
import com.calmeno.flashlight.util.IConstants;
import com.calmeno.flashlight.util.WidgetUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class FlashActivity extends Activity {

	
	/**
	 * Static so that the camera opened by one widget press survives until the next press, which is
	 * handled by another instance.
	 */
	private static Camera mCamera;
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blank);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Only widget launches act; any other launch just shows the blank layout.
		if(getIntent().getExtras() != null && getIntent().getBooleanExtra("widget", false)){
			try {
				startFlashNewMethod();
			} catch (Exception e) {
				// The fallback screen is told it came from the widget, so it lights itself and
				// keeps the light on in the background.
				Intent intent = new Intent(getApplicationContext(), FlashlightActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.putExtra("widget", true);
				startActivity(intent);
			}
		}
	}
	
	private void startFlashNewMethod() throws Exception{
		// The preference is committed before the light is tried, so if processOnClick throws,
		// "ison" is already true when FlashlightActivity starts.
		if (!prefs.getBoolean("ison", false)) {
			prefs.edit().putBoolean("ison", true).commit();
			WidgetUtil.updateBlackLargeWidgets(getPackageName(), getApplicationContext(), R.drawable.fu_flashlight);
			processOnClick();
		} else {
			prefs.edit().putBoolean("ison", false).commit();
			WidgetUtil.updateBlackLargeWidgets(getPackageName(), getApplicationContext(), R.drawable.fu_flashlight_off);
			processOffClick();
		}
		// Sends the blank screen behind, so a widget press leaves the user where they were.
		moveTaskToBack(true);
	}

	public static void processOnClick() throws Exception{
		
		// An already held camera is reused instead of opened again.
		if (mCamera == null) {
			try {
				mCamera = Camera.open();
			} catch (Exception e) {
				// If opening fails, the LED file is written at HIGH, and any write failure
				// propagates to startFlashNewMethod.
				setBrightnessLevel(IConstants.BRIGHTNESS_LEVEL_HIGH);
			}
		}

		if (mCamera != null) {
			Camera.Parameters params = mCamera.getParameters();
			List<String> flashModes = params.getSupportedFlashModes();

			// Check if camera flash exists
			if (flashModes != null) {
				// Turn off the flash to ensure a flash toggle
				params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				mCamera.setParameters(params);
				mCamera.startPreview();

				// params holds the OFF mode just set, so the torch branch below runs whenever
				// torch is supported.
				String flashMode = params.getFlashMode();

				if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
					// Turn on the flash
					if (flashModes
							.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
						params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
						mCamera.setParameters(params);
					}
				}
			}
		}
	}

	public static void processOffClick() {
		// The camera is released and nulled so the next on press opens it again.
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.setPreviewCallback(null);
			mCamera.release();

			mCamera = null;

		} else {
			try {
				// The LED off write swallows every failure, so an off press never falls back to
				// the flashlight screen.
				setBrightnessLevel(0);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The LOW, MEDIUM and HIGH levels map to the strings "125", "126" and "127"; any other level
	 * writes "0" as off.
	 */
	private static void setBrightnessLevel(int brightNessLevel) throws Exception{
		switch(brightNessLevel){
		case IConstants.BRIGHTNESS_LEVEL_LOW:
			writeFinalValue("125", true);
			break;
		case IConstants.BRIGHTNESS_LEVEL_MEDIUM:
			writeFinalValue("126", true);
			break;
		case IConstants.BRIGHTNESS_LEVEL_HIGH:
			writeFinalValue("127", true);
			break;
		default:
			writeFinalValue("0", false);
			break;
		}
	}

	/**
	 * Chooses the file and value format by manufacturer; a write failure reaches the caller, so that
	 * a widget press that lights nothing opens the flashlight screen instead.
	 */
	private static void writeFinalValue(String stringValue, boolean onOrOff) throws Exception {
		// The comparison ignores case. Samsung, LG and Motorola take on or off constants at
		// HelpUtil's paths; HTC and all others take the level string at the fixed brightness path.
		String manufacString = HelpUtil.getManufacturer();
		if (manufacString.equalsIgnoreCase("samsung") && onOrOff) {
			writeValue(IConstants.TORCH_ON_SAMSUNG, HelpUtil.getOnPath());
		}else if (manufacString.equalsIgnoreCase("samsung") && !onOrOff) {
			writeValue(IConstants.TORCH_OFF_SAMSUNG, HelpUtil.getOffPath());
		}else if(manufacString.equalsIgnoreCase("htc")){
			writeValue(stringValue);
		}else if(manufacString.equalsIgnoreCase("lg") && onOrOff){
			writeValue(IConstants.TORCH_ON, HelpUtil.getOnPath());
		}else if(manufacString.equalsIgnoreCase("lg")  && !onOrOff){
			writeValue(IConstants.TORCH_OFF, HelpUtil.getOffPath());
		}else if(manufacString.equalsIgnoreCase("motorola") && onOrOff){
			writeValue(IConstants.TORCH_ON, HelpUtil.getOnPath());
		}else if(manufacString.equalsIgnoreCase("motorola") && !onOrOff){
			writeValue(IConstants.TORCH_OFF, HelpUtil.getOffPath());
		}else{
			writeValue(stringValue);
		}
	}

	private static void writeValue(String value) throws Exception{
		File flashlight = new File("/sys/class/leds/flashlight/brightness");
		if(flashlight.canWrite()){
			FileWriter fstream = new FileWriter("/sys/class/leds/flashlight/brightness");
			BufferedWriter out = new BufferedWriter(fstream);
			out.write(value);
			out.close();
		}else throw new IOException("Cannot write " + flashlight);
	}
	
	private static void writeValue(int value, String Path) throws Exception{
		File flashlight = new File(Path);
		if(flashlight.canWrite()){
			FileWriter fstream = new FileWriter(Path);
			BufferedWriter out = new BufferedWriter(fstream);
			// Writer.write(int) writes the single character whose code is value, not its decimal
			// digits.
			out.write(value);
			out.close();
		}else throw new IOException("Cannot write " + flashlight);
	}
	
	private static void writeValue(byte[] value, String Path) throws Exception{
		File flashlight = new File(Path);
		if(flashlight.canWrite()){
			FileOutputStream fstream = new FileOutputStream(Path);
			// The bytes are written unchanged, with no character encoding.
			fstream.write(value);
			fstream.close();
		}else throw new IOException("Cannot write " + flashlight);
	}
}
