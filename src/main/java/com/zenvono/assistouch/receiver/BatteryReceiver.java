/*
 * Opens the lock screen activity when external power is connected, but only while the lock screen
 * setting is on; other actions do nothing.
 */
package com.zenvono.assistouch.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvono.assistouch.activity.LockScreenActivity;
import com.zenvono.assistouch.utils.AppSettings;

public class BatteryReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppSettings.getInstance(context.getApplicationContext()).isLockScreenEnabled()) {
            if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
                Intent lockScreenIntent = new Intent(context.getApplicationContext(), LockScreenActivity.class);
                // NEW_TASK is needed to start an activity from a receiver context, and
                // EXCLUDE_FROM_RECENTS keeps the lock screen out of the recents list.
                lockScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                context.startActivity(lockScreenIntent);

            } else if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {

            }
        }
    }
}
