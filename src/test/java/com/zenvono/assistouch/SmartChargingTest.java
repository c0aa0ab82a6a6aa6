/*
 * Checks when smart charging opens LockScreenActivity and what that screen shows. The lock screen
 * opens on power connect, or on screen off while charging, and in each case only with the setting
 * on. Battery state is faked through sticky battery broadcasts, and each check pops the next
 * started activity.
 */
package com.zenvono.assistouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import com.zenvono.assistouch.activity.LockScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SmartChargingTest extends AppTestBase {

    /**
     * Pops the next started activity either way and returns it only if it is the lock screen.
     */
    private Intent nextStartedLockScreen() {
        Intent started = shadowOf(app).getNextStartedActivity();
        return started != null && LockScreenActivity.class.getName().equals(started.getComponent().getClassName()) ? started : null;
    }

    private void battery(int status, int plugged, int level) {
        // The broadcast is sticky, so code that reads the battery afterwards still sees it. Scale
        // 100 makes the level a percentage as given.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // Lets queued work run so receivers have acted before the assertions.
        idle(0);
    }

    @Test
    public void powerConnectedShowsTheLockScreenOnlyWhileOn() {
        // With the setting off, connecting power starts nothing. With it on, disconnecting starts
        // nothing either.
        broadcast(Intent.ACTION_POWER_CONNECTED);
        assertNull(nextStartedLockScreen());
        settings.setSmartChargingEnabled(true);
        broadcast(Intent.ACTION_POWER_DISCONNECTED);
        assertNull(nextStartedLockScreen());
        broadcast(Intent.ACTION_POWER_CONNECTED);
        assertTrue(nextStartedLockScreen() != null);
    }

    @Test
    public void screenOffWhileChargingShowsTheLockScreen() {
        settings.setSmartChargingEnabled(true);
        startService("start_action");
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 50);
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertNull(nextStartedLockScreen());
        battery(BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC, 100);
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertTrue(nextStartedLockScreen() != null);
        // Charging status alone is enough: plugged is 0 here, yet the lock screen still opens.
        battery(BatteryManager.BATTERY_STATUS_CHARGING, 0, 50);
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertTrue(nextStartedLockScreen() != null);

        settings.setSmartChargingEnabled(false);
        // Once the setting is off, screen off starts nothing, even though the last battery state
        // is charging.
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertNull(nextStartedLockScreen());
    }

    @Test
    public void lockScreenShowsTheBatteryAndCloses() {
        battery(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB, 42);
        LockScreenActivity screen = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        // Level 42 of scale 100 shows as 42%.
        assertEquals("42%", ((TextView) screen.findViewById(R.id.txt_battery_level)).getText().toString());
        assertEquals("Charging", ((TextView) screen.findViewById(R.id.txt_charging_status)).getText().toString());
        screen.findViewById(R.id.btn_close).performClick();
        assertTrue(screen.isFinishing());
    }
}
