/*
 * A single instance built on the application context owns two overlay windows. One is the floating
 * button, whose touches go through a GestureDetector; the other is a full-screen panel wrapping a
 * MenuView. show, hide and removePanel check the showing and panelShowing flags before attaching
 * or detaching a window. Opening the panel hides the button and animates the menu out of it.
 * Closing animates back and removes the panel only once the animation ends. Key and gesture
 * actions go through run, which asks MyAccessibilityService for an action, locks through the
 * device admin, or launches an app.
 */
package com.zenvono.assistouch.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenvono.assistouch.model.ActionItem;
import com.zenvono.assistouch.receiver.MyDeviceAdminReceiver;
import com.zenvono.assistouch.service.MyAccessibilityService;
import com.zenvono.assistouch.utils.AnimationHelper;
import com.zenvono.assistouch.utils.AppSettings;
import com.zenvono.assistouch.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The floating button and its panel, each an overlay window. A tap on the button opens the panel,
 * a drag moves it, and a double tap or a long press runs the action chosen for that gesture.
 */
public class OverlayManager implements MenuView.MenuItemListener {
    // Indexed by type, for the actions that MyAccessibilityService performs.
    private static final String[] ACCESSIBILITY_ACTIONS = {null, "com.zenvono.assistouch_ACTION_BACK",
            "com.zenvono.assistouch_ACTION_NOTIFICATION", "com.zenvono.assistouch_ACTION_QUICK_SETTING",
            "com.zenvono.assistouch_ACTION_POWER"};

    /**
     * Created on first use by getInstance and reused afterwards.
     */
    private static OverlayManager instance;
    private final Context context;
    private final AppSettings settings;
    private final WindowManager windowManager;
    private final ImageView floatButton;
    private final WindowManager.LayoutParams buttonParams;
    private final FrameLayout panel;
    private final WindowManager.LayoutParams panelParams;
    private final MenuView menuView;
    /**
     * Each flag is true while its window is attached to the WindowManager.
     */
    private boolean showing, panelShowing;
    /**
     * The button's position when the current touch went down; a drag adds the finger's total
     * offset to it.
     */
    private int downX, downY;

    private OverlayManager(Context context) {
        // Uses the application context, so the cached instance does not keep an activity alive.
        this.context = context.getApplicationContext();
        settings = AppSettings.getInstance(this.context);
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);

        floatButton = new ImageView(this.context);
        // WRAP_CONTENT is only a starting value. refreshIcon sets the width and height from the
        // stored size before show attaches the button.
        buttonParams = createParams(WindowManager.LayoutParams.WRAP_CONTENT);
        // Starts at the left edge, a third of the way down the screen. For example, a screen 2400
        // px tall gives y = 800.
        buttonParams.y = this.context.getResources().getDisplayMetrics().heightPixels / 3;
        final GestureDetector gestureDetector = new GestureDetector(this.context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                downX = buttonParams.x;
                downY = buttonParams.y;
                // Returning true for the down event makes onTouchEvent claim the touch, so the
                // button receives the rest of the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once the double-tap timeout has passed, so a double tap does not also
                // open the panel.
                openPanel();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // run ignores null, so a gesture with no action set does nothing.
                run(settings.getDoubleTapAction());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                run(settings.getLongPressAction());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Measured from the first down event in raw screen coordinates, because the window
                // moves with the finger. For example, with the button at x 20 and the down at raw
                // x 100, a finger at raw x 160 puts the button at x 80.
                buttonParams.x = downX + (int) (e2.getRawX() - e1.getRawX());
                buttonParams.y = downY + (int) (e2.getRawY() - e1.getRawY());
                windowManager.updateViewLayout(floatButton, buttonParams);
                return true;
            }
        });
        floatButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        panel = new FrameLayout(this.context);
        // MATCH_PARENT makes the panel cover the screen, so a tap anywhere outside the menu
        // reaches the panel's click listener.
        panelParams = createParams(WindowManager.LayoutParams.MATCH_PARENT);
        menuView = new MenuView(this.context);
        panel.addView(menuView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // A tap that no key takes closes the panel.
        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePanel();
            }
        });
        // This manager receives each key's click and long click.
        menuView.setOnKeyClickListener(this);
        // Loads both lists at construction; later edits arrive only through calls to reloadPanel.
        reloadPanel();
    }

    public static synchronized OverlayManager getInstance(Context context) {
        if (instance == null) {
            instance = new OverlayManager(context);
        }
        return instance;
    }

    private static WindowManager.LayoutParams createParams(int size) {
        // FLAG_NOT_FOCUSABLE leaves key input with the app underneath. TOP | LEFT gravity makes x
        // and y offsets from the screen's top-left corner.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        return params;
    }

    public void show() {
        // Repeated calls attach the button only once.
        if (!showing) {
            // Size and icon are set before addView, so the window opens at the stored size.
            refreshIcon();
            windowManager.addView(floatButton, buttonParams);
            showing = true;
        }
    }

    public void hide() {
        // The panel is removed first, which also makes the button visible again before it is
        // detached.
        removePanel();
        if (showing) {
            windowManager.removeView(floatButton);
            showing = false;
        }
    }

    public void refreshIcon() {
        floatButton.setImageResource(AppSettings.FLOAT_ICONS[settings.getFloatIconIndex()]);
        // Square; for example, 56 dp at density 3.0 gives 168 px for both the width and the
        // height.
        buttonParams.width = buttonParams.height = DisplayUtils.dpToPx(settings.getFloatIconSize(), context);
        // A detached button only keeps the new params; show applies them when it attaches the
        // button.
        if (showing) {
            windowManager.updateViewLayout(floatButton, buttonParams);
        }
    }

    public void reloadPanel() {
        // Each setter refreshes the MenuView, so the grid follows the stored menus straight away.
        menuView.setKeyMainList(toList(settings.getMainMenuItems()));
        menuView.setKeySettingsList(toList(settings.getSettingsMenuItems()));
    }

    /**
     * Turns the 1-based map into a 0-based list and replaces null slots with empty items, so
     * MenuView can draw them as new-slot keys. For example, {1: back, 2: null} becomes [back,
     * empty].
     */
    private List<ActionItem> toList(Map<Integer, ActionItem> items) {
        List<ActionItem> list = new ArrayList<>();
        for (int position = 1; position <= items.size(); position++) {
            ActionItem item = items.get(position);
            list.add(item == null ? ActionItem.create(context, ActionItem.TYPE_EMPTY, null) : item);
        }
        return list;
    }

    /**
     * Keeps the button inside the screen after a rotation or a change of display size.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Clamps the corner to the range from 0 to the screen size minus the button size. For
        // example, after rotating to 1080 px wide, x 2000 with a 168 px button becomes 912.
        buttonParams.x = Math.max(0, Math.min(buttonParams.x, metrics.widthPixels - buttonParams.width));
        buttonParams.y = Math.max(0, Math.min(buttonParams.y, metrics.heightPixels - buttonParams.height));
        if (showing) {
            windowManager.updateViewLayout(floatButton, buttonParams);
        }
    }

    private void openPanel() {
        // The panel always opens on the main menu, even if it was last left on the settings menu.
        menuView.setMenuType(1);
        menuView.refresh();
        // Child 0 is MenuView's background. It is colored from the stored menu color each time the
        // panel opens, so a new color applies on the next opening.
        menuView.getChildAt(0).setBackgroundColor(settings.getMenuColor());
        windowManager.addView(panel, panelParams);
        panelShowing = true;
        // The button stays invisible while the panel is shown; removePanel makes it visible again.
        floatButton.setVisibility(View.INVISIBLE);
        // Started after addView, so the menu is attached while it animates.
        AnimationHelper.expandFromView(floatButton, menuView).start();
    }

    private void closePanel() {
        // The panel stays attached until the shrink animation ends, and only then is removed.
        Animator shrink = AnimationHelper.shrinkToView(floatButton, menuView);
        shrink.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removePanel();
            }
        });
        shrink.start();
    }

    private void removePanel() {
        // Both hide and the end of the close animation can reach this method; the flag makes
        // whichever call comes second do nothing.
        if (panelShowing) {
            windowManager.removeView(panel);
            panelShowing = false;
            floatButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onKeyClick(View v, int position, ActionItem actionItem) {
        // The settings-menu key switches the grid in place and keeps the panel open. Every other
        // key runs its action and then closes the panel.
        if (actionItem.getType() == ActionItem.TYPE_SETTINGS_MENU) {
            menuView.setMenuType(2);
            menuView.refresh();
        } else {
            run(actionItem);
            // Empty keys also reach this branch. run does nothing for type 0, so tapping an empty
            // key just closes the panel.
            closePanel();
        }
    }

    @Override
    public void onKeyRemove(int position, ActionItem actionItem) {
        // The floating panel edits nothing; the menu editor does.
    }

    private void run(ActionItem item) {
        if (item == null) {
            return;
        }
        int type = item.getType();
        // Types 1 to 4 index ACCESSIBILITY_ACTIONS, and the service is started with the matching
        // action string.
        if (type >= ActionItem.TYPE_BACK && type <= ActionItem.TYPE_POWER) {
            context.startService(new Intent(context, MyAccessibilityService.class).setAction(ACCESSIBILITY_ACTIONS[type]));
        } else if (type == ActionItem.TYPE_LOCK_SCREEN) {
            lockScreen();
        } else if (type == ActionItem.TYPE_APP) {
            // getLaunchIntentForPackage returns null when the package has no launch intent, for
            // example after it is uninstalled; then nothing starts.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(item.getData());
            if (launch != null) {
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                // application context, not from an activity.
                context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }

    /**
     * Locks through the device admin, or asks for it while the app is none.
     */
    private void lockScreen() {
        ComponentName admin = new ComponentName(context, MyDeviceAdminReceiver.class);
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // lockNow works only while the admin is active. Otherwise the system's activation screen
        // opens and nothing is locked, so the user has to run the action again after granting the
        // admin.
        if (devicePolicyManager.isAdminActive(admin)) {
            devicePolicyManager.lockNow();
        } else {
            context.startActivity(new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
                    .putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
