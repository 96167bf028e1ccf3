package com.pelnevel.android.lyyd.app.services.appmanger;

/**
 * 轻应用页面调用的 js 接口基类
 */
public class JsInterfaceImpl {
}
