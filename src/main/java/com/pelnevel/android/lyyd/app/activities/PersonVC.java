/*
 * Personal-centre screen whose logout ends the session: it clears the login flag, swaps in an
 * empty UserInfo and empties the shared HttpClient cookie store, then closes the screen.
 */
package com.pelnevel.android.lyyd.app.activities;

import com.pelnevel.android.lyyd.app.application.MyApplication;
import com.pelnevel.android.lyyd.app.bean.UserInfo;

import common.core.BaseVC;
import common.net.HttpClientManager;

/**
 * 个人中心
 */
public class PersonVC extends BaseVC {

    /** 注销：结束当前会话并关闭界面 */
    public void logout() {
        MyApplication.IS_REGISTER = false;
        MyApplication.user = new UserInfo();
        HttpClientManager.getHttpClient().getCookieStore().clear();
        finish();
    }

    @Override
    public String getPageName() {
        return null;
    }
}
