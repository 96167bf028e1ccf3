/*
 * Stores the application context passed to init and reports the device model from Build.MODEL.
 */
package common.util;

import android.content.Context;
import android.os.Build;

/**
 * 手机状态
 */
public class PhoneStateUtil {
	private static Context context;

	public static void init(Context context) {
		PhoneStateUtil.context = context.getApplicationContext();
	}

	/** 手机型号 */
	public static String getPhoneModel() {
		return Build.MODEL;
	}
}
