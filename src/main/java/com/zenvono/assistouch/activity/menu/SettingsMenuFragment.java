/*
 * Edits the settings floating menu's slots with the same workflow as the main menu. Slots come
 * from AppSettings' settings entries into the actions list, and MenuView is switched to menu type
 * 2. A key tap opens PickUpActionActivity with the slot index as request code, and the result
 * replaces that slot. Add and remove move the stored count between 0 and 6. saveActions walks the
 * number of stored entries, not the stored count, and writes back only slots that differ.
 */
package com.zenvono.assistouch.activity.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenvono.assistouch.R;
import com.zenvono.assistouch.activity.PickUpActionActivity;
import com.zenvono.assistouch.model.ActionItem;
import com.zenvono.assistouch.utils.AppSettings;
import com.zenvono.assistouch.view.MenuView;
import com.zenvono.assistouch.view.MenuView.MenuItemListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SettingsMenuFragment extends Fragment implements OnClickListener {
    private static final String TAG = SettingsMenuFragment.class.getSimpleName();
    private List<ActionItem> actions;
    private MenuView menuView;
    private AppSettings storage;
    /**
     * The application context, taken in onAttach and used for resources, intents, storage and new
     * items.
     */
    private Context context;
    private Activity activity;
    /**
     * Set to true when a pick returns RESULT_OK.
     */
    private boolean resultReceived;

    private MenuItemListener keyClickListener = new MenuItemListener() {
        @Override
        public void onKeyClick(View v, int position, ActionItem actionItem) {

            Intent intent = new Intent(context, PickUpActionActivity.class);
            // The picker gets false here, where the main-menu fragment passes true.
            intent.putExtra("main_fragment", false);
            startActivityForResult(intent, position);
        }

        @Override
        public void onKeyRemove(int position, ActionItem actionItem) {
            ActionItem action = new ActionItem(context, "", R.drawable.ic_action_new_black, ActionItem.TYPE_EMPTY, null);
            // position indexes actions directly, so it is zero-based.
            actions.set(position, action);
            menuView.setKeySettingsList(actions);
            saveActions();
        }
    };
    private Button addButton;
    private Button subButton;
    private TextView countText;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Locks portrait while this fragment's view is built.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must run first, because the count read below and loadActions both need storage and a
        // fresh list.
        initStorage();
        View rootView = inflater.inflate(R.layout.fragment_float_menu_setting, container, false);
        addButton = rootView.findViewById(R.id.btn_add);
        subButton = rootView.findViewById(R.id.btn_sub);
        countText = rootView.findViewById(R.id.txt_count_item);
        updateCountLabel(storage.getSettingsMenuItemCount());
        addButton.setOnClickListener(this);
        subButton.setOnClickListener(this);
        menuView = rootView.findViewById(R.id.setting_touch_devices_view);
        menuView.getChildAt(0).setBackgroundResource(R.drawable.transparent);
        // Switches the shared MenuView to type 2 and refreshes it before the listener and items
        // are attached.
        menuView.setMenuType(2);
        menuView.refresh();
        menuView.setOnKeyClickListener(keyClickListener);
        loadActions();

        return rootView;
    }

    private void initStorage() {
        storage = AppSettings.getInstance(context);
        actions = new ArrayList<>();
    }

    public void reset() {
        // Emptied first because loadActions appends to the list.
        actions.clear();
        storage.resetSettingsMenu();
        // A reset restores six slots, the maximum that addItem allows.
        storage.setSettingsMenuItemCount(6);
        updateCountLabel(6);
        loadActions();
    }

    private void updateCountLabel(int newValue) {
        // 0 and 1 take the singular string, and larger counts the plural.
        if (newValue <= 1) {
            countText.setText(newValue + " " + context.getResources().getString(R.string.str_item));
        } else {
            countText.setText(newValue + " " + context.getResources().getString(R.string.str_items));
        }
        // Both buttons are re-enabled first so an earlier limit does not stick; then 6 disables
        // add and 0 disables remove.
        subButton.setAlpha(1);
        addButton.setAlpha(1);
        addButton.setEnabled(true);
        subButton.setEnabled(true);
        if (newValue == 6) {
            addButton.setAlpha(0.2f);
            addButton.setEnabled(false);
        } else if (newValue == 0) {
            subButton.setAlpha(0.2f);
            subButton.setEnabled(false);
        }
    }

    private void loadActions() {
        Map<Integer, ActionItem> actionItemMap = storage.getSettingsMenuItems();
        // Walks keys 1..size. A missing key becomes a placeholder, and a stored item is rebuilt
        // through ActionItem.create from its type and data.
        for (int i = 1; i <= actionItemMap.size(); i++) {
            ActionItem item = actionItemMap.get(i);
            if (item == null) {
                item = new ActionItem(context, "", R.drawable.ic_action_new_black, ActionItem.TYPE_EMPTY, null);
            } else {
                item = ActionItem.create(context, item.getType(), item.getData());
            }
            actions.add(item);
        }
        menuView.setKeySettingsList(actions);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            this.resultReceived = true;
            // A missing type extra counts as empty, so the slot is blanked rather than left as it
            // was.
            int type = data.getIntExtra("type", ActionItem.TYPE_EMPTY);
            String info = data.getStringExtra("data");
            ActionItem item;
            if (type != ActionItem.TYPE_EMPTY) {
                item = ActionItem.create(context, type, info);
            } else {
                item = new ActionItem(context, "", R.drawable.ic_action_new_black, ActionItem.TYPE_EMPTY, null);
            }
            // requestCode is the zero-based slot index passed in onKeyClick.
            actions.set(requestCode, item);
            menuView.setKeySettingsList(actions);
            saveActions();
        }
    }

    private void saveActions() {
        Map<Integer, ActionItem> actionItemMap = storage.getSettingsMenuItems();
        // The bound is the number of stored entries, not the stored count; key i pairs with
        // actions[i - 1], so the list must be at least that long.
        for (int i = 1; i <= actionItemMap.size(); i++) {
            ActionItem oldItem = actionItemMap.get(i);
            ActionItem newItem = actions.get(i - 1);
            if (!ActionItem.isSame(oldItem, newItem)) {
                // item changed, update it
                storage.setSettingsMenuItem(i, newItem.getType(), newItem.getData());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sub:
                removeItem();
                break;
            case R.id.btn_add:
                addItem();
                break;
            default:
                break;
        }
    }

    private void addItem() {
        int currentCount = storage.getSettingsMenuItemCount();
        if (currentCount < 6) {
            updateCountLabel(currentCount + 1);
            storage.setSettingsMenuItemCount(currentCount + 1);
            ActionItem action = new ActionItem(context, "", R.drawable.ic_action_new_black, ActionItem.TYPE_EMPTY, null);
            // Slots that removeItem blanked past the old count go first, so the new slot lands at
            // index currentCount.
            actions.subList(currentCount, actions.size()).clear();
            // Example: with count 3 the list is cut to three entries and the blank lands at index
            // 3, which is storage key 4.
            actions.add(action);
            menuView.setKeySettingsList(actions);
            saveActions();
        }
    }

    private void removeItem() {
        int currentCount = storage.getSettingsMenuItemCount();
        if (currentCount >= 1) {
            updateCountLabel(currentCount - 1);
            storage.setSettingsMenuItemCount(currentCount - 1);
            ActionItem action = new ActionItem(context, "", R.drawable.ic_action_new_black, ActionItem.TYPE_EMPTY, null);
            // The list keeps its length: the last counted slot is blanked in place (count 4 blanks
            // index 3), and addItem trims it later.
            actions.set(currentCount - 1, action);
            menuView.setKeySettingsList(actions);
            saveActions();
        }
    }
}
