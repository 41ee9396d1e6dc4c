// Stand-in for the ad SDK (com.google.ads): the banner size that the screens ask for.
package com.google.ads;

public final class AdSize {

	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
