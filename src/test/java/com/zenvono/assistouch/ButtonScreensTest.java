/*
 * Tests the three button settings screens opened from rows of the main screen: the icon picker,
 * the size bar and the gesture actions. openFromRow builds a fresh MainActivity, clicks a row,
 * checks which activity was started and builds it from that same intent. Screens that change the
 * button queue a refresh action. refreshed() hands that action to a service started earlier and
 * returns the redrawn button. The gesture test picks actions through results returned from
 * PickUpActionActivity, then taps the live button to see each action run.
 */
package com.zenvono.assistouch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenvono.assistouch.activity.FloatIconSettingActivity;
import com.zenvono.assistouch.activity.GestureSettingActivity;
import com.zenvono.assistouch.activity.MainActivity;
import com.zenvono.assistouch.activity.MoreIconActivity;
import com.zenvono.assistouch.activity.PickUpActionActivity;
import com.zenvono.assistouch.model.ActionItem;
import com.zenvono.assistouch.service.MainAppService;
import com.zenvono.assistouch.service.MyAccessibilityService;
import com.zenvono.assistouch.utils.AppSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class ButtonScreensTest extends AppTestBase {

    /** Opens the screen that the main screen's row starts. */
    private <T extends Activity> T openFromRow(int row, Class<T> screen) {
        // Each launch of the main screen queues a start intent for the service, which is why
        // callers drop one service intent after opening a screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(row).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Fails early when the row opens some other screen than the one expected.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands the refresh the screen sent to the running service; returns the floating button. */
    private ImageView refreshed(ServiceController<MainAppService> service) {
        Intent refresh = nextStartedService();
        assertEquals(ACTION + "refreshicon_action", refresh.getAction());
        // Start id 2 goes to the same controller, so the service instance that made the overlay is
        // the one that redraws it.
        service.withIntent(refresh).startCommand(0, 2);
        return (ImageView) overlays().get(0);
    }

    @Test
    public void pickedIconIsStoredAndShown() {
        ServiceController<MainAppService> service = startService("start_action");
        MoreIconActivity screen = openFromRow(R.id.rl_floating_more_icon, MoreIconActivity.class);
        // Drops the start intent the main screen queued, so the next intent read is the icon
        // screen's refresh.
        nextStartedService();
        ((LinearLayout) screen.findViewById(R.id.layout_icons)).getChildAt(3).performClick();
        // Clicking the icon at index 3 stores index 3, and the button then shows the drawable from
        // FLOAT_ICONS[3].
        assertEquals(3, settings.getFloatIconIndex());
        assertEquals(AppSettings.FLOAT_ICONS[3], shadowOf(refreshed(service).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void sizeBarSetsTheButtonSize() {
        ServiceController<MainAppService> service = startService("start_action");
        FloatIconSettingActivity screen = openFromRow(R.id.rl_floating_icon_size, FloatIconSettingActivity.class);
        nextStartedService();
        SeekBar bar = screen.findViewById(R.id.seek_icon_size);
        // Progress is the size minus 40, so the default of 56 shows as 16, and progress 30 below
        // stores 30 + 40 = 70.
        assertEquals(56 - 40, bar.getProgress());
        bar.setProgress(30);
        assertEquals(70, settings.getFloatIconSize());
        // The width is in pixels, dp times density: 70 dp at density 2.0 is 140 px; the delta of 1
        // allows for rounding.
        assertEquals(70 * app.getResources().getDisplayMetrics().density,
                refreshed(service).getLayoutParams().width, 1);
    }

    @Test
    public void gesturesRunTheirChosenActions() {
        GestureSettingActivity screen = openFromRow(R.id.rl_floating_icon_gesture, GestureSettingActivity.class);
        TextView doubleTap = screen.findViewById(R.id.txt_double_tap_action);
        assertEquals("Nothing", doubleTap.getText().toString());
        // Each choice goes through a result from the pick screen, not through a direct setting.
        choose(screen, R.id.rl_double_tap, ActionItem.TYPE_BACK);
        choose(screen, R.id.rl_long_press, ActionItem.TYPE_LOCK_SCREEN);
        assertEquals("Back", doubleTap.getText().toString());
        assertEquals("Lock screen", ((TextView) screen.findViewById(R.id.txt_long_press_action)).getText().toString());
        assertEquals(ActionItem.TYPE_BACK, settings.getDoubleTapAction().getType());

        startService("start_action");
        // Empties the queue, so the next service intent read is the one the double tap sends.
        shadowOf(app).clearStartedServices();
        View button = overlays().get(0);
        long now = SystemClock.uptimeMillis();
        // Two taps 100 ms apart make a double tap; idle(1000) then runs what the app posted for
        // it.
        touch(button, MotionEvent.ACTION_DOWN, now, now);
        touch(button, MotionEvent.ACTION_UP, now, now + 10);
        touch(button, MotionEvent.ACTION_DOWN, now + 100, now + 100);
        touch(button, MotionEvent.ACTION_UP, now + 100, now + 110);
        idle(1000);
        // The back action reaches MyAccessibilityService as an explicit intent with the back
        // action string. The panel does not open, so only the button remains.
        Intent back = nextStartedService();
        assertEquals(MyAccessibilityService.class.getName(), back.getComponent().getClassName());
        assertEquals("com.zenvono.assistouch_ACTION_BACK", back.getAction());
        assertEquals(1, overlays().size());

        now = SystemClock.uptimeMillis();
        // The down is held for 1000 ms of looper time before the up, which makes a long press.
        touch(button, MotionEvent.ACTION_DOWN, now, now);
        idle(1000);
        touch(button, MotionEvent.ACTION_UP, now, now + 1000);
        // With no active device admin, the lock screen action asks to add one.
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(1, overlays().size());
    }

    private void choose(GestureSettingActivity screen, int row, int type) {
        screen.findViewById(row).performClick();
        // The pick screen is started for a result and must carry main_fragment set to false; the
        // default of true makes a missing extra fail.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PickUpActionActivity.class.getName(), request.getComponent().getClassName());
        assertEquals(false, request.getBooleanExtra("main_fragment", true));
        // Returns an OK result whose "type" extra holds the chosen action type, as the pick screen
        // would.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("type", type));
    }
}
