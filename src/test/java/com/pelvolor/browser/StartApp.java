package com.pelvolor.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.pelvolor.browsercommon.GuideActivity;
import com.pelvolor.browsercommon.TabControl;
import com.pelvolor.browsercommon.TabView;
import com.pelvolor.stub.ApiStubServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The program's start with Robolectric as its host: the manifest's application, the launcher intent to the splash,
 * the splash's hand-over to the browser, then the address or words of -Dstart.url typed into the URL bar.
 * Run: mvn -B -q test -Dtest=StartApp -Dstart.url=example.org
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ENBrowserApp.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApiStubServer server = ApiStubServer.start();
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Robolectric.buildActivity(GuideActivity.class, launch).setup();
            server.pointClient();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Intent next = shadowOf(app).getNextStartedActivity();
            System.out.println("splash handed over to: " + next.getComponent().getClassName());
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity browser = Robolectric.buildActivity(type, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            String typed = System.getProperty("start.url", "");
            if (!typed.isEmpty() && !typed.startsWith("${")) {
                EditText input = browser.findViewById(R.id.urlbar_url);
                long t = SystemClock.uptimeMillis();
                input.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
                input.setText(typed);
                input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                shadowOf(Looper.getMainLooper()).idle();
            }
            TabControl tabs = TabControl.getInstance();
            TabView tab = tabs.getCurrentTab();
            System.out.println("url:   " + tab.getUrl());
            System.out.println("title: " + tab.getTitle());
            System.out.println("tabs:  " + tabs.getChildCount());
        } finally {
            server.stop();
        }
    }
}
