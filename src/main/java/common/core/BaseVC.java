/*
 * Base screen that adds itself to BaseApplication.activityList on create and removes itself on
 * destroy, so the list holds the BaseVC screens created and not yet destroyed.
 */
package common.core;

import android.app.Activity;
import android.os.Bundle;

/**
 * 界面基类：创建时加入 BaseApplication.activityList，销毁时移出
 */
public abstract class BaseVC extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.activityList.add(this);
	}

	@Override
	protected void onDestroy() {
		BaseApplication.activityList.remove(this);
		super.onDestroy();
	}

	/** 统计用的页面名 */
	public abstract String getPageName();
}
