/*
 * Wraps the PreferenceHelper singleton with typed getters and setters, each reading one preference
 * key with its own default. Menu slots, the double-tap action and the long-press action share one
 * storage scheme. A key prefix gets "_type" and "_data" appended; setAction writes the pair and
 * getAction turns it back into an ActionItem, reading TYPE_EMPTY as null. Menu reads fall back to
 * per-position default arrays, so a menu that was never edited shows the built-in layout.
 * setCardEnabled is a view helper that dims and disables a whole view tree.
 */
package com.zenvono.assistouch.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenvono.assistouch.R;
import com.zenvono.assistouch.model.ActionItem;
import com.zenvono.assistouch.utils.preferences.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Every stored setting of the app, over PreferenceHelper. Menu items are stored by 1-based
 * position, as a type and its data.
 */
public class AppSettings {
    /**
     * The stored float icon index is an index into this array, from 0 to 3.
     */
    public static final int[] FLOAT_ICONS = {R.drawable.ic_float_1, R.drawable.ic_float_2,
            R.drawable.ic_float_3, R.drawable.ic_float_4};
    /**
     * The default type for each 1-based position, used while that slot's type key has never been
     * written. In the main menu, slot 6 opens the settings menu.
     */
    private static final int[] MAIN_MENU_DEFAULTS = {ActionItem.TYPE_BACK, ActionItem.TYPE_NOTIFICATION,
            ActionItem.TYPE_QUICK_SETTING, ActionItem.TYPE_POWER, ActionItem.TYPE_LOCK_SCREEN,
            ActionItem.TYPE_SETTINGS_MENU};
    /**
     * Slot 6 of the settings menu defaults to empty, so it reads back as null.
     */
    private static final int[] SETTINGS_MENU_DEFAULTS = {ActionItem.TYPE_BACK, ActionItem.TYPE_NOTIFICATION,
            ActionItem.TYPE_QUICK_SETTING, ActionItem.TYPE_POWER, ActionItem.TYPE_LOCK_SCREEN,
            ActionItem.TYPE_EMPTY};
    /**
     * Key prefixes. A menu slot appends its position, as in "main_menu3_type", while the gestures
     * use the bare prefix, as in "double_tap_data".
     */
    private static final String MAIN_MENU = "main_menu";
    private static final String SETTINGS_MENU = "settings_menu";
    private static final String DOUBLE_TAP = "double_tap";
    private static final String LONG_PRESS = "long_press";

    private static AppSettings instance;
    private final Context context;
    private final PreferenceHelper preferences;

    private AppSettings(Context context) {
        // Keeps the application context, so the cached instance never holds on to an activity.
        this.context = context.getApplicationContext();
        preferences = PreferenceHelper.getInstance(context);
    }

    /**
     * synchronized so that threads calling here concurrently on first use all get the same single
     * instance.
     */
    public static synchronized AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings(context);
        }
        return instance;
    }

    public boolean isAssistiveEnabled() {
        // Any change to this key string would return the default false instead of the saved value.
        return preferences.getBoolean("enable_assisitive", false);
    }

    public void setAssistiveEnabled(boolean enabled) {
        preferences.putBoolean("enable_assisitive", enabled);
    }

    public boolean isSmartChargingEnabled() {
        return preferences.getBoolean("enable_smart_charging", false);
    }

    public void setSmartChargingEnabled(boolean enabled) {
        preferences.putBoolean("enable_smart_charging", enabled);
    }

    /**
     * The lock screen is what smart charging shows, so both names read one setting.
     */
    public boolean isLockScreenEnabled() {
        return isSmartChargingEnabled();
    }

    /**
     * Enables or disables the card and every view in it; a disabled card is dimmed.
     */
    public void setCardEnabled(View card, boolean enabled) {
        // Alpha 0.4 marks the disabled state; enabling the card restores full opacity.
        card.setAlpha(enabled ? 1f : 0.4f);
        setViewEnabled(card, enabled);
    }

    /**
     * Recurses through every ViewGroup, so all descendants get the same state, not only the direct
     * children.
     */
    private void setViewEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setViewEnabled(group.getChildAt(i), enabled);
            }
        }
    }

    public boolean isUninstallConfirmEnabled() {
        // Defaults to true, unlike the other flags here, which default to false.
        return preferences.getBoolean("uninstall_confirm", true);
    }

    public int getMenuColor() {
        // The default is an ARGB value: alpha 0xCC (about 80% opaque) over a dark grey.
        return preferences.getInt("menu_color", 0xCC212121);
    }

    public void setMenuColor(int color) {
        preferences.putInt("menu_color", color);
    }

    public boolean isAutoStartTipHidden() {
        return preferences.getBoolean("auto_start_tip_hidden", false);
    }

    public void setAutoStartTipHidden(boolean hidden) {
        preferences.putBoolean("auto_start_tip_hidden", hidden);
    }

    public void setRated(boolean rated) {
        preferences.putBoolean("rated", rated);
    }

    public void setAdsRemoved(boolean removed) {
        preferences.putBoolean("ads_removed", removed);
    }

    public int getFloatIconIndex() {
        return preferences.getInt("float_icon", 0);
    }

    public void setFloatIconIndex(int index) {
        preferences.putInt("float_icon", index);
    }

    /**
     * The floating button's size in dp.
     */
    public int getFloatIconSize() {
        // The default is 56 dp. FloatIconSettingActivity stores its MIN_SIZE of 40 plus the seek
        // bar's progress.
        return preferences.getInt("float_icon_size", 56);
    }

    public void setFloatIconSize(int size) {
        preferences.putInt("float_icon_size", size);
    }

    public int getMainMenuItemCount() {
        // The default of 6 equals the length of both default arrays.
        return preferences.getInt(MAIN_MENU + "_count", 6);
    }

    public void setMainMenuItemCount(int count) {
        preferences.putInt(MAIN_MENU + "_count", count);
    }

    public int getSettingsMenuItemCount() {
        return preferences.getInt(SETTINGS_MENU + "_count", 6);
    }

    public void setSettingsMenuItemCount(int count) {
        preferences.putInt(SETTINGS_MENU + "_count", count);
    }

    /**
     * Keys 1 to the item count; an empty slot is a null value.
     */
    public Map<Integer, ActionItem> getMainMenuItems() {
        return getMenuItems(MAIN_MENU, getMainMenuItemCount(), MAIN_MENU_DEFAULTS);
    }

    public Map<Integer, ActionItem> getSettingsMenuItems() {
        return getMenuItems(SETTINGS_MENU, getSettingsMenuItemCount(), SETTINGS_MENU_DEFAULTS);
    }

    /**
     * Builds a map from position to item for positions 1 to count. Each slot reads its own keys,
     * with defaults[position - 1] as the fallback type. For example, a fresh install with count 6
     * gives back, notification, quick setting, power, lock screen and settings menu.
     */
    private Map<Integer, ActionItem> getMenuItems(String menu, int count, int[] defaults) {
        Map<Integer, ActionItem> items = new HashMap<>();
        for (int position = 1; position <= count; position++) {
            ActionItem item = getAction(menu + position, defaults[position - 1]);
            // Empty slots are put as null, so every position from 1 to count is present as a key.
            // OverlayManager.toList counts on that.
            items.put(position, item);
        }
        return items;
    }

    public void setMainMenuItem(int position, int type, String data) {
        setAction(MAIN_MENU + position, type, data);
    }

    public void setSettingsMenuItem(int position, int type, String data) {
        setAction(SETTINGS_MENU + position, type, data);
    }

    public void resetMainMenu() {
        resetMenu(MAIN_MENU, MAIN_MENU_DEFAULTS);
    }

    public void resetSettingsMenu() {
        resetMenu(SETTINGS_MENU, SETTINGS_MENU_DEFAULTS);
    }

    private void resetMenu(String menu, int[] defaults) {
        // Writes every default position explicitly with null data, which also clears package names
        // left by earlier app picks. The stored item count is left unchanged.
        for (int position = 1; position <= defaults.length; position++) {
            setAction(menu + position, defaults[position - 1], null);
        }
    }

    /**
     * The action for a double tap on the floating button, or null for none.
     */
    public ActionItem getDoubleTapAction() {
        return getAction(DOUBLE_TAP, ActionItem.TYPE_EMPTY);
    }

    public void setDoubleTapAction(int type, String data) {
        setAction(DOUBLE_TAP, type, data);
    }

    public ActionItem getLongPressAction() {
        return getAction(LONG_PRESS, ActionItem.TYPE_EMPTY);
    }

    public void setLongPressAction(int type, String data) {
        setAction(LONG_PRESS, type, data);
    }

    private ActionItem getAction(String key, int defaultType) {
        // A slot that was never written yields defaultType. TYPE_EMPTY returns null without
        // reading the data key.
        int type = preferences.getInt(key + "_type", defaultType);
        if (type == ActionItem.TYPE_EMPTY) {
            return null;
        }
        // data is null for the fixed types and a package name for apps; ActionItem.create resolves
        // the label from it.
        return ActionItem.create(context, type, preferences.getString(key + "_data", null));
    }

    private void setAction(String key, int type, String data) {
        // Both keys are always written. Putting a null string removes the key from
        // SharedPreferences, so the next read returns the default null instead of an older package
        // name.
        preferences.putInt(key + "_type", type);
        preferences.putString(key + "_data", data);
    }
}
