/*
 * Robolectric tests of BaseRemoteDaoImpl against a local HTTP server from TestSupport that answers
 * from a queue of replies and records each request. The handler on the main looper turns every
 * posted message into "what:obj", and shown() idles the looper first so those posts are collected
 * before assertions. Each test starts with no login URL and no login params, so relogin behaviour
 * depends only on what that test sets, and the server is stopped after each test.
 */
package com.pelnevel.android.lyyd.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import common.core.BaseRemoteDaoImpl;
import common.core.Constants;
import common.net.UrlManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BaseRemoteDaoImplTest {
    /**
     * Fixed text the DAO is expected to post when a reply is missing or is not JSON.
     */
    private static final String NO_RESPONSE = "网络错误，请检查网络设置或服务器正在维护";
    private TestSupport.FakeServer server;
    private final List<Object> shown = new ArrayList<Object>();
    private BaseRemoteDaoImpl dao;

    @Before
    public void setUp() throws Exception {
        server = new TestSupport.FakeServer();
        Handler handler = new Handler(Looper.getMainLooper(), msg -> shown.add(msg.what + ":" + msg.obj));
        dao = new BaseRemoteDaoImpl(handler, RuntimeEnvironment.getApplication(), "mobileapi", "protect", "leave") {
        };
        dao.setActionName("getDetail");
        // Both are static, so they are reset here to keep one test's login setup out of the next.
        UrlManager.login_url = null;
        UrlManager.login_params.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Map<String, Object> params() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userName", "张三");
        return params;
    }

    private List<Object> shown() {
        // Messages posted to the main looper run only once it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        return shown;
    }

    @Test
    public void dataComesBackOnCodeZeroFromEachCall() throws Exception {
        server.replies.add("{\"code\":0,\"msg\":\"\",\"data\":{\"name\":\"病假\"}}");
        // Here code arrives as a string and must still count as 0, and MygetObject is expected to
        // keep the keys in reply order, a then b.
        server.replies.add("{\"code\":\"0\",\"data\":{\"a\":1,\"b\":2}}");
        server.replies.add("{\"code\":0,\"data\":[{\"name\":\"事假\"}]}");
        assertEquals("病假", dao.getObject(params()).get("name"));
        assertEquals("[a, b]", dao.MygetObject(params()).keySet().toString());
        // getList accepts null params and returns each array element as a map.
        assertEquals("事假", dao.getList(null).get(0).get("name"));
        // Only the first request is checked: the path is module, base, id and action plus .do,
        // with params UTF-8 percent-encoded, so 张三 becomes %E5%BC%A0%E4%B8%89.
        assertEquals("/mobileapi/protect/leave/getDetail.do?userName=%E5%BC%A0%E4%B8%89", server.requests.get(0));
        assertTrue(shown().isEmpty());
    }

    @Test
    public void errorCodesShowTheServerOrTheFixedText() throws Exception {
        server.replies.add("{\"code\":1001,\"msg\":\"参数错误\"}");
        server.replies.add("{\"code\":1004,\"msg\":\"内部\"}");
        server.replies.add("{\"code\":9005,\"msg\":\"x\"}");
        server.replies.add("{\"code\":9005,\"msg\":\"x\"}");
        server.replies.add("{\"code\":1002,\"msg\":\"无权限\"}");
        assertNull(dao.getObject(params()));
        assertNull(dao.getObject(params()));
        assertNull(dao.getList(params()));
        assertNull(dao.MygetObject(params()));
        assertNull(dao.MygetObject(params()));
        assertEquals("[1000:参数错误, 1000:加载失败, 1000:您的操作太过频繁，请3分钟后再试, "
                + "1000:您的操作太过频繁，请3分钟后再试, 1000:无权限]", shown().toString());
    }

    @Test
    public void expiredSessionLogsInOnceAndRetriesOrAsksForALogin() throws Exception {
        server.replies.add("{\"code\":1003,\"msg\":\"会话过期\"}");
        // Without a login URL, code 1003 posts a login prompt and returns null without a retry.
        assertNull(dao.getObject(params()));
        assertEquals("[1000:请先登录!]", shown().toString());

        // With a login URL, a 1003 is followed by one login and then a retry of the original call:
        // request 2 is the login, sent with empty params as "/login.do?", and request 3 is the
        // retry that returns the data.
        UrlManager.login_url = server.url() + "/login.do";
        server.replies.add("{\"code\":1003,\"msg\":\"会话过期\"}");
        server.replies.add("{\"code\":0,\"msg\":\"\"}");
        server.replies.add("{\"code\":0,\"data\":{\"name\":\"病假\"}}");
        assertEquals("病假", dao.getObject(params()).get("name"));
        assertEquals("/login.do?", server.requests.get(2));
        assertEquals(4, server.requests.size());

        // A failed login (1001) ends the call after two requests with no retry, and the 1003
        // reply's own msg is what gets shown.
        server.replies.add("{\"code\":1003,\"msg\":\"会话过期\"}");
        server.replies.add("{\"code\":1001,\"msg\":\"密码错误\"}");
        assertNull(dao.getList(params()));
        assertEquals(6, server.requests.size());
        assertEquals("[1000:请先登录!, 1000:会话过期]", shown().toString());
    }

    @Test
    public void failedReloginOrRetryShowsAnErrorAndLogsNoCredentials() throws Exception {
        UrlManager.login_url = server.url() + "/login.do";
        UrlManager.login_params.put("session_key", "k77");
        for (String login : new String[]{"", "", "", "{\"code\":0}"}) {
            server.replies.add("{\"code\":1003,\"msg\":\"会话过期\"}");
            server.replies.add(login);
            server.replies.add("not json");
        }
        assertNull(dao.getObject(params()));
        server.replies.removeFirst();
        assertNull(dao.MygetObject(params()));
        server.replies.removeFirst();
        assertNull(dao.getList(params()));
        server.replies.removeFirst();
        assertNull(dao.getList(params()));
        assertEquals("[1000:会话过期, 1000:会话过期, 1000:会话过期, 1000:" + NO_RESPONSE + "]", shown().toString());
        assertFalse(ShadowLog.getLogs().toString().contains("k77"));
    }

    @Test
    public void noAnswerShowsTheNetworkError() throws Exception {
        server.replies.add("not json");
        assertNull(dao.getObject(params()));
        server.stop();
        assertNull(dao.getList(params()));
        assertNull(dao.MygetObject(params()));
        assertEquals("[1000:" + NO_RESPONSE + ", 1000:" + NO_RESPONSE + ", 1000:" + NO_RESPONSE + "]", shown().toString());
    }

    @Test
    public void fileIsUploadedAsMultipartWithItsFields() throws Exception {
        File file = File.createTempFile("leave", ".txt");
        Files.write(file.toPath(), "请假条".getBytes("UTF-8"));
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("DocUnid", "D1");
        params.put("Processid", "P001");
        params.put("userID", "u1");
        params.put("FileName", file.getPath());
        dao.getObjectByFile(server.url() + "/upload.do", params);
        server.awaitRequests(1);
        String body = server.requests.get(0);
        assertTrue(body.startsWith("/upload.do?--"));
        for (String part : new String[]{"name=\"DocUnid\"\r\n\r\nD1", "name=\"Processid\"\r\n\r\nP001",
                "name=\"userID\"\r\n\r\nu1", "name=\"FileName\"; filename=\"" + file.getName() + "\"", "请假条"}) {
            assertTrue(part, body.contains(part));
        }
    }
}
