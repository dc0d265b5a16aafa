/*
 * Reports whether the running device's Build.MODEL equals one of a fixed set of model strings,
 * grouped into three private checks that isKnownModel joins with a logical OR.
 */
package com.velredor.android.driver;

import android.os.Build;

public class DeviceModels {
	private static boolean isBmwModel() {
		return "bmw600025".equals(Build.MODEL) || "bmw600025_m6580".equals(Build.MODEL);
	}
	private static boolean isHxinModel() {
		return "hxin".equals(Build.MODEL);
	}
	private static boolean isHxin1Model() {
		return "hxin_1".equals(Build.MODEL) || "hxin_m6580".equals(Build.MODEL);
	}

	public static boolean isKnownModel() {
		return isHxinModel() || isHxin1Model() || isBmwModel();
	}
}
