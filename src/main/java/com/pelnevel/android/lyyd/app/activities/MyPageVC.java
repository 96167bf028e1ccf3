package com.pelnevel.android.lyyd.app.activities;

/**
 * 我的页面，注销同个人中心
 */
public class MyPageVC extends PersonVC {
}
