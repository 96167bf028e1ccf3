/*
 * Keeps one static context set through setContext; each call replaces the last.
 */
package com.pelnevel.android.lyyd.app.util;

import android.content.Context;

/**
 * 设置
 */
public class SettingUtil {
    private static Context context;

    public static void setContext(Context context) {
        SettingUtil.context = context;
    }
}
