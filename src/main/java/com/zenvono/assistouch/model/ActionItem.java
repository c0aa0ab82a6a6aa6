/*
 * Callers pass only a type and data to create, which works out the label and icon: from fixed
 * tables for the built-in types, from the package manager for apps. An out-of-range type becomes
 * an empty item. isSame compares items by type and data only, ignoring label and icon.
 */
package com.zenvono.assistouch.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zenvono.assistouch.R;

/**
 * One key of the floating menu: a type, the data it needs (a package name for an app) and the
 * label and icon it shows. Type 0 is an empty slot.
 */
public class ActionItem {
    /**
     * These type numbers are stored in preferences and index LABELS, ICONS and OverlayManager's
     * action table, so each value has to stay as it is.
     */
    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_BACK = 1;
    public static final int TYPE_NOTIFICATION = 2;
    public static final int TYPE_QUICK_SETTING = 3;
    public static final int TYPE_POWER = 4;
    public static final int TYPE_LOCK_SCREEN = 5;
    public static final int TYPE_SETTINGS_MENU = 6;
    public static final int TYPE_APP = 7;

    // Indexed by type; the app type takes its label from the package.
    private static final int[] LABELS = {0, R.string.str_action_back, R.string.str_action_notification,
            R.string.str_action_quick_setting, R.string.str_action_power, R.string.str_action_lock_screen,
            R.string.str_action_settings_menu};
    /**
     * ICONS has an entry for every type from 0 to 7, including the new-slot icon for an empty slot
     * and a generic icon for apps. LABELS only covers types 0 to 6.
     */
    private static final int[] ICONS = {R.drawable.ic_action_new_black, R.drawable.ic_action_back,
            R.drawable.ic_action_notification, R.drawable.ic_action_quick_setting, R.drawable.ic_action_power,
            R.drawable.ic_action_lock, R.drawable.ic_action_settings_menu, R.drawable.ic_action_app};

    private final String label;
    private final int icon;
    private final int type;
    private final String data;

    public ActionItem(Context context, String label, int icon, int type, String data) {
        this.label = label;
        this.icon = icon;
        this.type = type;
        this.data = data;
    }

    public static ActionItem create(Context context, int type, String data) {
        // App items try to take the installed app's display label. getApplicationInfo throws
        // NameNotFoundException for a package that is not installed, and that exception is caught
        // below.
        if (type == TYPE_APP) {
            String label = data;
            PackageManager packageManager = context.getPackageManager();
            try {
                label = packageManager.getApplicationLabel(packageManager.getApplicationInfo(data, 0)).toString();
            } catch (PackageManager.NameNotFoundException e) {
                // an app that is gone keeps its package name as the label
            }
            return new ActionItem(context, label, ICONS[type], type, data);
        }
        // Any other type, for example 9 or -1, becomes an empty item with an empty label and null
        // data. This way an unknown stored value never indexes past LABELS.
        if (type <= TYPE_EMPTY || type > TYPE_SETTINGS_MENU) {
            return new ActionItem(context, "", ICONS[TYPE_EMPTY], TYPE_EMPTY, null);
        }
        // Types 1 to 6 get their fixed string resource; data is kept as given.
        return new ActionItem(context, context.getString(LABELS[type]), ICONS[type], type, data);
    }

    public static boolean isSame(ActionItem first, ActionItem second) {
        if (first == null || second == null) {
            // Two nulls count as the same; a single null does not.
            return first == second;
        }
        // TextUtils.equals treats two null strings as equal, so two fixed items of one type match.
        // Two app items for the same package match whatever their labels are.
        return first.type == second.type && TextUtils.equals(first.data, second.data);
    }

    public String getLabel() {
        return label;
    }

    public int getIcon() {
        return icon;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
