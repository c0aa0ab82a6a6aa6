/*
 * Each row opens PickUpActionActivity for a result, and the request code records which gesture the
 * pick is for. The returned type and data are stored through AppSettings, and both rows are then
 * relabeled from the stored values. main_fragment is passed as false, which leaves the
 * settings-menu type out of the list; OverlayManager.run does nothing for that type.
 */
package com.zenvono.assistouch.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvono.assistouch.R;
import com.zenvono.assistouch.model.ActionItem;
import com.zenvono.assistouch.utils.AppSettings;

/**
 * Chooses the actions that a double tap and a long press on the floating button run.
 */
public class GestureSettingActivity extends Activity implements View.OnClickListener {
    /**
     * The two request codes tell the gestures apart when the picker returns its result.
     */
    private static final int REQUEST_DOUBLE_TAP = 1;
    private static final int REQUEST_LONG_PRESS = 2;
    private AppSettings settings;
    private TextView doubleTapText, longPressText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_setting);
        settings = AppSettings.getInstance(this);
        doubleTapText = findViewById(R.id.txt_double_tap_action);
        longPressText = findViewById(R.id.txt_long_press_action);
        findViewById(R.id.rl_double_tap).setOnClickListener(this);
        findViewById(R.id.rl_long_press).setOnClickListener(this);
        showActions();
    }

    @Override
    public void onClick(View v) {
        // Only the two rows carry this listener, so any id other than rl_double_tap means the
        // long-press row.
        startActivityForResult(new Intent(this, PickUpActionActivity.class).putExtra("main_fragment", false),
                v.getId() == R.id.rl_double_tap ? REQUEST_DOUBLE_TAP : REQUEST_LONG_PRESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A back press in the picker returns RESULT_CANCELED, which leaves both stored actions
        // unchanged.
        if (resultCode == RESULT_OK) {
            // A missing type falls back to TYPE_EMPTY, and AppSettings.getAction later reads that
            // as no action (null).
            int type = data.getIntExtra("type", ActionItem.TYPE_EMPTY);
            String info = data.getStringExtra("data");
            if (requestCode == REQUEST_DOUBLE_TAP) {
                settings.setDoubleTapAction(type, info);
            } else {
                settings.setLongPressAction(type, info);
            }
            // Labels are re-read from AppSettings rather than from the intent, so each row shows
            // what was actually stored.
            showActions();
        }
    }

    private void showActions() {
        doubleTapText.setText(getLabel(settings.getDoubleTapAction()));
        longPressText.setText(getLabel(settings.getLongPressAction()));
    }

    private String getLabel(ActionItem item) {
        // getDoubleTapAction and getLongPressAction return null for an empty slot, which is shown
        // as the "none" string.
        return item == null ? getString(R.string.str_none) : item.getLabel();
    }
}
