/*
 * Shared base for the app's Robolectric tests. Before each test it clears the static instance
 * field of three singletons and the remove-ads flag, then gets a settings object bound to the new
 * application. Its helpers start MainAppService with an action built from ACTION and advance the
 * main looper. They also list the overlay windows, send touches, open the panel and read its key
 * labels, and add a launchable package. openPanel relies on the order overlays() returns, with the
 * button at index 0 and the panel at index 1.
 */
package com.zenvono.assistouch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenvono.assistouch.activity.ads.BillingHelper;
import com.zenvono.assistouch.service.MainAppService;
import com.zenvono.assistouch.utils.AppSettings;
import com.zenvono.assistouch.utils.preferences.PreferenceHelper;
import com.zenvono.assistouch.view.OverlayManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Each test starts on a new application, so the app's singletons are dropped first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Each service action is this prefix plus a suffix, so "start_action" becomes
     * "com.zenvono.assistouch.assistive_start_action".
     */
    protected static final String ACTION = "com.zenvono.assistouch.assistive_";
    protected Application app;
    protected AppSettings settings;

    @Before
    public void resetApp() {
        // Each class's static field named "instance" is cleared by reflection; otherwise a
        // singleton would keep the previous test's application and values.
        for (Class<?> type : new Class<?>[]{AppSettings.class, PreferenceHelper.class, OverlayManager.class}) {
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        // Reset here too, so a purchase state a test set does not carry into the next one.
        BillingHelper.setRemoveAdsOwned(false);
        app = RuntimeEnvironment.getApplication();
        // Fetched after the reset, so it belongs to this test's application.
        settings = AppSettings.getInstance(app);
    }

    protected static void idle(long millis) {
        // Runs the tasks posted to the main looper up to millis ahead and moves the fake clock
        // forward; idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected ServiceController<MainAppService> startService(String action) {
        ServiceController<MainAppService> controller = Robolectric.buildService(MainAppService.class,
                new Intent(app, MainAppService.class).setAction(ACTION + action));
        // create, then a start command with flags 0 and start id 1; tests send later commands to
        // the same controller with ids 2 and 3.
        return controller.create().startCommand(0, 1);
    }

    /** The overlay windows: the floating button, then the panel while it is open. */
    protected List<View> overlays() {
        List<View> overlays = new ArrayList<>();
        // The shadow window manager keeps every view added through it; only system-alert windows
        // are kept, which leaves out ordinary activity windows.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_SYSTEM_ALERT) {
                overlays.add(view);
            }
        }
        return overlays;
    }

    protected static void touch(View view, int action, long downTime, long eventTime) {
        // The touch lands at (10, 10) in the view with meta state 0; callers pick the down and
        // event times, which is how tests make taps, double taps and long presses.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, eventTime, action, 10, 10, 0));
    }

    /** Taps the floating button and waits out the double-tap time; returns the panel's keys. */
    protected ViewGroup openPanel() {
        // Event times come from the same uptime clock the looper advances, so the app's tap timers
        // compare against consistent values.
        long now = SystemClock.uptimeMillis();
        touch(overlays().get(0), MotionEvent.ACTION_DOWN, now, now);
        touch(overlays().get(0), MotionEvent.ACTION_UP, now, now + 10);
        idle(1000);
        // The panel window's first child is the menu view; if the panel did not open,
        // overlays().get(1) throws IndexOutOfBoundsException.
        return keys((ViewGroup) ((ViewGroup) overlays().get(1)).getChildAt(0));
    }

    protected static ViewGroup keys(ViewGroup menuView) {
        // The keys sit at child index 1; the panel colour test reads the background colour from
        // child 0.
        return (ViewGroup) menuView.getChildAt(1);
    }

    protected static List<String> labels(ViewGroup keys) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < keys.getChildCount(); i++) {
            // Every key is cast to TextView, so a key of another view type fails here with
            // ClassCastException.
            labels.add(((TextView) keys.getChildAt(i)).getText().toString());
        }
        return labels;
    }

    protected Intent nextStartedService() {
        // Removes and returns the next queued service intent, or null when none is left; tests
        // also call it only to drop an intent they don't check.
        return shadowOf(app).getNextStartedService();
    }

    /** Installs a package whose launcher activity is packageName/.Main. */
    protected void installLauncherApp(String packageName) throws Exception {
        // For "org.example.notes" this gives the component
        // org.example.notes/org.example.notes.Main.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        // MAIN together with LAUNCHER is the pair a launch intent for a package resolves against.
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }
}
