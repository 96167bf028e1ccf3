/*
 * Remote calls to the appmanager module under mobileapi/protect: two read a URL from the url entry
 * of the returned map and one saves the app order. Each sets the action name on this DAO, then
 * calls getObject, and turns an exception or a null map into null.
 */
package com.pelnevel.android.lyyd.app.services.appmanger;

import android.content.Context;
import android.os.Handler;

import com.pelnevel.android.lyyd.app.bean.PersonalInfoModifyResult;

import common.core.BaseRemoteDaoImpl;

import java.util.Map;

/**
 * 应用服务：向学校服务器获取轻应用地址、保存应用排序
 */
public class AppServiceBLImpl extends BaseRemoteDaoImpl {

    public AppServiceBLImpl(Handler handler, Context context) {
        super(handler, context, "mobileapi", "protect", "appmanager");
    }

    /** 轻应用地址，失败时为 null */
    public String getLightUrl(Map<String, Object> params) {
        return getUrlOf("getLightUrl", params);
    }

    /** 畅t应用地址，失败时为 null */
    public String getCcutLightUrl(Map<String, Object> params) {
        return getUrlOf("getCcutLightUrl", params);
    }

    /** 保存应用排序，失败时为 null */
    public PersonalInfoModifyResult sort(Map<String, Object> params) {
        setActionName("sort");
        try {
            // Any non-null map counts as success; the result carries no data from the reply.
            return getObject(params) == null ? null : new PersonalInfoModifyResult();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Callers get null both when the call fails and when the map has no url entry.
     */
    private String getUrlOf(String action, Map<String, Object> params) {
        setActionName(action);
        try {
            Map<String, Object> map = getObject(params);
            return map == null ? null : (String) map.get("url");
        } catch (Exception e) {
            return null;
        }
    }
}
