/*
 * Drives the floating-menu editor end to end under Robolectric. Each test opens the editor from
 * the main screen, edits keys by tapping, long-pressing or using the add, remove and reset
 * buttons, then checks the shown labels and what settings stored. A pick goes through a real
 * PickUpActionActivity, and its result is handed back to the editor by hand. Stored slots are
 * numbered from 1, so key 0 on screen is slot 1. Every test calls openEditor first, since view,
 * slots and pick read the editor field it sets.
 */
package com.zenvono.assistouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvono.assistouch.activity.FloatMenuSettingActivity;
import com.zenvono.assistouch.activity.MainActivity;
import com.zenvono.assistouch.activity.PickUpActionActivity;
import com.zenvono.assistouch.model.ActionItem;
import com.zenvono.assistouch.service.MainAppService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MenuEditorTest extends AppTestBase {
    /**
     * Main-menu labels in key order after a reset; the settings menu's defaults differ only in an
     * empty sixth key.
     */
    private static final List<String> MAIN_DEFAULTS =
            Arrays.asList("Back", "Notifications", "Quick settings", "Power", "Lock screen", "Settings");
    private ActivityController<FloatMenuSettingActivity> editor;

    /**
     * Opens the editor the way a user does: it taps the floating-menu row on MainActivity and
     * builds FloatMenuSettingActivity from the intent that tap started. It returns the key
     * container of the main-menu view.
     */
    private ViewGroup openEditor() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_floating_menu_layout).performClick();
        editor = Robolectric.buildActivity(FloatMenuSettingActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        return keys(editor.get().findViewById(R.id.setting_touch_main_view));
    }

    private View view(int id) {
        return editor.get().findViewById(id);
    }

    /** The shown fragment's list of slots. */
    private List<?> slots() {
        // Reads the fragment's private field named actions by reflection, so renaming that field
        // breaks these tests.
        return ReflectionHelpers.getField(editor.get().getFragmentManager().findFragmentById(R.id.menu_container), "actions");
    }

    /** Taps a key and picks the entry with that label; returns all the picker's labels. */
    private List<String> pick(ViewGroup keys, int key, String label) {
        keys.getChildAt(key).performClick();
        Intent request = shadowOf(editor.get()).getNextStartedActivityForResult().intent;
        PickUpActionActivity picker = Robolectric.buildActivity(PickUpActionActivity.class, request).setup().get();
        ListView list = picker.findViewById(R.id.list_actions);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            labels.add((String) list.getItemAtPosition(i));
        }
        list.performItemClick(null, labels.indexOf(label), 0);
        // Robolectric doesn't deliver a finished activity's result by itself. The picker's result
        // code and data are passed to the editor under the same request intent, which reaches its
        // onActivityResult.
        shadowOf(editor.get()).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return labels;
    }

    @Test
    public void editorShowsTheStoredMainMenu() {
        // Slot 2 is the second key, so only the second label differs from the defaults.
        settings.setMainMenuItem(2, ActionItem.TYPE_LOCK_SCREEN, null);
        ViewGroup keys = openEditor();
        assertEquals(Arrays.asList("Back", "Lock screen", "Quick settings", "Power", "Lock screen", "Settings"), labels(keys));
        assertEquals("6 items", ((TextView) view(R.id.txt_count_item)).getText().toString());
    }

    @Test
    public void pickedActionIsStoredAndReachesThePanel() {
        ServiceController<MainAppService> service = startService("start_action");
        ViewGroup keys = openEditor();
        nextStartedService();
        // The main menu's picker offers Settings, which the settings menu's picker leaves out. Key
        // 0 maps to stored slot 1.
        assertTrue(pick(keys, 0, "Power").contains("Settings"));
        assertEquals(ActionItem.TYPE_POWER, settings.getMainMenuItems().get(1).getType());
        assertEquals("Power", labels(keys).get(0));

        // Pausing the editor asks the service to reload its panel. That intent is fed to the
        // service as start id 2, and the panel then shows the new first key.
        editor.pause();
        Intent reload = shadowOf(editor.get()).getNextStartedService();
        assertEquals(ACTION + "reloadpanel_action", reload.getAction());
        service.withIntent(reload).startCommand(0, 2);
        assertEquals("Power", labels(openPanel()).get(0));
    }

    @Test
    public void longPressEmptiesASlot() {
        ViewGroup keys = openEditor();
        // A long press on key 2 clears stored slot 3 and leaves that key blank.
        keys.getChildAt(2).performLongClick();
        assertNull(settings.getMainMenuItems().get(3));
        assertEquals("", labels(keys).get(2));
    }

    @Test
    public void plusAndMinusKeepTheCountWithinZeroToSix() {
        ViewGroup keys = openEditor();
        View add = view(R.id.btn_add), sub = view(R.id.btn_sub);
        TextView count = (TextView) view(R.id.txt_count_item);
        // With the default six keys the count is at its maximum, so add starts disabled.
        assertFalse(add.isEnabled());
        sub.performClick();
        assertEquals("5 items", count.getText().toString());
        assertEquals(5, settings.getMainMenuItemCount());
        assertEquals(5, keys.getChildCount());
        assertTrue(add.isEnabled());
        // Four more removals take the count from 5 to 1, where the label turns singular.
        for (int i = 0; i < 4; i++) {
            sub.performClick();
        }
        assertEquals("1 item", count.getText().toString());
        sub.performClick();
        assertEquals(0, settings.getMainMenuItemCount());
        assertEquals(0, keys.getChildCount());
        assertFalse(sub.isEnabled());
        // At zero, remove is disabled and dimmed to alpha 0.2.
        assertEquals(0.2f, sub.getAlpha(), 0.01);

        // Adding from zero gives one empty key, stored as slot 1 with no action and matched by one
        // entry in the fragment's list.
        add.performClick();
        assertEquals("1 item", count.getText().toString());
        assertEquals(Arrays.asList(""), labels(keys));
        assertEquals(1, settings.getMainMenuItems().size());
        assertNull(settings.getMainMenuItems().get(1));
        assertEquals(1, slots().size());
    }

    @Test
    public void resetRestoresTheDefaults() {
        ViewGroup keys = openEditor();
        keys.getChildAt(0).performLongClick();
        view(R.id.btn_sub).performClick();
        view(R.id.btn_reset).performClick();
        assertEquals(6, settings.getMainMenuItemCount());
        assertEquals(MAIN_DEFAULTS, labels(keys));
        assertEquals(ActionItem.TYPE_BACK, settings.getMainMenuItems().get(1).getType());
    }

    @Test
    public void settingsMenuIsEditedTheSameWay() {
        openEditor();
        // The switch to the settings menu goes through the fragment manager, whose commits run
        // later on the main thread. So idle(0) comes before the settings view is looked up.
        view(R.id.btn_settings_menu).performClick();
        idle(0);
        ViewGroup keys = keys((ViewGroup) view(R.id.setting_touch_devices_view));
        assertEquals(Arrays.asList("Back", "Notifications", "Quick settings", "Power", "Lock screen", ""), labels(keys));
        // The sixth key is empty by default; picking Power for it fills stored slot 6.
        assertFalse(pick(keys, 5, "Power").contains("Settings"));
        assertEquals(ActionItem.TYPE_POWER, settings.getSettingsMenuItems().get(6).getType());
        assertEquals("Power", labels(keys).get(5));

        view(R.id.btn_sub).performClick();
        assertEquals(5, settings.getSettingsMenuItemCount());
        assertEquals(5, keys.getChildCount());
        view(R.id.btn_add).performClick();
        assertEquals(6, slots().size());
        keys.getChildAt(0).performLongClick();
        // Reset undoes both the cleared first key and the remove-then-add, and it keeps the empty
        // sixth slot.
        view(R.id.btn_reset).performClick();
        assertEquals(6, settings.getSettingsMenuItemCount());
        assertEquals(ActionItem.TYPE_BACK, settings.getSettingsMenuItems().get(1).getType());
        assertNull(settings.getSettingsMenuItems().get(6));
    }
}
