/*
 * Turns action strings sent to this accessibility service into global system actions: back, the
 * power dialog, the notification shade and quick settings. Each action checks the platform version
 * first and shows a short toast instead when the device is too old. The event, interrupt and
 * connection callbacks do nothing, so the service acts only on start commands.
 */
package com.zenvono.assistouch.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toast;

public class MyAccessibilityService extends AccessibilityService {

    public static final String TAG = MyAccessibilityService.class.getSimpleName();

    /**
     * Holds the service itself as the Context for the toasts; it is set in onCreate, which runs
     * before any onStartCommand.
     */
    private AccessibilityService service;

    @Override
    public void onCreate() {
        super.onCreate();
        service = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent from a sticky restart carries no action to run.
        if (intent == null || intent.getAction() == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        if (intent.getAction().equals("com.zenvono.assistouch_ACTION_BACK")) {
            // The back and notifications actions need API 16, quick settings API 17 and the power
            // dialog API 21; older versions show a toast instead.
            if (Build.VERSION.SDK_INT < 16) {
                Toast.makeText(service, "Just support android 4.1 or above", Toast.LENGTH_SHORT).show();
            } else {
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
            }
        }
        // These are separate ifs, not else-ifs; since an intent has one action, at most one of
        // them matches.
        if (intent.getAction().equals("com.zenvono.assistouch_ACTION_POWER")) {
            if (Build.VERSION.SDK_INT < 21) {
                Toast.makeText(service, "Just support android 5.0 or above", Toast.LENGTH_SHORT).show();
            } else {
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG);
            }
        }
        if (intent.getAction().equals("com.zenvono.assistouch_ACTION_NOTIFICATION")) {
            if (Build.VERSION.SDK_INT < 16) {
                Toast.makeText(service, "Just support android 4.1 or above", Toast.LENGTH_SHORT).show();
            } else {
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
            }
        }
        if (intent.getAction().equals("com.zenvono.assistouch_ACTION_QUICK_SETTING")) {
            if (Build.VERSION.SDK_INT < 17) {
                Toast.makeText(service, "Just support android 4.2 or above", Toast.LENGTH_SHORT).show();
            } else {
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS);
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, passing a null
        // intent.
        return START_STICKY;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

    }

    @Override
    public void onInterrupt() {

    }

    @Override
    protected void onServiceConnected() {
    }

    @Override
    public boolean onUnbind(Intent intent) {

        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
