/*
 * Tests MainAppService and its floating overlay. Covered are the foreground notification, start
 * and stop, the restart alarm after destroy, the refresh and reload actions, and the panel's
 * labels and colour. Also covered are what each panel key does, dragging with clamping on a
 * configuration change, ActionItem rules, start at boot and the crash handler. The service is
 * driven through a ServiceController with action intents built from ACTION. Results are read from
 * the Robolectric shadows of the window manager, alarm manager, application and accessibility
 * service.
 */
package com.zenvono.assistouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zenvono.assistouch.activity.SplashActivity;
import com.zenvono.assistouch.model.ActionItem;
import com.zenvono.assistouch.receiver.MyDeviceAdminReceiver;
import com.zenvono.assistouch.service.MainAppService;
import com.zenvono.assistouch.service.MyAccessibilityService;
import com.zenvono.assistouch.utils.AppSettings;
import com.zenvono.assistouch.utils.CrashHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

public class FloatingButtonTest extends AppTestBase {

    private AlarmManager alarms() {
        // The shadow of this manager records scheduled alarms, which the restart checks read.
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    @Test
    public void startAndStopActions() {
        ServiceController<MainAppService> controller = startService("start_action");
        // Starting must put the service in the foreground; the notification's title and text come
        // from string resources.
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.str_notification_foreground_title),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.str_notification_foreground_content),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // contentIntent is a PendingIntent; its shadow keeps the wrapped intent, which must open
        // SplashActivity.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(1, overlays().size());
        openPanel();
        assertEquals(2, overlays().size());

        // Stop removes both windows even while the panel is open, and the service stops itself.
        controller.withIntent(new Intent(ACTION + "stop_action")).startCommand(0, 2);
        assertEquals(0, overlays().size());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        // After a stop, destroy leaves no alarm; the next test destroys while still enabled and
        // expects a restart alarm.
        assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
    }

    @Test
    public void destroyedWhileEnabledSchedulesARestart() {
        startService("start_action").destroy();
        // The alarm's PendingIntent must wrap an intent that resolves to MainAppService;
        // resolveService returning null would fail here with a NullPointerException.
        Intent restart = shadowOf(shadowOf(alarms()).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(MainAppService.class.getName(),
                app.getPackageManager().resolveService(restart, 0).serviceInfo.name);
    }

    @Test
    public void notifyRefreshIconAndReloadPanelReachTheOverlay() {
        ServiceController<MainAppService> controller = startService("notify_action");
        assertEquals(1, overlays().size());
        // Settings are changed directly, then the refresh goes to the running service with start
        // id 2.
        settings.setFloatIconIndex(2);
        settings.setFloatIconSize(70);
        controller.withIntent(new Intent(ACTION + "refreshicon_action")).startCommand(0, 2);
        ImageView button = (ImageView) overlays().get(0);
        assertEquals(AppSettings.FLOAT_ICONS[2], shadowOf(button.getDrawable()).getCreatedFromResId());
        // 70 dp times the display density, within 1 px for rounding.
        assertEquals(70 * app.getResources().getDisplayMetrics().density, button.getLayoutParams().width, 1);

        // Slot 1 shows as key index 0, and slot 6 in a later test is key index 5, so slots count
        // from 1 and key positions from 0.
        settings.setMainMenuItem(1, ActionItem.TYPE_LOCK_SCREEN, null);
        controller.withIntent(new Intent(ACTION + "reloadpanel_action")).startCommand(0, 3);
        assertEquals(app.getString(R.string.str_action_lock_screen), labels(openPanel()).get(0));
    }

    @Test
    public void panelShowsTheMenusOnTheMenuColour() {
        // Set before the service starts, so the panel is built with it; 0xFF00FF00 is opaque
        // green.
        settings.setMenuColor(0xFF00FF00);
        startService("start_action");
        ViewGroup keys = openPanel();
        // With no menu items set, the panel shows these six keys in this order.
        assertEquals(Arrays.asList("Back", "Notifications", "Quick settings", "Power", "Lock screen", "Settings"), labels(keys));
        ViewGroup menuView = (ViewGroup) keys.getParent();
        assertEquals(0xFF00FF00, ((ColorDrawable) menuView.getChildAt(0).getBackground()).getColor());

        keys.getChildAt(5).performClick();
        // After the sixth key is clicked, its label reads empty, the first five keep theirs and
        // the panel stays open.
        assertEquals(Arrays.asList("Back", "Notifications", "Quick settings", "Power", "Lock screen", ""), labels(keys));
        assertEquals(2, overlays().size());

        ((ViewGroup) menuView.getParent()).performClick();
        idle(1000);
        assertEquals(1, overlays().size());
    }

    @Test
    public void eachActionDoesItsWork() throws Exception {
        installLauncherApp("org.example.notes");
        // Slot 6 opens the package just installed; it appears as key index 5.
        settings.setMainMenuItem(6, ActionItem.TYPE_APP, "org.example.notes");
        startService("start_action");
        // Drops one queued service intent, so each intent read in the loop is the one a key sent.
        nextStartedService();
        // Index 0 is padding, so globalActions[key + 1] pairs key 0 with back and key 3 with the
        // power dialog.
        int[] globalActions = {0, android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_BACK,
                android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS,
                android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS,
                android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_POWER_DIALOG};
        for (int key = 0; key < 4; key++) {
            openPanel().getChildAt(key).performClick();
            idle(1000);
            Intent intent = nextStartedService();
            assertEquals(MyAccessibilityService.class.getName(), intent.getComponent().getClassName());
            // The key's intent is given to a new accessibility service instance, and its shadow
            // must record that one global action and nothing else.
            MyAccessibilityService service = Robolectric.buildService(MyAccessibilityService.class, intent)
                    .create().startCommand(0, 1).get();
            assertEquals(Arrays.asList(globalActions[key + 1]), shadowOf(service).getGlobalActionsPerformed());
        }

        openPanel().getChildAt(4).performClick();
        idle(1000);
        // Without an active admin, the lock key asks to add one; after the admin is made active,
        // the same key locks the device.
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(app).getNextStartedActivity().getAction());
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(devicePolicyManager).setActiveAdmin(new ComponentName(app, MyDeviceAdminReceiver.class));
        openPanel().getChildAt(4).performClick();
        idle(1000);
        assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isDeviceLocked());

        openPanel().getChildAt(5).performClick();
        // Key 5 launches the installed package's activity.
        assertEquals("org.example.notes", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void buttonIsDraggedAndKeptOnTheScreen() {
        ServiceController<MainAppService> controller = startService("start_action");
        View button = overlays().get(0);
        touch(button, MotionEvent.ACTION_DOWN, 0, 0);
        // The down was at (10, 10) and the move goes to (5000, 5000), so x = 5000 - 10 = 4990. The
        // grab offset is kept and nothing is clamped while moving.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 5000, 5000, 0));
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) button.getLayoutParams();
        assertEquals(4990, params.x);
        // A configuration change pulls the button back on screen: x becomes widthPixels - width
        // and y becomes heightPixels - height.
        controller.get().onConfigurationChanged(app.getResources().getConfiguration());
        assertEquals(app.getResources().getDisplayMetrics().widthPixels - params.width, params.x);
        assertEquals(app.getResources().getDisplayMetrics().heightPixels - params.height, params.y);
    }

    @Test
    public void actionItemRules() {
        ActionItem back = ActionItem.create(app, ActionItem.TYPE_BACK, null);
        assertTrue(ActionItem.isSame(null, null) && ActionItem.isSame(back, ActionItem.create(app, 1, null)));
        assertFalse(ActionItem.isSame(back, null) || ActionItem.isSame(null, back));
        // Items of type 7 differ when their package strings differ.
        assertFalse(ActionItem.isSame(ActionItem.create(app, 7, "a.b"), ActionItem.create(app, 7, "a.c")));
        // An unknown type such as 99 becomes an empty item.
        assertEquals(ActionItem.TYPE_EMPTY, ActionItem.create(app, 99, "x").getType());
        // an app that is gone keeps its package name as the label
        assertEquals("a.b", ActionItem.create(app, ActionItem.TYPE_APP, "a.b").getLabel());
    }

    @Test
    public void bootStartsTheService() {
        // The feature is stored as off first, to show that boot turns it back on.
        settings.setAssistiveEnabled(false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // idle(0) lets the receiver for the broadcast run before the checks.
        idle(0);
        assertTrue(settings.isAssistiveEnabled());
        assertEquals(ACTION + "start_action", nextStartedService().getAction());
    }

    @Test
    public void serviceInstallsTheCrashHandler() {
        // The handler singleton and the default handler are both cleared, so the check proves the
        // service start installed a new one.
        ReflectionHelpers.setStaticField(CrashHandler.class, "instance", null);
        Thread.setDefaultUncaughtExceptionHandler(null);
        startService("start_action");
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
    }
}
