/*
 * Stores the application context of whatever context init receives.
 */
package common.util;

import android.content.Context;

/**
 * 文件工具
 */
public class FileUtil {
	private static Context context;

	public static void init(Context context) {
		FileUtil.context = context.getApplicationContext();
	}
}
