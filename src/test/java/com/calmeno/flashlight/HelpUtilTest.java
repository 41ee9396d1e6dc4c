/*
 * Sets each manufacturer name in turn and checks the on and off LED file paths that HelpUtil
 * returns for it.
 */
package com.calmeno.flashlight;

import static org.junit.Assert.assertEquals;

import com.calmeno.flashlight.util.HelpUtil;
import com.calmeno.flashlight.util.IConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class HelpUtilTest {

	@Test
	public void eachMakerGetsItsLedFilesAndAnyOtherMakerTheMotorolaOne() {
		// Samsung has separate on and off paths, HTC and lg one path each; motorola, Google and a
		// null manufacturer all get the motorola path.
		String[][] makers = { { "Samsung", IConstants.SAMSUNG_ON_PATH, IConstants.SAMSUNG_OFF_PATH },
				{ "HTC", IConstants.HTC_PATH, IConstants.HTC_PATH }, { "lg", IConstants.LG_PATH, IConstants.LG_PATH },
				{ "motorola", IConstants.MOTOROLA_OLD_PATH, IConstants.MOTOROLA_OLD_PATH },
				{ "Google", IConstants.MOTOROLA_OLD_PATH, IConstants.MOTOROLA_OLD_PATH },
				{ null, IConstants.MOTOROLA_OLD_PATH, IConstants.MOTOROLA_OLD_PATH } };
		for (String[] maker : makers) {
			ShadowBuild.setManufacturer(maker[0]);
			assertEquals(maker[0], maker[1], HelpUtil.getOnPath());
			assertEquals(maker[0], maker[2], HelpUtil.getOffPath());
		}
	}
}
