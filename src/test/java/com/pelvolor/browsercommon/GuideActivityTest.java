/*
 * Checks the launcher entry and the analytics relay. The first test resolves the package's launch
 * intent to GuideActivity, reads the splash labels and then advances the paused main looper past
 * the start delay. It expects exactly one start of ENBrowserActivity even after a pause and
 * resume. The second test starts the app, logs one event through AppLogger and reads back the text
 * that the class e recorded.
 */
package com.pelvolor.browsercommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.flurry.android.e;
import com.pelvolor.browser.ENBrowserActivity;
import com.pelvolor.browser.R;
import com.pelvolor.browsercommon.util.AppLogger;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void launcherShowsSplashThenStartsBrowser() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());

        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class, launch).setup();
        GuideActivity splash = controller.get();
        assertEquals(app.getString(R.string.app_name), ((TextView) splash.findViewById(R.id.guide_name)).getText().toString());
        assertEquals("V1.0", ((TextView) splash.findViewById(R.id.guide_version)).getText().toString());
        // Nothing is started before the delay has run.
        assertNull(shadowOf(app).getNextStartedActivity());

        controller.pause().resume(); // the screen goes off and on within the delay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // past the 2 s / 4 s delay
        assertEquals(ENBrowserActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A second read is null, so the pause and resume did not queue a second start.
        assertNull(shadowOf(app).getNextStartedActivity()); // once
    }

    @Test
    public void analyticsEventsReachAnalyticsHelper() {
        Application app = RuntimeEnvironment.getApplication();
        ((BrowserApp) app).startApp();
        AppLogger.log("Menu", "Open");
        // Category and action arrive joined with no separator: "Menu" and "Open" give "MenuOpen".
        assertEquals("MenuOpen", e.lastEvent);
        // These lifecycle calls are only run to show that they complete without throwing.
        AppLogger.onStart(app);
        AppLogger.onResume(app);
        AppLogger.onPause(app);
        AppLogger.onExit(app);
    }
}
