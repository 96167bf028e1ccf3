/*
 * Holds the logged-in user's staff number, student number, mailbox and role id. Every field starts
 * as an empty string, so a fresh instance means no user, which is how PersonVC.logout resets it.
 */
package com.pelnevel.android.lyyd.app.bean;

/**
 * 登录用户信息，未登录时各项为 ""
 */
public class UserInfo {
    /** 职工号 */
    private String zgh = "";
    /** 学号 */
    private String xh = "";
    /** 邮箱 */
    private String yx = "";
    /** 角色 id */
    private String jsid = "";

    public String getZgh() {
        return zgh;
    }
    public void setZgh(String zgh) {
        this.zgh = zgh;
    }
    public String getXh() {
        return xh;
    }
    public void setXh(String xh) {
        this.xh = xh;
    }
    public String getYx() {
        return yx;
    }
    public void setYx(String yx) {
        this.yx = yx;
    }
    public String getJsid() {
        return jsid;
    }
    public void setJsid(String jsid) {
        this.jsid = jsid;
    }
}
