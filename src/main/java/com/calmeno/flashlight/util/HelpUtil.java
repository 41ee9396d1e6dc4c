/*
 * Device helpers: a saved language flag, a camera-error dialog, and the sysfs flash file to write
 * for this phone's maker. getOnPath and getOffPath both rely on getManufacturer never returning
 * null.
 */
package com.calmeno.flashlight.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.preference.PreferenceManager;

/**
 * Util to get the phone manufacturer and return the corresponding flash path.
 */
public class HelpUtil {

	/**
	 * Reads the boolean "ISENG" from the default shared preferences, and gives true when it was
	 * never saved.
	 */
	public static boolean isEnglish(Context context){		
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
				"ISENG", true);
	}
	
	/**
	 * The dialog that a camera screen shows, as its dialog 0, when the camera can't be had; Ok
	 * closes the screen.
	 */
	public static Dialog createCameraNotAvailableDialog(final Activity activity){
		// Not cancelable, so Back cannot dismiss it and only Ok closes it.
		return new AlertDialog.Builder(activity).setMessage("Camera not available.")
			.setCancelable(false)
			.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					activity.finish();
				}
			}).create();
	}
	
	public static String getManufacturer(){
		String Manufacturer = "";
		try {
			// Any reflection failure is caught and leaves the empty string.
			Manufacturer = (String) Build.class.getField("MANUFACTURER").get(
					null);
		} catch (Exception ignored) {}
		if (Manufacturer == null)
			Manufacturer = "";
		return Manufacturer;		
	}
	
	public static String getOnPath(){
		
		// A name that matches none of the four checks yields MOTOROLA_OLD_PATH.
		return getManufacturer().equalsIgnoreCase("samsung") ? IConstants.SAMSUNG_ON_PATH : 
			getManufacturer().equalsIgnoreCase("htc") ? IConstants.HTC_PATH :
				getManufacturer().equalsIgnoreCase("lg") ? IConstants.LG_PATH :
					getManufacturer().equalsIgnoreCase("motorola") ? IConstants.MOTOROLA_OLD_PATH : IConstants.MOTOROLA_OLD_PATH;	
	}
	
	public static String getOffPath(){
		
		// Only the first-listed maker has a separate off file, and the others write on and off to
		// one path.
		return getManufacturer().equalsIgnoreCase("samsung") ? IConstants.SAMSUNG_OFF_PATH : 
			getManufacturer().equalsIgnoreCase("htc") ? IConstants.HTC_PATH :
				getManufacturer().equalsIgnoreCase("lg") ? IConstants.LG_PATH :
					getManufacturer().equalsIgnoreCase("motorola") ? IConstants.MOTOROLA_OLD_PATH : IConstants.MOTOROLA_OLD_PATH;	
	}
	
	
	
}
