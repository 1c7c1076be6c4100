/*
 * Reads and sets the shared debug-mode flag by delegating directly to DebugFlag.
 */
package com.samsung.android.lib.seatbelt.am;

import com.zenrivio.DebugFlag;

public class AmFeature {

	public static boolean isUseDebugMode() {
		return DebugFlag.isEnabled();
	}

	public static void setUseDebugMode(boolean useDebugMode) {
		DebugFlag.setEnabled(useDebugMode);
	}


}
