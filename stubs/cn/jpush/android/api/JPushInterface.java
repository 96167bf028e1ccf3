/*
 * Stand-in for the JPush push SDK, which no registry serves.
 * The push service is not rebuilt: it only keeps the alias that was set.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	/** the alias last set on this device */
	public static String alias;

	public static void setAlias(Context context, int sequence, String alias) {
		JPushInterface.alias = alias;
	}
}
