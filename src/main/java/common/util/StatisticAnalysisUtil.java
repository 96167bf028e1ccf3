/*
 * Logs the package name at info level under the tag StatisticAnalysis when statistics start and
 * when they stop.
 */
package common.util;

import android.content.Context;
import android.util.Log;

/**
 * 统计分析：没有接入统计 SDK，只记日志
 */
public class StatisticAnalysisUtil {

	public static void initStatisticAnalysis(Context context) {
		Log.i("StatisticAnalysis", "init " + context.getPackageName());
	}

	public static void quitStatistic(Context context) {
		Log.i("StatisticAnalysis", "quit " + context.getPackageName());
	}
}
