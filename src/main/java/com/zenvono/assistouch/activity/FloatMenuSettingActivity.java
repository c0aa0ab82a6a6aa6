/*
 * Keeps one instance of each menu fragment for the activity's life and swaps them into
 * R.id.menu_container. It records which one is shown so that the reset button acts on that menu.
 * The fragments do the editing and the resetting; this activity only routes clicks. Leaving the
 * screen in any way goes through onPause, which sends MainAppService the reload-panel action.
 */
package com.zenvono.assistouch.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zenvono.assistouch.R;
import com.zenvono.assistouch.activity.menu.MainMenuFragment;
import com.zenvono.assistouch.activity.menu.SettingsMenuFragment;
import com.zenvono.assistouch.service.MainAppService;

/**
 * Menu editor: shows the main or the settings menu fragment, and resets the one shown. On leaving
 * it, the floating panel reloads both menus.
 */
public class FloatMenuSettingActivity extends Activity implements View.OnClickListener {
    private MainMenuFragment mainMenuFragment;
    private SettingsMenuFragment settingsMenuFragment;
    /**
     * Set only by showFragment. onClick compares it by identity to choose which menu to reset.
     */
    private Fragment shownFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_float_menu_setting);
        mainMenuFragment = new MainMenuFragment();
        settingsMenuFragment = new SettingsMenuFragment();
        findViewById(R.id.btn_main_menu).setOnClickListener(this);
        findViewById(R.id.btn_settings_menu).setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);
        // The main menu is shown on entry, so reset acts on it until the settings button is
        // pressed.
        showFragment(mainMenuFragment);
    }

    private void showFragment(Fragment fragment) {
        // replace removes whatever the container held, so the container holds one menu at a time.
        getFragmentManager().beginTransaction().replace(R.id.menu_container, fragment).commit();
        shownFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_main_menu:
                showFragment(mainMenuFragment);
                break;
            case R.id.btn_settings_menu:
                showFragment(settingsMenuFragment);
                break;
            case R.id.btn_reset:
                // Anything but the main fragment counts as the settings menu. That holds because
                // showFragment is only ever given these two fragments.
                if (shownFragment == mainMenuFragment) {
                    mainMenuFragment.reset();
                } else {
                    settingsMenuFragment.reset();
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sent from onPause, not onDestroy, so the panel also reloads when another screen covers
        // this one, not only when this screen closes.
        startService(new Intent(this, MainAppService.class)
                .setAction("com.zenvono.assistouch.assistive_reloadpanel_action"));
    }
}
