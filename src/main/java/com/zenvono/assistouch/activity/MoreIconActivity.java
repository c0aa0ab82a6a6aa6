/*
 * Builds one square 64 dp ImageView for each entry of AppSettings.FLOAT_ICONS, in array order.
 * Tapping an icon stores its array index, sends MainAppService the refresh-icon action and closes
 * the screen.
 */
package com.zenvono.assistouch.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenvono.assistouch.R;
import com.zenvono.assistouch.service.MainAppService;
import com.zenvono.assistouch.utils.AppSettings;
import com.zenvono.assistouch.utils.DisplayUtils;

/**
 * Offers the floating button's icons. A pick is stored and the floating button shows it.
 */
public class MoreIconActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_icon);
        LinearLayout iconsLayout = findViewById(R.id.layout_icons);
        // 64 dp is scaled by the screen density. For example, density 2.0 gives 128 px for both
        // the width and the height of each icon.
        int size = DisplayUtils.dpToPx(64, this);
        for (int i = 0; i < AppSettings.FLOAT_ICONS.length; i++) {
            // Copied to a final local so the anonymous listener can capture it. The stored value
            // is the array index, which OverlayManager.refreshIcon uses to look the drawable up
            // again in FLOAT_ICONS.
            final int index = i;
            ImageView icon = new ImageView(this);
            icon.setImageResource(AppSettings.FLOAT_ICONS[i]);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppSettings.getInstance(getApplicationContext()).setFloatIconIndex(index);
                    startService(new Intent(MoreIconActivity.this, MainAppService.class)
                            .setAction("com.zenvono.assistouch.assistive_refreshicon_action"));
                    finish();
                }
            });
            iconsLayout.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
    }
}
