/*
 * On any broadcast it receives, marks the assistive feature as enabled in preferences and sends
 * the main service its start action, which shows the overlay and the foreground notification.
 */
package com.zenvono.assistouch.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvono.assistouch.service.MainAppService;
import com.zenvono.assistouch.utils.preferences.PreferenceHelper;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PreferenceHelper.getInstance(context).putBoolean("enable_assisitive", true);
        context.startService(new Intent(context.getApplicationContext(), MainAppService.class).setAction("com.zenvono.assistouch.assistive_start_action"));
    }
}
