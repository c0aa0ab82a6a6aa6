/*
 * Each change of the seek bar stores the new size through AppSettings and sends MainAppService the
 * refresh-icon action, so the floating button follows the bar while it is dragged. The bar's
 * progress is the size in dp minus MIN_SIZE.
 */
package com.zenvono.assistouch.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.SeekBar;

import com.zenvono.assistouch.R;
import com.zenvono.assistouch.service.MainAppService;
import com.zenvono.assistouch.utils.AppSettings;

/**
 * Sets the floating button's size, from MIN_SIZE dp up to MIN_SIZE plus the bar's maximum.
 */
public class FloatIconSettingActivity extends Activity implements SeekBar.OnSeekBarChangeListener {
    private static final int MIN_SIZE = 40;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_float_icon_setting);
        SeekBar seekBar = findViewById(R.id.seek_icon_size);
        // Set before the listener, so that opening the screen stores nothing.
        seekBar.setProgress(AppSettings.getInstance(this).getFloatIconSize() - MIN_SIZE);
        // The listener is attached after setProgress because onProgressChanged also runs for
        // changes made in code, not only for the user's.
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 maps to MIN_SIZE. For example, progress 16 stores 56 dp, which is the default
        // size in AppSettings.
        AppSettings.getInstance(this).setFloatIconSize(MIN_SIZE + progress);
        // The refresh-icon action is sent on every step of the bar, not only when the drag ends.
        startService(new Intent(this, MainAppService.class)
                .setAction("com.zenvono.assistouch.assistive_refreshicon_action"));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
