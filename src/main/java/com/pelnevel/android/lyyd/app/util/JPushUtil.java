/*
 * Sets this device's push alias through JPushInterface, passing 0 as the sequence number on every
 * call.
 */
package com.pelnevel.android.lyyd.app.util;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送
 */
public class JPushUtil {

    /** 设置本机的推送别名，"" 为清除 */
    public static void setAliasAndTags(Context context, String alias) {
        JPushInterface.setAlias(context, 0, alias);
    }
}
