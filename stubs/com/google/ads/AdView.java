// Stand-in for the ad SDK (com.google.ads), which no registry here serves: a plain view that takes
// the banner's place in the layout. It loads and shows no ad and uses no network.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	/**
	 * This stub ignores the size and unit id, which the real view uses.
	 */
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}
}
