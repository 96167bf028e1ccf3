/*
 * Single Robolectric test that brings up one screen for inspection. It first binds the school
 * server to the port in the school_port string, then builds the activity named by the activity
 * property with extras from extra.* properties and settles queued work. After that it prints the
 * visible view tree, the last toast and any started intents, and renders the decor view to a PNG.
 */
package com.pelnevel.android.lyyd.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.net.BindException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Robolectric hosts the app, creates MyApplication from the manifest and opens the
 * screen named by -Dactivity with the -Dextra.NAME=VALUE extras, with the school server stand-in
 * running; then prints what the window shows and saves it to target/start.png. See README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TestSupport.PostRecordingWebView.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try {
            TestSupport.useSchoolServer(Integer.parseInt(app.getString(R.string.school_port)));
        } catch (BindException e) {
            System.out.println("school server: the one already running on the port of school_port");
        }
        Intent intent = new Intent(app, Class.forName(System.getProperty("activity")));
        // Each extra.NAME property becomes extra NAME as a string; substring(6) drops the
        // six-character "extra." prefix, so -Dextra.userName=zs puts userName=zs.
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("extra.")) {
                intent.putExtra(key.substring(6), System.getProperty(key));
            }
        }
        // setup drives the activity through its start-up lifecycle and visible attaches its
        // window, so the decor view has a size to draw.
        Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(System.getProperty("activity")), intent)
                .setup().visible().get();
        TestSupport.settle();

        // isFinishing marks a screen that closed itself during start-up, e.g. LeaveDetailVC after
        // a 1000 message.
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (closed)" : ""));
        View window = activity.getWindow().getDecorView();
        print(window);
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Drains, in order, every intent the app started until none remain.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + started + " " + started.getExtras());
        }
        // The bitmap takes the decor view's laid-out size; GraphicsMode NATIVE makes Robolectric
        // really draw into it.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window saved to target/start.png");
    }

    /**
     * Prints visible views depth-first: a WebView, a list or a non-empty text view is printed as a
     * leaf without visiting its children, only other groups recurse, and an empty text view prints
     * nothing.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            TestSupport.PostRecordingWebView web = Shadow.extract(view);
            // A non-null postedUrl is printed with the POST body decoded in the platform charset;
            // otherwise the last loaded URL is shown.
            System.out.println(web.postedUrl != null ? "web page (POST): " + web.postedUrl + " " + new String(web.postData)
                    : "web page: " + web.getLastLoadedUrl());
        } else if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                // Each row view is built through the adapter and cast to TextView, so this holds
                // only for lists whose rows are text views.
                System.out.println("row " + i + ": " + ((TextView) list.getAdapter().getView(i, null, list)).getText());
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
