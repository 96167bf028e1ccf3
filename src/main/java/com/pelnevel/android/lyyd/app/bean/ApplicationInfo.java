/*
 * Holds one app entry's function code through a plain getter and setter.
 */
package com.pelnevel.android.lyyd.app.bean;

/**
 * 应用信息
 */
public class ApplicationInfo {
    /** 功能代码 */
    private String gndm;

    public String getGndm() {
        return gndm;
    }
    public void setGndm(String gndm) {
        this.gndm = gndm;
    }
}
