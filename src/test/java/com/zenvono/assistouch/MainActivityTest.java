/*
 * Tests the rows and dialogs of MainActivity. Launching turns the feature on and starts the
 * service, and the enable row and switch toggle it. Also covered are the smart charging row, the
 * auto-start tip for two manufacturers and the colour wheel dialog. The rest are the remove-ads
 * dialog and purchase state, the link rows, uninstall with a typed confirmation, and the rate
 * dialog on back. Each test builds a fresh activity with launch() and reads effects from the app's
 * queued intents, toasts, dialogs, settings and PreferenceHelper.
 */
package com.zenvono.assistouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvono.assistouch.activity.MainActivity;
import com.zenvono.assistouch.activity.ads.BillingHelper;
import com.zenvono.assistouch.activity.color.ColorWheelView;
import com.zenvono.assistouch.receiver.MyDeviceAdminReceiver;
import com.zenvono.assistouch.utils.preferences.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {
    /**
     * The rate, share and update rows must all lead to this store page.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.zenvono.assistouch";

    private MainActivity launch() {
        // setup() runs create, start and resume; each launch queues a service start intent.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static boolean shown(Activity activity, int id) {
        // Only VISIBLE counts, so INVISIBLE and GONE both give false.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private Intent clickAndGetStarted(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns the activity intent the click queued and removes it from the queue, or null when
        // none was started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void launchStartsTheServiceAndStoresTheFeatureOn() {
        // Stored as off first, to show that launching turns it on again.
        settings.setAssistiveEnabled(false);
        MainActivity activity = launch();
        assertEquals(ACTION + "start_action", nextStartedService().getAction());
        assertTrue(settings.isAssistiveEnabled());
        assertTrue(((CompoundButton) activity.findViewById(R.id.sw_enable)).isChecked());
        // not a Xiaomi or an Oppo: no setup row
        assertFalse(shown(activity, R.id.rl_initial_setup));
        assertFalse(shown(activity, R.id.divider_initial));
    }

    @Test
    public void enableRowStopsAndStartsTheService() {
        MainActivity activity = launch();
        // Drops the start intent from launch, so the next intent read is the one the toggle sends.
        nextStartedService();
        View menuCard = activity.findViewById(R.id.card_menu);
        View iconCard = activity.findViewById(R.id.card_icon);

        // The feature is on after launch, so this first press turns it off; the row and the switch
        // both toggle it.
        activity.findViewById(R.id.rl_enable).performClick();
        assertEquals(ACTION + "stop_action", nextStartedService().getAction());
        assertEquals(app.getString(R.string.str_disabled), ShadowToast.getTextOfLatestToast());
        // While off, the menu and icon cards and the size row are all disabled.
        assertFalse(menuCard.isEnabled() || iconCard.isEnabled());
        assertFalse(activity.findViewById(R.id.rl_floating_icon_size).isEnabled());
        assertFalse(settings.isAssistiveEnabled());

        activity.findViewById(R.id.sw_enable).performClick();
        assertEquals(ACTION + "start_action", nextStartedService().getAction());
        assertEquals(app.getString(R.string.str_enabled), ShadowToast.getTextOfLatestToast());
        assertTrue(menuCard.isEnabled() && activity.findViewById(R.id.rl_floating_menu_color).isEnabled());
        assertTrue(settings.isAssistiveEnabled());
    }

    @Test
    public void smartChargingRowIsOfferedWhileOff() {
        MainActivity activity = launch();
        // Offered only while smart charging is off; once it is stored as on, a fresh launch hides
        // the row and its divider.
        assertTrue(shown(activity, R.id.rl_enable_smart_charging) && shown(activity, R.id.divider_smart_charging));
        activity.findViewById(R.id.rl_enable_smart_charging).performClick();
        assertTrue(settings.isSmartChargingEnabled());
        assertTrue(((CompoundButton) activity.findViewById(R.id.switch_enable_smart_charging)).isChecked());
        activity.findViewById(R.id.switch_enable_smart_charging).performClick();
        assertFalse(settings.isSmartChargingEnabled());

        settings.setSmartChargingEnabled(true);
        activity = launch();
        assertFalse(shown(activity, R.id.rl_enable_smart_charging) || shown(activity, R.id.divider_smart_charging));
    }

    @Test
    public void autoStartTipOnXiaomiAndOppo() throws Exception {
        // Launching on this manufacturer opens its security package, which is installed as
        // launchable first so that the intent resolves.
        ShadowBuild.setManufacturer("Xiaomi");
        installLauncherApp("com.miui.securitycenter");
        MainActivity activity = launch();
        assertEquals("com.miui.securitycenter", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        // Launch also shows the tip dialog with the text for this manufacturer.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.str_tip_autostart_2_xiaomi),
                ((TextView) dialog.findViewById(R.id.auto_tip_2)).getText().toString());
        ((CheckBox) dialog.findViewById(R.id.dont_show_again)).setChecked(true);
        // Checking "don't show again" and then cancelling does not hide the tip; only the know
        // button saves that choice.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(settings.isAutoStartTipHidden());
        assertTrue(shown(activity, R.id.rl_initial_setup));

        // The setup row offers no "don't show again".
        activity.findViewById(R.id.rl_initial_setup).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Opened from the setup row, the dialog hides the checkbox, and the know button leaves the
        // tip shown.
        assertFalse(dialog.findViewById(R.id.dont_show_again).getVisibility() == View.VISIBLE);
        dialog.findViewById(R.id.btn_know).performClick();
        assertFalse(settings.isAutoStartTipHidden());

        // Switched to the second manufacturer, with its own package, tip text and dialog.
        ShadowBuild.setManufacturer("OPPO");
        installLauncherApp("com.oppo.safe");
        launch();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.str_tip_autostart_1_oppo),
                ((TextView) dialog.findViewById(R.id.auto_tip_1)).getText().toString());
        ((CheckBox) dialog.findViewById(R.id.dont_show_again)).setChecked(true);
        dialog.findViewById(R.id.btn_know).performClick();
        // The checkbox together with the know button stores the tip as hidden.
        assertTrue(settings.isAutoStartTipHidden());
    }

    @Test
    public void menuColourComesFromTheWheel() {
        MainActivity activity = launch();
        int before = settings.getMenuColor();
        activity.findViewById(R.id.rl_floating_menu_color).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Runs the tasks the dialog posted before the wheel is found and its size read.
        idle(100);
        ColorWheelView wheel = findWheel(dialog.getWindow().getDecorView());
        // a touch right of the centre, half way out: hue 180, half saturation
        float x = wheel.getWidth() / 2f + wheel.getWidth() / 6f, y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        int picked = wheel.getColor();
        assertNotEquals(before, picked);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        // Cancel keeps the colour stored before the dialog opened.
        assertEquals(before, settings.getMenuColor());

        activity.findViewById(R.id.rl_floating_menu_color).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        idle(100);
        wheel = findWheel(dialog.getWindow().getDecorView());
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // OK stores the picked colour and shows it on the row's swatch.
        assertEquals(picked, settings.getMenuColor());
        assertEquals(picked, ((ColorDrawable) activity.findViewById(R.id.img_current_color).getBackground()).getColor());
    }

    private static ColorWheelView findWheel(View view) {
        // Depth-first search through the view tree, returning the first wheel found or null when
        // there is none.
        if (view instanceof ColorWheelView) {
            return (ColorWheelView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ColorWheelView wheel = findWheel(((ViewGroup) view).getChildAt(i));
                if (wheel != null) {
                    return wheel;
                }
            }
        }
        return null;
    }

    @Test
    public void removeAdsAsksTheStoreWhichAnswersUnpaid() {
        MainActivity activity = launch();
        // Shown while remove-ads is not owned.
        assertTrue(shown(activity, R.id.rl_remove_ads) && shown(activity, R.id.divider_vip));
        activity.findViewById(R.id.rl_remove_ads).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_rate).performClick();
        assertFalse(dialog.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        // The rate button closes the dialog with no toast and stores ads_removed as false; the
        // default of true in the read proves a stored value.
        assertFalse(PreferenceHelper.getInstance(app).getBoolean("ads_removed", true));

        // Once owned, a new launch hides the row and stores ads_removed as true. The row still
        // opens its dialog by click, and its button thanks the user.
        BillingHelper.setRemoveAdsOwned(true);
        activity = launch();
        assertFalse(shown(activity, R.id.rl_remove_ads) || shown(activity, R.id.divider_vip));
        assertTrue(PreferenceHelper.getInstance(app).getBoolean("ads_removed", false));
        activity.findViewById(R.id.rl_remove_ads).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_rate).performClick();
        assertEquals(app.getString(R.string.str_thank_you), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linkRowsStartTheirIntents() {
        MainActivity activity = launch();
        assertEquals(STORE_PAGE, clickAndGetStarted(activity, R.id.rl_rate).getDataString());
        Intent share = clickAndGetStarted(activity, R.id.rl_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Share wraps a chooser around an intent whose text is the store page.
        assertEquals(STORE_PAGE, share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(STORE_PAGE, clickAndGetStarted(activity, R.id.rl_update_version).getDataString());
        // The privacy policy row opens its own page.
        assertEquals("https://app-policy.example/assistive-touch-privacy-policy/",
                clickAndGetStarted(activity, R.id.rl_priacy_policy).getDataString());
    }

    @Test
    public void uninstallDeactivatesTheAdminAndDeletesThePackage() {
        ComponentName admin = new ComponentName(app, MyDeviceAdminReceiver.class);
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(devicePolicyManager).setActiveAdmin(admin);
        MainActivity activity = launch();
        activity.findViewById(R.id.rl_uninstall).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText word = dialog.findViewById(R.id.edt_uninstall);
        View ok = dialog.findViewById(R.id.btn_uninstall_ok);
        // OK is enabled only when the typed word is exactly "touch", so "Touch" keeps it disabled.
        assertFalse(ok.isEnabled());
        word.setText("Touch");
        assertFalse(ok.isEnabled());
        word.setText("touch");
        assertTrue(ok.isEnabled());
        ok.performClick();
        // OK deactivates the device admin, then asks to delete this package.
        assertFalse(devicePolicyManager.isAdminActive(admin));
        Intent delete = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.zenvono.assistouch", delete.getDataString());

        // With uninstall_confirm stored as false, the dialog has no text field and OK works at
        // once.
        PreferenceHelper.getInstance(app).putBoolean("uninstall_confirm", false);
        activity.findViewById(R.id.rl_uninstall).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertNull(dialog.findViewById(R.id.edt_uninstall));
        dialog.findViewById(R.id.btn_uninstall_ok).performClick();
        assertEquals(Intent.ACTION_DELETE, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void backShowsTheRateDialog() {
        MainActivity activity = launch();
        activity.onBackPressed();
        // Back does not finish at once; it shows the rate dialog, and quit finishes.
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_quit).performClick();
        assertTrue(activity.isFinishing());

        activity = launch();
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_rate).performClick();
        assertEquals(STORE_PAGE, shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(PreferenceHelper.getInstance(app).getBoolean("rated", false));
        // The rate button opens the store page, stores rated as true and finishes.
        assertTrue(activity.isFinishing());
    }
}
