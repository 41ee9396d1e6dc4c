/*
 * App-wide constants: brightness and torch codes, flags that mark which store build this is,
 * screen colors, the sysfs flash paths HelpUtil picks from by maker, store links, and two byte
 * payloads.
 */
package com.calmeno.flashlight.util;

import android.graphics.Color;

/**
 * Constants used in the app
 */
public class IConstants {

	/**
	 * Three distinct codes in ascending order.
	 */
	public static final int BRIGHTNESS_LEVEL_LOW = 111;
	public static final int BRIGHTNESS_LEVEL_MEDIUM = 222;
	public static final int BRIGHTNESS_LEVEL_HIGH = 333;
	
	public static final int TORCH_OFF_SAMSUNG =0;
	public static final int TORCH_ON_SAMSUNG =1;
	
	/**
	 * Of the five store flags, only FROM_GOOGLEPLAY is true.
	 */
	public static final boolean FROM_LG = false; // from lg
	
	public static final boolean FROM_SAMSUNG = false;
	
	public static final boolean FROM_AMAZON = false;
	
	public static final boolean FROM_OPERA = false; // from opera
	
	public static final boolean FROM_GOOGLEPLAY = true; // from google play
	
	/**
	 * Color.rgb packs each color as an opaque ARGB int with alpha 255.
	 */
	public static final int GREEN = Color.rgb(26, 244, 72);
	public static final int BLUE = Color.rgb(42, 214, 234);
	public static final int PINK = Color.rgb(241, 28, 168);
	public static final int YELLOW = Color.rgb(238, 252, 10);
	public static final int RED =Color.rgb(255, 21, 21);
	public static final int POLICEBLUE =Color.rgb(0,0,255);
	
	
	
	/**
	 * Holds the same string as HTC_PATH, so both makers write one file.
	 */
	public static final String MOTOROLA_OLD_PATH = "/sys/class/leds/flashlight/brightness";
	
	public static final String LG_PATH = "/sys/bus/i2c/devices/3-0028/flash";
	
	public static final String HTC_PATH = "/sys/class/leds/flashlight/brightness";
	
	/**
	 * This is the only maker with separate files for turning on and off.
	 */
	public static final String SAMSUNG_ON_PATH = "/sys/class/torch/torch/torch_on";
	
	public static final String SAMSUNG_OFF_PATH = "/sys/class/torch/torch/torch_off";
	
	
	public static final String OPERA_URL = "http://www.handster.com/catalog.php?vendor_id=54773";
	
	public static String GOOGLEPLAY_URL = "https://play.google.com/store/apps/details?id="+
							"com.calmeno.flashlight";
							
	public static String AMAZON_URL = "http://www.amazon.com/gp/mas/dl/android?p=com.appsdev.flashlight";
	
	public static String SAMSUNG_URL = "http://www.samsungapps.com/topApps/topAppsDetail.as?" +
							"productId=G00009164511";
	
	
	/**
	 * Both payloads are three bytes long and differ only in their first byte.
	 */
	public static final byte[] TORCH_OFF = new byte[] {
		0b00110000, 0b00110000, 0b00110000 };
	public static final byte[] TORCH_ON = new byte[] { 
		0b00110001, 0b00110000, 0b00110000 };

}
