/*
 * Robolectric tests for the application class. They cover the base URL taken from resources or
 * preferences, the error log text, copying HTTP session cookies into the WebView cookie store, the
 * three modes of saveAppSort, and exit. setUp logs in user s001 with two home apps whose stored
 * order "notice:0,YiClassroom:1" matches the list. A test therefore changes the order by moving
 * the first app to the end. Static state outlives each test, so tearDown stops the fake server,
 * lifts the exit trap and clears the screen list.
 */
package com.pelnevel.android.lyyd.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.webkit.CookieManager;

import com.pelnevel.android.lyyd.app.activities.PersonVC;
import com.pelnevel.android.lyyd.app.application.MyApplication;
import com.pelnevel.android.lyyd.app.bean.ApplicationInfo;
import com.pelnevel.android.lyyd.app.bean.UserInfo;

import cn.jpush.android.api.JPushInterface;
import common.core.BaseApplication;
import common.core.Constants;
import common.net.HttpClientManager;

import java.security.Permission;
import java.util.concurrent.CountDownLatch;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    private MyApplication app;
    /**
     * Set only by the tests that need a server, which is why tearDown checks it for null.
     */
    private TestSupport.FakeServer server;

    @Before
    public void setUp() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // These fields are static and shared by every test, so each run starts from the same
        // logged-in user and app order.
        MyApplication.IS_REGISTER = true;
        MyApplication.user = new UserInfo();
        MyApplication.user.setXh("s001");
        MyApplication.homeAppList.clear();
        for (String gndm : new String[]{"notice", "YiClassroom"}) {
            ApplicationInfo info = new ApplicationInfo();
            info.setGndm(gndm);
            MyApplication.homeAppList.add(info);
        }
        MyApplication.homeAppSorts = "notice:0,YiClassroom:1";
    }

    @After
    public void tearDown() {
        // Restores the normal System.exit for whatever runs next.
        System.setSecurityManager(null);
        if (server != null) {
            server.stop();
        }
        BaseApplication.activityList.clear();
    }

    /** System.exit throws instead of ending the test JVM; the status is in the message. */
    private static void trapExit() {
        // The empty checkPermission lets every other check pass, so only exit is blocked.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
    }

    @Test
    public void startSetsBaseUrlFromStringsUnlessPreferencesOverride() {
        // Both values come from the test resources. After base_host and base_port are committed,
        // onCreate must build the URL from them instead.
        assertEquals("http://127.0.0.1:18080", Constants.BASE_URL);
        assertEquals("1.0", app.version);
        MyApplication.sharedPreferences.edit().putString("base_host", "localhost").putString("base_port", "9090").commit();
        app.onCreate();
        assertEquals("http://localhost:9090", Constants.BASE_URL);
    }

    @Test
    public void errorLogHoldsTheTraceOfTheErrorAndItsCauses() {
        String log = app.getErrorLog(new RuntimeException("outer", new IllegalStateException("inner")));
        assertTrue(log.contains("java.lang.RuntimeException: outer"));
        // The log must carry the whole cause chain, not only the outer exception.
        assertTrue(log.contains("Caused by: java.lang.IllegalStateException: inner"));
    }

    @Test
    public void sessionCookiesGoIntoTheWebViewCookieStore() {
        HttpClientManager.getHttpClient().getCookieStore().addCookie(new BasicClientCookie("JSESSIONID", "abc123"));
        // The JSESSIONID held by the HTTP client must show up in the WebView cookie store under
        // BASE_URL.
        MyApplication.getSession(app);
        assertTrue(CookieManager.getInstance().getCookie(Constants.BASE_URL).contains("JSESSIONID=abc123"));
    }

    @Test
    public void saveAppSortThreeSavesOnlyAChangedOrder() throws Exception {
        // The constructor points BASE_URL at the fake server, so the save request reaches it.
        server = new TestSupport.FakeServer();
        server.replies.add("{\"code\":0,\"msg\":\"\",\"data\":{}}");
        // The order still matches homeAppSorts, so mode 3 must send nothing.
        app.saveAppSort(app, 3);
        TestSupport.settle();
        assertEquals(0, server.requests.size());
        MyApplication.homeAppList.add(MyApplication.homeAppList.remove(0));
        app.saveAppSort(app, 3);
        TestSupport.settle();
        assertEquals(1, server.requests.size());
        // Each recorded request is the path, then "?", then the posted body, so the parameters are
        // checked in the body.
        assertTrue(server.requests.get(0).startsWith("/mobileapi/protect/appmanager/sort.do?"));
        assertTrue(server.requests.get(0).contains("sorts=YiClassroom%3A0%2Cnotice%3A1"));
        assertTrue(server.requests.get(0).contains("userName=s001"));
    }

    @Test
    public void saveAppSortOneSavesClearsThePushAliasAndLogsOut() throws Exception {
        server = new TestSupport.FakeServer();
        server.replies.add("{\"code\":0,\"msg\":\"\",\"data\":{}}");
        // Set beforehand so that clearing the alias can be observed.
        JPushInterface.alias = "s001";
        HttpClientManager.getHttpClient().getCookieStore().addCookie(new BasicClientCookie("JSESSIONID", "abc123"));
        // An open screen, which the logout is expected to finish.
        PersonVC person = Robolectric.buildActivity(PersonVC.class).setup().get();
        MyApplication.homeAppList.add(MyApplication.homeAppList.remove(0));
        CountDownLatch loggedOut = new CountDownLatch(1);
        // Holds the serial AsyncTask executor until countDown, so AsyncTask work queued by
        // saveAppSort waits until the call has returned and then runs inside settle().
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                loggedOut.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        app.saveAppSort(person, 1);
        loggedOut.countDown();
        TestSupport.settle();
        assertEquals(1, server.requests.size());
        assertTrue(server.requests.get(0).contains("userName=s001"));
        // After logout the push alias, the user id, the register flag and the cookies must all be
        // cleared.
        assertEquals("", JPushInterface.alias);
        assertTrue(person.isFinishing());
        assertFalse(MyApplication.IS_REGISTER);
        assertEquals("", MyApplication.user.getXh());
        assertTrue(HttpClientManager.getHttpClient().getCookieStore().getCookies().isEmpty());
    }

    @Test
    public void saveAppSortTwoSavesThenExits() throws Exception {
        server = new TestSupport.FakeServer();
        server.replies.add("{\"code\":0,\"msg\":\"\",\"data\":{}}");
        MyApplication.homeAppList.add(MyApplication.homeAppList.remove(0));
        // The trapped exit has to surface here as a SecurityException; reaching the AssertionError
        // means exit was never called.
        trapExit();
        try {
            app.saveAppSort(app, 2);
            TestSupport.settle();
            throw new AssertionError("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        }
        // The save request is still sent before the process ends.
        assertEquals(1, server.requests.size());
    }

    @Test
    public void exitMarksTheLogoutClosesEveryScreenAndEndsTheProcess() {
        PersonVC first = Robolectric.buildActivity(PersonVC.class).setup().get();
        PersonVC second = Robolectric.buildActivity(PersonVC.class).setup().get();
        MyApplication.IS_REGISTER = false;
        trapExit();
        try {
            // No settle() is needed: the exit must surface from this call itself.
            app.exit();
            throw new AssertionError("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        }
        assertTrue(first.isFinishing() && second.isFinishing());
        // The logout flag must already be stored when exit is reached.
        assertTrue(MyApplication.sharedPreferences.getBoolean("is_logout", false));
    }
}
