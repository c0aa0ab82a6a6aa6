/*
 * Builds the choices in two parts: first the fixed action types from TYPE_BACK up to but not
 * including TYPE_APP, then one TYPE_APP item for each launcher activity. items and the adapter's
 * labels are filled in the same order, so a clicked position indexes items directly. The result
 * carries the item's type, and its data: null for the fixed types, a package name for apps.
 */
package com.zenvono.assistouch.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenvono.assistouch.R;
import com.zenvono.assistouch.model.ActionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the action types and the launchable apps. A pick finishes with the extras "type" and
 * "data". The settings-menu type is offered only when the extra "main_fragment" is true.
 */
public class PickUpActionActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Runs parallel to the adapter's labels: entry i here is row i in the list.
     */
    private final List<ActionItem> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_up_action);
        boolean mainFragment = getIntent().getBooleanExtra("main_fragment", false);
        // Offers types 1 to 6; TYPE_EMPTY is never offered. TYPE_SETTINGS_MENU is skipped when
        // main_fragment is false or absent.
        for (int type = ActionItem.TYPE_BACK; type < ActionItem.TYPE_APP; type++) {
            if (type != ActionItem.TYPE_SETTINGS_MENU || mainFragment) {
                items.add(ActionItem.create(this, type, null));
            }
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // An app with several launcher activities gets one row per activity, each row with the
        // same package name.
        for (ResolveInfo info : getPackageManager().queryIntentActivities(launcher, 0)) {
            items.add(ActionItem.create(this, ActionItem.TYPE_APP, info.activityInfo.packageName));
        }
        List<String> labels = new ArrayList<>();
        for (ActionItem item : items) {
            labels.add(item.getLabel());
        }
        ListView listView = findViewById(R.id.list_actions);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActionItem item = items.get(position);
        // getData is null for the fixed types, so the caller receives a null "data" extra for
        // them.
        setResult(RESULT_OK, new Intent().putExtra("type", item.getType()).putExtra("data", item.getData()));
        finish();
    }
}
