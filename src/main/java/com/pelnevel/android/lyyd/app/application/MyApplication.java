/*
 * Sets up process-wide state when the app starts: helper utilities, two preference stores, the
 * server base URL and device and app version info. Other classes read and write its many static
 * fields directly, including the user, the home and full app lists, the saved sort string and the
 * preferences. saveAppSort builds a sort string from homeAppList and uploads it through
 * SaveAppListAsyncTask only when the user is registered and the string differs from homeAppSorts.
 * For operation type 2, exit runs after that upload finishes, or at once when nothing is uploaded.
 * getSession keys cookies to BASE_URL, so it relies on onCreate having run initBaseUrl.
 */
package com.pelnevel.android.lyyd.app.application;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.crashlytics.android.Crashlytics;
import com.pelnevel.android.lyyd.app.R;
import com.pelnevel.android.lyyd.app.activities.MyPageVC;
import com.pelnevel.android.lyyd.app.activities.PersonVC;
import com.pelnevel.android.lyyd.app.bean.ApplicationInfo;
import com.pelnevel.android.lyyd.app.bean.MsgSubBean;
import com.pelnevel.android.lyyd.app.bean.PersonalInfoModifyResult;
import com.pelnevel.android.lyyd.app.bean.UserInfo;
import com.pelnevel.android.lyyd.app.database.DataProvider;
import com.pelnevel.android.lyyd.app.services.appmanger.AppServiceBLImpl;
import com.pelnevel.android.lyyd.app.util.JPushUtil;
import com.pelnevel.android.lyyd.app.util.SettingUtil;

import common.core.BaseApplication;
import common.core.Constants;
import common.core.SessionManager;
import common.net.HttpClientManager;
import common.util.FileUtil;
import common.util.PhoneStateUtil;
import common.util.StatisticAnalysisUtil;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

/**
 * <p>
 * description :应用程序类
 * </p>
 */
public class MyApplication extends BaseApplication {

    /**
     * Assigned only by getSession, so it stays null until that method has run.
     */
    public static CookieManager cookieManager;

    public static String roleId = "";
    //应用排序列表
    public static String homeAppSorts = "";
    /**
     * SaveAppListAsyncTask captures this reference when the task is created, so a later
     * reassignment does not affect a task already built.
     */
    public static UserInfo user = new UserInfo();

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Set in onCreate so that exit can pass the instance to StatisticAnalysisUtil.quitStatistic.
     */
    private static MyApplication application;

    /**
     * Filled in onCreate; version stays null if the package lookup fails.
     */
    public String mtype, version, sysVersion;

    public static int msgNum;

    /**
     * The "log_msg" store holds the is_logout flag and optional base_host and base_port overrides;
     * editor writes to this store, not to mUserPreferences.
     */
    public static SharedPreferences sharedPreferences, mUserPreferences;
    public static SharedPreferences.Editor editor;
    /**
     * Controls whether saveAppSort uploads the sort string; exit stores its negation as is_logout.
     */
    public static boolean IS_REGISTER = false;
    public static boolean needGetVersion = true;
    public static int downloadSuccess = 0;
    public static String imgPath;

    public static String httpJSON = null;
    public static String fileName;

    public static Map<String, Object> configMap = new HashMap<String, Object>();

    public static List<ApplicationInfo> homeAppList = new ArrayList<ApplicationInfo>();
    //全部应用
    public static List<ApplicationInfo> allAppList = new ArrayList<ApplicationInfo>();
    //消息订阅列表
    public static List<MsgSubBean> allMessageSubList = new ArrayList<MsgSubBean>();

    private static final float TARGET_HEAP_UTILIZATION = 0.75f;
    private static final int CWJ_HEAP_SIZE = 10485760;


    public static boolean REQUEST_ALL_APP_LIST_DONE = false;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        Crashlytics.start(this);

        FileUtil.init(this);
        SettingUtil.setContext(this);
        DataProvider.setContext(this);
        PhoneStateUtil.init(this);
        SessionManager.newInstance().init(getApplicationContext());

        // Must be assigned before initBaseUrl, which reads the saved host and port from this
        // store.
        sharedPreferences = getApplicationContext().getSharedPreferences("log_msg", Context.MODE_PRIVATE);
        mUserPreferences = getApplicationContext().getSharedPreferences("user_login", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Ends with a separator, so callers can append a file name directly.
        imgPath = this.getFilesDir().getAbsoluteFile() + File.separator;
        initBaseUrl();
        StatisticAnalysisUtil.initStatisticAnalysis(application);
        // sysVersion and mtype are set before the package lookup, so only version is left unset if
        // the lookup throws.
        try {
            sysVersion = android.os.Build.VERSION.RELEASE;
            mtype = Build.MODEL;
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initBaseUrl() {
        // Resource values are loaded first so they can serve as defaults for the saved overrides
        // read below.
        Constants.BASE_HOST = getResources().getString(R.string.school_ip);
        Constants.BASE_PORT = getResources().getString(R.string.school_port);
        Constants.OPERATIONCENTER_BASE_URL = getResources().getString(R.string.operationcenter_base_url);
        Constants.ATTMENT_PATH = getResources().getString(R.string.att_path);
        Constants.IMAGE_PATH = getResources().getString(R.string.img_path);
        String ip = sharedPreferences.getString("base_host", Constants.BASE_HOST);
        String port = sharedPreferences.getString("base_port", Constants.BASE_PORT);
        Constants.BASE_URL = "http://" + ip + ":" + port;
    }

    @Override
    public void onTerminate() {
        // Removes session cookies from the WebView cookie store before the application terminates.
        CookieSyncManager.createInstance(MyApplication.this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        super.onTerminate();
    }

    // 注销退出系统
    public void exit() {

        // commit writes synchronously, so the flag is stored before System.exit ends the process.
        MyApplication.editor.putBoolean("is_logout", !IS_REGISTER);
        MyApplication.editor.commit();
        // Finishes each tracked activity, skipping null entries, before the package is restarted
        // and the process is killed.
        for (int i = 0; i < activityList.size(); i++) {
            if (null != activityList.get(i)) {
                activityList.get(i).finish();
            }
        }
        ActivityManager mgr = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        mgr.restartPackage(getPackageName());
        StatisticAnalysisUtil.quitStatistic(application);
        // Ends the process, so nothing after exit runs.
        System.exit(0);
    }

    /**
     * Prints the trace of ex, then the trace of each nested cause in turn, into one string; it
     * logs the length and text and returns the string.
     */
    public String getErrorLog(Throwable ex) {
        StringBuffer sb = new StringBuffer();
        final Writer writer = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        final String result = writer.toString();
        sb.append(result);
        Log.e("=============", "msg:" + sb.toString().length() + ">>>:" + sb.toString());
        return sb.toString();
    }


    /**
     * Uploads a sort string on a background thread; a task built with operaType 2 calls exit when
     * it finishes, whatever the result.
     */
    public class SaveAppListAsyncTask extends AsyncTask<Object, Integer, PersonalInfoModifyResult> {
        int operaType = -1;
        UserInfo user = MyApplication.user;

        public SaveAppListAsyncTask(int operaType) {
            this.operaType = operaType;
        }

        @Override
        protected PersonalInfoModifyResult doInBackground(Object... params) {
            // 连接http服务器
            AppServiceBLImpl service = new AppServiceBLImpl(null,
                    getApplicationContext());
            Map<String, Object> map = new HashMap<String, Object>();
            if (null != user) {
                // The userName is getZgh(), or getXh() when getZgh() is empty.
                map.put("userName", user.getZgh().equals("") ? user.getXh() : user.getZgh());
            }

            // params[0] is the sort string passed to execute by saveAppSort.
            map.put("sorts", params[0]);
            return service.sort(map);
        }

        @Override
        protected void onPostExecute(PersonalInfoModifyResult result) {
            super.onPostExecute(result);
            // Types 1 and 3 only upload; type 2 exits from here because saveAppSort deferred the
            // exit until the upload was done.
            if (operaType == 2) {
                exit();
            }
        }
    }

    /**
     * copy the HTTP client's session cookies into the WebView cookie store
     *
     * @param context
     */
    public static void getSession(Context context) {
        // instance cookice manager
        CookieSyncManager.createInstance(context);
        // Stores the manager in the static field so other code can reach it after this call.
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        List<Cookie> cookies = HttpClientManager.getHttpClient()
                .getCookieStore().getCookies();
        if (cookies != null) {
            String cookie = "";
            for (Cookie ck : cookies) {
                // Each cookie is set on its own with Path=/, and the store is synced after each
                // one.
                cookie = ck.getName() + "=" + ck.getValue() + "; Path=/; ";
                cookieManager.setCookie(Constants.BASE_URL, cookie);
                CookieSyncManager.getInstance().sync();
            }
        }
    }

    //保存排序
    public void saveAppSort(Context mContext, int operaType) {
        // For homeAppList codes A, B and C this gives "A:0,B:1,C:2"; an empty list gives "".
        String sorts = "";
        for (int i = 0; i < homeAppList.size(); i++) {
            sorts += (homeAppList.get(i).getGndm() + ":" + i);
            if (i < homeAppList.size() - 1) {
                sorts += ",";
            }
        }
        // Account switch: the upload runs asynchronously, while the push alias is cleared and
        // logout starts at once, without waiting for the upload.
        if (operaType == 1) {//我清单切换账号操作;
            if (MyApplication.IS_REGISTER) {
                if (!sorts.equals(MyApplication.homeAppSorts)) {
                    SaveAppListAsyncTask asynTask = new SaveAppListAsyncTask(
                            operaType);
                    asynTask.execute(sorts);
                }
            }
            JPushUtil.setAliasAndTags(mContext.getApplicationContext(),
                    "");
            if (mContext instanceof PersonVC) {
                ((PersonVC) mContext).logout();
            } else if (mContext instanceof MyPageVC) {
                ((MyPageVC) mContext).logout();
            }
        } else if (operaType == 2) {
            // Exit: when an upload starts, the task's onPostExecute calls exit; otherwise exit is
            // called directly.
            if (MyApplication.IS_REGISTER) {
                if (!sorts.equals(MyApplication.homeAppSorts)) {
                    SaveAppListAsyncTask asynTask = new SaveAppListAsyncTask(
                            operaType);
                    asynTask.execute(sorts);
                } else {
                    exit();
                }
            } else {
                exit();
            }
        } else if (operaType == 3) {
            // Type 3 only uploads a changed sort string and neither logs out nor exits.
            if (MyApplication.IS_REGISTER) {
                if (!sorts.equals(homeAppSorts)) {
                    SaveAppListAsyncTask asynTask = new SaveAppListAsyncTask(
                            operaType);
                    asynTask.execute(sorts);
                }
            }
        }
    }
}
