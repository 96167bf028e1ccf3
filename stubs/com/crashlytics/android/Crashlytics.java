/*
 * Stand-in for the Crashlytics crash-reporting SDK, which no registry serves.
 * Crash reporting is an outside service and is not rebuilt: start does nothing.
 */
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {

	public static void start(Context context) {
	}
}
