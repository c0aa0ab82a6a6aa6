/*
 * Runs as a sticky started service that owns the floating assistive overlay. Callers drive it with
 * action strings: start shows a foreground notification, records the feature as enabled and shows
 * the overlay, while stop reverses those steps and ends the service. The enabled flag in
 * AppSettings is shared state, because onDestroy reads it to schedule a restart one second later,
 * so the service stays down only after an explicit stop. While it runs, turning the screen off
 * during charging with the lock screen setting on opens the lock screen activity.
 */
package com.zenvono.assistouch.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.BatteryManager;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.zenvono.assistouch.R;
import com.zenvono.assistouch.activity.LockScreenActivity;
import com.zenvono.assistouch.activity.SplashActivity;
import com.zenvono.assistouch.utils.AppSettings;
import com.zenvono.assistouch.utils.CrashHandler;
import com.zenvono.assistouch.utils.DisplayUtils;
import com.zenvono.assistouch.view.OverlayManager;

import java.util.Random;

public class MainAppService extends Service {

    private static final String TAG = MainAppService.class.getSimpleName();

    /**
     * Static, so it is fixed once per process and every startForeground call in this service
     * reuses the same notification.
     */
    public static final int foregroundNotificationId = new Random(System.currentTimeMillis()).nextInt()+1000;

    private AppSettings settings;

    private OverlayManager overlayManager;

    public MainAppService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The crash handler is installed before the singletons are built, so a crash during their
        // setup also goes through its restart path.
        CrashHandler.init(this);
        settings = AppSettings.getInstance(this);
        overlayManager = OverlayManager.getInstance(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // ACTION_SCREEN_OFF is only delivered to receivers registered at runtime, so the receiver
        // is registered here and lives as long as the service.
        registerReceiver(screenOffReceiver, intentFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent, which leaves nothing to dispatch.
        if (intent == null || intent.getAction() == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String action = intent.getAction();
        if (DisplayUtils.isEmpty(action)) {
            return START_STICKY;
        }
        // The notify action is handled the same way as start; an unknown action matches no branch
        // and the service still stays sticky.
        if (action.equals("com.zenvono.assistouch.assistive_start_action")) {
            startAssistive();
        } else if (action.equals("com.zenvono.assistouch.assistive_stop_action")) {
            stopAssistive();
        } else if (action.equals("com.zenvono.assistouch.assistive_notify_action")) {
            startAssistive();
        } else if (action.equals("com.zenvono.assistouch.assistive_refreshicon_action")) {
             overlayManager.refreshIcon();
        } else if (action.equals("com.zenvono.assistouch.assistive_reloadpanel_action")) {
            overlayManager.reloadPanel();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Schedule a restart of the service while the assistive feature is still enabled
        if (settings.isAssistiveEnabled()) {
            AlarmManager alarm = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);

            Intent intent = new Intent("com.zenvono.assistouch.assistive_start_action");
            PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so setting the
            // alarm again replaces the earlier one instead of adding another; RTC_WAKEUP fires
            // even while the device sleeps.
            alarm.set(
                    AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + 1000,
                    pendingIntent);
        }
        super.onDestroy();

        // Pairs with the registration in onCreate.
        unregisterReceiver(screenOffReceiver);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        overlayManager.onConfigurationChanged(newConfig);
    }

    /**
     * Setting the flag here is what makes later destroys schedule a restart.
     */
    public void startAssistive() {
        showForegroundNotification(getString(R.string.str_notification_foreground_content));
        settings.setAssistiveEnabled(true);
        overlayManager.show();
    }

    /**
     * The flag is cleared before stopSelf, so the onDestroy that follows does not schedule a
     * restart.
     */
    public void stopAssistive() {
        settings.setAssistiveEnabled(false);
        overlayManager.hide();
        stopForeground(true);
        stopSelf();
    }

    private void showForegroundNotification(String contentText) {
        Intent notificationIntent = new Intent(getApplicationContext(), SplashActivity.class);
        // CLEAR_TASK together with NEW_TASK opens the splash screen in a fresh task and drops any
        // activities left in the app's task.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

        Notification notification = new NotificationCompat.Builder(this)
                .setContentTitle(getString(R.string.str_notification_foreground_title))
                .setContentText(contentText)
                .setSmallIcon(R.drawable.ic_small_notification)
                .setLargeIcon(Bitmap.createScaledBitmap(bm, (int) getResources().getDimension(R.dimen.size_notification),
                        (int) getResources().getDimension(R.dimen.size_notification), true))
                .setContentIntent(contentIntent)
                .setPriority(Notification.PRIORITY_MIN)
                .setOngoing(true)
                .build();
        // FLAG_NO_CLEAR keeps the notification from being removed by clear-all.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        startForeground(foregroundNotificationId, notification);
    }

    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The setting is read again on each screen-off, so toggling the lock screen takes
            // effect without registering again.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)
                    && AppSettings.getInstance(getApplicationContext()).isLockScreenEnabled()
                    && isCharging(context.getApplicationContext())) {
                Intent lockScreenIntent = new Intent(context.getApplicationContext(), LockScreenActivity.class);
                lockScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                context.startActivity(lockScreenIntent);
            }
        }
    };

    private boolean isCharging(Context context){
        // Registering a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent
        // without subscribing to updates. A USB or AC plug counts as charging even when the status
        // is not CHARGING, for example when the battery is full. Missing extras default to -1,
        // which matches none of the constants.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;

        int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
        boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;

        return usbCharge || acCharge || isCharging;
    }
}
