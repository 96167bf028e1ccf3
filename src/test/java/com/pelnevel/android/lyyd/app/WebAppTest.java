/*
 * Robolectric tests for WebApp, the screen that shows a light app in a WebView. It is opened with
 * an intent holding the app code "gndm", the title "lightName", an optional url and the
 * UserName/SessionKey credentials. Depending on the app it loads the url, posts credentials to it,
 * adds query parameters, or fetches the url from the school server by code. The attendance app
 * "YiClassroom" also reads GPS and network state and sends a location back through the
 * "ybgLightApp" JavaScript bridge. Other tests cover back, link handling, the file chooser and
 * downloads. The PostRecordingWebView shadow lets postUrl calls be read back.
 */
package com.pelnevel.android.lyyd.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Pair;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelnevel.android.lyyd.app.activities.WebApp;
import com.pelnevel.android.lyyd.app.application.MyApplication;
import com.pelnevel.android.lyyd.app.bean.UserInfo;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.PostRecordingWebView.class)
public class WebAppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Extras come as key, value pairs in order, and setup() brings the screen to resumed.
     */
    private static WebApp open(String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebApp.class);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(WebApp.class, intent).setup().get();
    }

    private static WebView webView(Activity activity) {
        return (WebView) activity.findViewById(R.id.mail_webview);
    }

    private static String loaded(Activity activity) {
        // Any loadUrl counts here, including "javascript:" calls, which is how the bridge's
        // replies to the page are checked.
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    /**
     * Calls a public no-argument bridge method by name. setAccessible lets the call through even
     * when the bridge's own class is not public.
     */
    private static void call(Object bridge, String method) throws Exception {
        Method m = bridge.getClass().getMethod(method);
        m.setAccessible(true);
        m.invoke(bridge);
    }

    /** GPS on or off, and the active network. */
    private void device(boolean gps, int type, int subtype) {
        // Sets whether the GPS provider is on and makes the given network type and subtype the
        // connected active network.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void opensTheGivenUrlAsEachKindOfAppWantsIt() {
        assertEquals("http://school.test/notice", loaded(open("gndm", "notice", "lightName", "通知", "url", "school.test/notice")));

        // Here the credentials are posted as a form body instead of being put in the url.
        WebApp posted = open("gndm", "notice", "lightName", "通知", "url", "https://school.test/a", "UserName", "u1", "SessionKey", "k1");
        TestSupport.PostRecordingWebView shadow = Shadow.extract(webView(posted));
        assertEquals("https://school.test/a", shadow.postedUrl);
        assertEquals("userName=u1&session_key=k1", new String(shadow.postData));

        MyApplication.user.setJsid("teacher,admin");
        WebApp eval = open("gndm", "SupervisorEvaluate", "lightName", "评价", "url", "school.test/eval", "UserName", "u1", "SessionKey", "k1");
        assertEquals("http://school.test/eval?userId=u1&sessionKey=k1&userType=2&ydxy=1&appId=SupervisorEvaluate", loaded(eval));
        // The page-start callback sees a url holding the session key, and the log must not contain
        // it.
        shadowOf(webView(eval)).getWebViewClient().onPageStarted(webView(eval), loaded(eval), null);
        assertFalse(ShadowLog.getLogs().toString().contains("k1"));
        MyApplication.user = null;
        assertTrue(loaded(open("gndm", "YktSignReport", "lightName", "上报", "url", "school.test/r", "UserName", "u1", "SessionKey", "k1")).contains("userType=1"));
        // MyApplication.user is static, so it is put back before the next screens read it.
        MyApplication.user = new UserInfo();
        // A missing lightName does not stop the page from loading.
        assertEquals("http://school.test/untitled", loaded(open("gndm", "notice", "url", "school.test/untitled")));

        // A url ending in "?" gets userName appended directly, with no extra separator.
        assertEquals("http://school.test/q?userName=u1",
                loaded(open("gndm", "wjdc", "lightName", "问卷调查", "url", "school.test/q?", "UserName", "u1")));
    }

    @Test
    public void opensByCodeWithTheUrlFromTheSchoolServer() throws Exception {
        TestSupport.useSchoolServer(0);
        // No url is given, so these screens fetch theirs from the school server by code. All three
        // are opened before a single settle().
        WebApp byCode = open("gndm", "YiClassroom", "lightName", "考勤");
        WebApp ccut = open("gndm", "ccutLibrary", "lightName", "图书馆", "ccutapp", "true");
        WebApp unknown = open("gndm", "nope", "lightName", "无");
        TestSupport.settle();
        assertEquals("http://127.0.0.1:18080/light/YiClassroom/index.html", loaded(byCode));
        assertEquals("http://127.0.0.1:18080/light/ccut/library.html", loaded(ccut));
        // An unknown code must give a toast and close the screen.
        assertTrue(ShadowToast.showedToast("应用不存在：nope"));
        assertTrue(unknown.isFinishing());
        assertFalse(byCode.isFinishing());

        // A registered user with no zgh, and then no user at all, must get the same urls as
        // before. The static user and register flag are restored afterwards.
        MyApplication.IS_REGISTER = true;
        MyApplication.user.setZgh(null);
        WebApp student = open("gndm", "YiClassroom", "lightName", "考勤");
        WebApp studentCcut = open("gndm", "ccutLibrary", "lightName", "图书馆", "ccutapp", "true");
        TestSupport.settle();
        MyApplication.user = null;
        WebApp nobody = open("gndm", "YiClassroom", "lightName", "考勤");
        TestSupport.settle();
        MyApplication.user = new UserInfo();
        MyApplication.IS_REGISTER = false;
        assertEquals(loaded(byCode), loaded(student));
        assertEquals(loaded(ccut), loaded(studentCcut));
        assertEquals(loaded(byCode), loaded(nobody));
    }

    @Test
    public void attendanceSignInSendsTheLocationToThePageAndClosesWhenSignedIn() throws Exception {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(43.8);
        fix.setLongitude(125.3);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        device(true, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);

        WebApp web = open("gndm", "YiClassroom", "lightName", "考勤", "url", "school.test/sign");
        TestSupport.settle();
        // No dialog is shown while GPS is on.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.settle();
        assertEquals(View.VISIBLE, web.findViewById(R.id.warn_msg).getVisibility());

        Object bridge = shadowOf(webView(web)).getJavascriptInterface("ybgLightApp");
        // The location request is answered asynchronously. After settle() the page receives the
        // fix as a javascript call to funFromjs.
        call(bridge, "clickOnAndroid");
        TestSupport.settle();
        assertEquals("javascript:funFromjs('null','43.8', '125.3', 'robolectric')", loaded(web));
        // A successful sign-in from the page closes the screen.
        call(bridge, "signInSuccess");
        assertTrue(web.isFinishing());
    }

    @Test
    public void attendanceWithGpsOffAsksForGpsAndSendsNothing() throws Exception {
        device(false, ConnectivityManager.TYPE_WIFI, 0);

        WebApp web = open("gndm", "YiClassroom", "lightName", "考勤", "url", "school.test/sign");
        TestSupport.settle();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.settle();
        assertEquals(View.GONE, web.findViewById(R.id.warn_msg).getVisibility());
        call(shadowOf(webView(web)).getJavascriptInterface("ybgLightApp"), "clickOnAndroid");
        TestSupport.settle();
        assertEquals("http://school.test/sign", loaded(web));
    }

    @Test
    public void backStepsThroughHistoryAndLinksAreHandled() {
        WebApp web = open("gndm", "notice", "lightName", "通知", "url", "school.test/a");
        ShadowWebView shadow = shadowOf(webView(web));
        // While the WebView can go back, the back button steps through history once instead of
        // closing the screen. Without history, back closes it.
        shadow.setCanGoBack(true);
        web.findViewById(R.id.img_back).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(web.isFinishing());
        shadow.setCanGoBack(false);
        web.onBackPressed();
        assertTrue(web.isFinishing());

        WebApp other = open("gndm", "notice", "lightName", "通知", "url", "school.test/a");
        WebViewClient client = shadowOf(webView(other)).getWebViewClient();
        // A link to lianyi.test is consumed without starting anything. A tel: link starts an
        // activity carrying that URI, and an ordinary http link returns false so the WebView loads
        // it itself.
        assertTrue(client.shouldOverrideUrlLoading(webView(other), "http://lianyi.test/x"));
        assertNull(shadowOf(other).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(webView(other), "tel:10086"));
        assertEquals(Uri.parse("tel:10086"), shadowOf(other).getNextStartedActivity().getData());
        assertFalse(client.shouldOverrideUrlLoading(webView(other), "http://school.test/b"));
        other.findViewById(R.id.tv_close).performClick();
        assertTrue(other.isFinishing());

        // Opened by code with no settle(), so the url lookup is still pending, yet back must still
        // close the screen.
        WebApp loading = open("gndm", "YiClassroom", "lightName", "考勤");
        loading.onBackPressed();
        assertTrue(loading.isFinishing());
    }

    @Test
    public void fileChooserOffersCameraAndPicturesAndHandsBackThePick() {
        WebApp web = open("gndm", "notice", "lightName", "通知", "url", "school.test/a");
        final Uri[][] picked = new Uri[1][];
        // The chooser is opened with a callback that stores the picked array, and without chooser
        // parameters.
        shadowOf(webView(web)).getWebChromeClient().onShowFileChooser(webView(web), value -> picked[0] = value, null);
        ShadowActivity.IntentForResult chooser = shadowOf(web).getNextStartedActivityForResult();
        Intent offered = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // The offered intents are the camera first and the picture picker second.
        Intent[] choices = (Intent[]) offered.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, choices[0].getAction());
        assertEquals(Intent.ACTION_PICK, choices[1].getAction());

        Uri picture = Uri.parse("content://media/external/images/media/7");
        // Delivers RESULT_OK with one picture; the callback must receive it as a one-element
        // array.
        shadowOf(web).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picture));
        assertArrayEquals(new Uri[]{picture}, picked[0]);
    }

    @Test
    public void downloadIsQueuedWithTheCookieAndOpenedWhenComplete() throws Exception {
        WebApp web = open("gndm", "notice", "lightName", "通知", "url", "school.test/files");
        CookieManager.getInstance().setCookie("http://school.test/files", "sid=42");
        // The page must have started with the cookie already set, so the queued request carries
        // it.
        shadowOf(webView(web)).getWebViewClient().onPageStarted(webView(web), "http://school.test/files", null);
        // The arguments are the url, user agent, content disposition, mime type and length.
        shadowOf(webView(web)).getDownloadListener().onDownloadStart("http://school.test/files/a.pdf", "ua",
                "attachment; filename=a.pdf", "application/pdf", 10);

        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // An unfiltered query returns every queued download, and the first row is the one just
        // queued.
        Cursor queued = downloads.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        assertTrue(shadowOf(request).getRequestHeaders().contains(Pair.create("Cookie", "sid=42")));
        // The title is the file name taken from the content disposition.
        assertEquals("a.pdf", shadowOf(request).getTitle());

        // The completion broadcast for this id must open the file with ACTION_VIEW, its mime type
        // and a path under Download.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        TestSupport.settle();
        Intent opened = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("application/pdf", opened.getType());
        assertTrue(opened.getData().getPath().endsWith("/Download/a.pdf"));

        shadowOf(webView(web)).getDownloadListener().onDownloadStart("http://school.test/files/b.txt", "ua",
                "attachment; filename=b.txt", "text/plain", 10);
        // The test expects the second download's id to be one more than the first's.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        TestSupport.settle();
        assertTrue(shadowOf(web).getNextStartedActivity().getData().getPath().endsWith("/Download/b.txt"));
    }
}
