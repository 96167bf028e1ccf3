/*
 * Application base whose static list tracks open screens; BaseVC adds each on create and removes
 * it on destroy.
 */
package common.core;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序基类：记录当前打开的界面，供退出时逐一关闭
 */
public class BaseApplication extends Application {
	public static List<Activity> activityList = new ArrayList<Activity>();
}
