package com.pelnevel.android.lyyd.app.bean;

/**
 * 消息订阅
 */
public class MsgSubBean {
}
