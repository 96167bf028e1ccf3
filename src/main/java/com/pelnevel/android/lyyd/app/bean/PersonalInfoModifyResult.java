package com.pelnevel.android.lyyd.app.bean;

/**
 * 个人信息（应用排序）修改结果
 */
public class PersonalInfoModifyResult {
}
