/*
 * Holds one item list per menu and rebuilds the three-column grid from the selected list each time
 * refresh runs. The setters for the lists call refresh themselves, but setMenuType does not, so
 * callers follow it with refresh. The number of keys is the smaller of the stored count from
 * AppSettings and the list's size. Each key passes its click or long click, with its 0-based
 * position and its item, to the one MenuItemListener; OverlayManager sets itself as that listener
 * for the floating panel.
 */
package com.zenvono.assistouch.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvono.assistouch.model.ActionItem;
import com.zenvono.assistouch.utils.AppSettings;
import com.zenvono.assistouch.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The floating panel's keys. Child 0 is the background, sized to the grid above it, which shows a key for each of
 * the first N items of the current menu, where N is that menu's stored item count. Menu type 1 is
 * the main menu, 2 the settings menu.
 */
public class MenuView extends RelativeLayout {

    public interface MenuItemListener {
        /**
         * position is the 0-based grid index, unlike the 1-based slots in AppSettings.
         */
        void onKeyClick(View v, int position, ActionItem actionItem);

        void onKeyRemove(int position, ActionItem actionItem);
    }

    private final GridLayout keysLayout;
    private List<ActionItem> keyMainList = new ArrayList<>();
    private List<ActionItem> keySettingsList = new ArrayList<>();
    /**
     * Only the value 2 selects the settings list; any other value shows the main list.
     */
    private int menuType = 1;
    private MenuItemListener listener;

    public MenuView(Context context) {
        this(context, null);
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        keysLayout = new GridLayout(context);
        // The background's alignment rules refer to this id, so it has to be set before those
        // rules are added.
        keysLayout.setId(generateViewId());
        keysLayout.setColumnCount(3);
        int padding = DisplayUtils.dpToPx(8, context);
        keysLayout.setPadding(padding, padding, padding, padding);
        // The 0 by 0 size is overridden by aligning to all four edges of the grid, so the
        // background covers exactly the grid's bounds, padding included.
        LayoutParams backgroundParams = new LayoutParams(0, 0);
        for (int rule : new int[]{ALIGN_LEFT, ALIGN_TOP, ALIGN_RIGHT, ALIGN_BOTTOM}) {
            backgroundParams.addRule(rule, keysLayout.getId());
        }
        // Added first, so it is child 0 and draws beneath the grid. OverlayManager colors it
        // through getChildAt(0).
        addView(new View(context), backgroundParams);
        addView(keysLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMenuType(int menuType) {
        this.menuType = menuType;
    }

    /**
     * The list is kept by reference. Setting either list redraws the grid, even when the other
     * menu is the one shown.
     */
    public void setKeyMainList(List<ActionItem> items) {
        keyMainList = items;
        refresh();
    }

    public void setKeySettingsList(List<ActionItem> items) {
        keySettingsList = items;
        refresh();
    }

    public void setOnKeyClickListener(MenuItemListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        AppSettings settings = AppSettings.getInstance(getContext());
        List<ActionItem> items = menuType == 2 ? keySettingsList : keyMainList;
        int count = menuType == 2 ? settings.getSettingsMenuItemCount() : settings.getMainMenuItemCount();
        keysLayout.removeAllViews();
        // For example, a count of 4 with 6 items shows the first four keys, and a count of 6 with
        // 4 items shows four.
        for (int position = 0; position < Math.min(count, items.size()); position++) {
            keysLayout.addView(createKey(position, items.get(position)));
        }
    }

    private View createKey(final int position, final ActionItem item) {
        TextView key = new TextView(getContext());
        // Empty items give an empty label with the new-slot icon.
        key.setText(item.getLabel());
        key.setCompoundDrawablesWithIntrinsicBounds(0, item.getIcon(), 0, 0);
        key.setGravity(Gravity.CENTER);
        key.setTextColor(Color.WHITE);
        key.setTextSize(12);
        // The fixed width of 88 dp keeps the three columns the same width whatever the label
        // length.
        key.setWidth(DisplayUtils.dpToPx(88, getContext()));
        int padding = DisplayUtils.dpToPx(4, getContext());
        key.setPadding(padding, padding, padding, padding);
        key.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is read when the key is clicked, so setOnKeyClickListener has to run
                // before the grid can be tapped.
                listener.onKeyClick(v, position, item);
            }
        });
        key.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onKeyRemove(position, item);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        return key;
    }
}
