/*
 * Main settings screen for a floating assistive-touch menu, which runs in MainAppService. On
 * creation it starts the service, marks the feature enabled, wires every settings row to a single
 * click handler, and may offer an auto-start tip on the two manufacturers it checks. Most rows
 * show an interstitial ad first and open their screen or dialog only from that ad's onAdClosed
 * callback. Menu color, feature and smart-charging flags, tip and ad state are all kept in the
 * shared AppSettings instance. The back key opens a rate dialog, and both of its buttons finish
 * the activity.
 */
package com.zenvono.assistouch.activity;

import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.b.a.a.d;
import com.zenvono.assistouch.R;
import com.zenvono.assistouch.activity.ads.AdCallback;
import com.zenvono.assistouch.activity.color.ColorPickerDialog;
import com.zenvono.assistouch.receiver.MyDeviceAdminReceiver;
import com.zenvono.assistouch.service.MainAppService;
import com.zenvono.assistouch.utils.AppSettings;

/**
 * Handles taps on every settings row through the one onClick below. It also fills the ad and
 * billing callbacks that AdBaseActivity supplies, and adManager and billingHelper come from that
 * base class.
 */
public class MainActivity extends AdBaseActivity implements View.OnClickListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Holds the activity itself. Anonymous listeners use it to build intents and reach settings
     * without writing MainActivity.this.
     */
    private Context context;
    /**
     * Clickable setting rows, looked up once in initViews. Their view ids are the keys onClick
     * switches on.
     */
    private RelativeLayout mainLayout, floatingMenuLayout, floatingMenuColorLayout, floatingIconSizeLayout,
            floatingMoreIconLayout, uninstallLayout, shareLayout, rateLayout, removeAdsLayout,
            floatingIconGestureLayout, enableLayout, initialSetupLayout, privacyPolicyLayout,
            updateVersionLayout, smartChargingLayout;
    /**
     * enableSwitch starts or stops the floating menu service. smartChargingSwitch writes the
     * smart-charging flag through its own listener.
     */
    private SwitchCompat enableSwitch, smartChargingSwitch;
    /**
     * Swatch that shows the stored menu color. showColorPickerDialog repaints it whenever a new
     * color is picked.
     */
    private ImageView currentColorImage;
    private AppSettings settings;
    /**
     * The app's own package name, put into the store rating link and into the shared text.
     */
    private String packageName;
    /**
     * Kept between calls so that showAutoStartDialog can skip building a second tip dialog while
     * one is still showing.
     */
    private Dialog initialSetupDialog;

    /**
     * The service start and the enabled flag come before initViews, because initViews reads that
     * flag to set the enable switch's first state. The auto-start tip is offered only while the
     * user has not ticked its hide box.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        settings = AppSettings.getInstance(context);
        setContentView(R.layout.activity_main);
        // Sends the start action on every launch, so the floating menu runs whenever this screen
        // opens, whatever state it was left in.
        startService(new Intent(this, MainAppService.class)
                .setAction("com.zenvono.assistouch.assistive_start_action"));
        settings.setAssistiveEnabled(true);
        packageName = getPackageName();
        initViews();
        //xiaomi, oppo
        if (!settings.isAutoStartTipHidden()) {
            requestAutoStartPermission(true);
        }
        // Any manufacturer other than the two checked has no auto-start screen to open, so the
        // initial-setup row and its divider are removed.
        if (!android.os.Build.MANUFACTURER.equalsIgnoreCase("xiaomi") && !android.os.Build.MANUFACTURER.equalsIgnoreCase("oppo")) {
            findViewById(R.id.divider_initial).setVisibility(View.GONE);
            initialSetupLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Tints the row icons, binds the fields, and sets the first state of both switches before
     * their listeners can act. It then attaches the shared click handler and starts loading a
     * banner ad, a native ad and an interstitial.
     */
    private void initViews() {
        // Each icon background gets the primary color through SRC_ATOP. The icon's shape is kept
        // and its pixels take that color.
        findViewById(R.id.img_floating_menu_layout).getBackground()
                .setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        findViewById(R.id.img_floating_menu_color).getBackground()
                .setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        findViewById(R.id.img_floating_more_icon).getBackground()
                .setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        findViewById(R.id.img_floating_icon_size).getBackground()
                .setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        findViewById(R.id.img_uninstall).getBackground()
                .setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        findViewById(R.id.icon_rate).getBackground()
                .setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        findViewById(R.id.icon_share).getBackground()
                .setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        findViewById(R.id.icon_remove_ads).getBackground()
                .setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        findViewById(R.id.img_floating_icon_gesture).getBackground()
                .setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        findViewById(R.id.img_enable).getBackground()
                .setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        findViewById(R.id.img_update_version).getBackground()
                .setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        findViewById(R.id.img_initial_setup).getBackground()
                .setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        findViewById(R.id.img_priacy_policy).getBackground()
                .setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        findViewById(R.id.img_smart_charging).getBackground()
                .setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

        mainLayout = findViewById(R.id.main_activity_layout);
        floatingMenuLayout = findViewById(R.id.rl_floating_menu_layout);
        floatingMenuColorLayout = findViewById(R.id.rl_floating_menu_color);
        floatingIconSizeLayout = findViewById(R.id.rl_floating_icon_size);
        floatingMoreIconLayout = findViewById(R.id.rl_floating_more_icon);
        uninstallLayout = findViewById(R.id.rl_uninstall);
        shareLayout = findViewById(R.id.rl_share);
        rateLayout = findViewById(R.id.rl_rate);
        removeAdsLayout = findViewById(R.id.rl_remove_ads);
        floatingIconGestureLayout = findViewById(R.id.rl_floating_icon_gesture);
        enableLayout = findViewById(R.id.rl_enable);
        initialSetupLayout = findViewById(R.id.rl_initial_setup);
        privacyPolicyLayout = findViewById(R.id.rl_priacy_policy);
        updateVersionLayout = findViewById(R.id.rl_update_version);
        enableSwitch = findViewById(R.id.sw_enable);
        // The blink animation plays only on the remove-ads icon, to draw the eye to that row.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.blink);
        findViewById(R.id.icon_remove_ads).startAnimation(anim);

        currentColorImage = findViewById(R.id.img_current_color);
        currentColorImage.setBackgroundColor(AppSettings.getInstance(context).getMenuColor());

        smartChargingLayout = findViewById(R.id.rl_enable_smart_charging);
        smartChargingSwitch = findViewById(R.id.switch_enable_smart_charging);
        // The listener is attached before the setChecked calls below. A change from the switch's
        // default state therefore also writes the same value back to settings.
        smartChargingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.getInstance(getApplicationContext()).setSmartChargingEnabled(isChecked);
            }
        });
        // The smart-charging row is shown only while the feature is off. Once it is on, the row
        // and its divider stay hidden from the next time this screen is built, so the user cannot
        // turn it off here.
        if (!AppSettings.getInstance(getApplicationContext()).isSmartChargingEnabled()) {
            smartChargingSwitch.setChecked(AppSettings.getInstance(getApplicationContext()).isSmartChargingEnabled());
            smartChargingLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.divider_smart_charging).setVisibility(View.VISIBLE);
        } else {
            smartChargingSwitch.setChecked(AppSettings.getInstance(getApplicationContext()).isSmartChargingEnabled());
            smartChargingLayout.setVisibility(View.GONE);
            findViewById(R.id.divider_smart_charging).setVisibility(View.GONE);
        }

        smartChargingLayout.setOnClickListener(this);
        floatingMenuLayout.setOnClickListener(this);
        floatingMenuColorLayout.setOnClickListener(this);
        floatingIconSizeLayout.setOnClickListener(this);
        floatingMoreIconLayout.setOnClickListener(this);
        uninstallLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        removeAdsLayout.setOnClickListener(this);
        floatingIconGestureLayout.setOnClickListener(this);
        enableLayout.setOnClickListener(this);
        initialSetupLayout.setOnClickListener(this);
        privacyPolicyLayout.setOnClickListener(this);
        updateVersionLayout.setOnClickListener(this);

        // The first state is set before the listener is attached. This keeps the startup value
        // from sending a start or stop action or showing a toast.
        enableSwitch.setChecked(settings.isAssistiveEnabled());
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // One service handles both states and tells them apart by the intent action.
                // Turning the feature off also shows an interstitial, whose close callback does
                // nothing.
                if (isChecked) {
                    startService(new Intent(context, MainAppService.class)
                            .setAction("com.zenvono.assistouch.assistive_start_action"));
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.str_enabled), Toast.LENGTH_SHORT).show();
                } else {
                    startService(new Intent(context, MainAppService.class)
                            .setAction("com.zenvono.assistouch.assistive_stop_action"));
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.str_disabled), Toast.LENGTH_SHORT).show();
                    adManager.showInterstitialAd(new AdCallback() {
                        @Override
                        public void onAdClosed() {

                        }
                    });
                }
                // Both cards follow the switch state, so the menu and icon settings look enabled
                // only while the floating menu is on. The flag is stored last, after the service
                // has been told.
                settings.setCardEnabled(findViewById(R.id.card_menu), isChecked);
                settings.setCardEnabled(findViewById(R.id.card_icon), isChecked);
                settings.setAssistiveEnabled(isChecked);
            }
        });
        adManager.loadBannerAd(findViewById(R.id.linear_ad_view_fragment_setting));
        adManager.loadNativeAd(findViewById(R.id.native_ad_admob_1));
        adManager.showInterstitialAd(new AdCallback() {
            @Override
            public void onAdClosed() {

            }
        });
    }

    /**
     * Sends each row tap by its view id. Rows for menu layout, color, more icons, icon size,
     * gesture and uninstall act only inside onAdClosed. Remove-ads, rate, share, update, privacy
     * and the two toggles act at once.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_enable:
                // Toggling the switch fires its change listener, so the service action, toast,
                // cards and stored flag are all handled there and not here.
                enableSwitch.setChecked(!enableSwitch.isChecked());
                break;
            case R.id.rl_enable_smart_charging:
                // Stores the inverted value first, then flips the switch. The switch's listener
                // then stores the same value a second time, so settings and the switch always
                // agree.
                AppSettings.getInstance(getApplicationContext()).setSmartChargingEnabled(!smartChargingSwitch.isChecked());
                smartChargingSwitch.setChecked(!smartChargingSwitch.isChecked());
                break;
            case R.id.rl_initial_setup:
                // Passing false hides the "don't show again" box, because the user asked for this
                // tip on purpose.
                requestAutoStartPermission(false);
                break;
            case R.id.rl_floating_menu_layout:
                adManager.showInterstitialAd(new AdCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(context,
                                FloatMenuSettingActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            case R.id.rl_floating_menu_color:
                adManager.showInterstitialAd(new AdCallback() {
                    @Override
                    public void onAdClosed() {
                        showColorPickerDialog();
                    }
                });
                break;
            case R.id.rl_floating_more_icon:
                adManager.showInterstitialAd(new AdCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(context,
                                MoreIconActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            case R.id.rl_floating_icon_size:
                adManager.showInterstitialAd(new AdCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(context,
                                FloatIconSettingActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            case R.id.rl_floating_icon_gesture:
                adManager.showInterstitialAd(new AdCallback() {
                    @Override
                    public void onAdClosed() {
                        Intent intent = new Intent(context,
                                GestureSettingActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            case R.id.rl_remove_ads:
                showVipDialog();
                break;
            case R.id.rl_rate:
                // NEW_TASK lets the store listing open as its own task, apart from this settings
                // screen.
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(rateIntent);
                break;
            case R.id.rl_share:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share Quick Ball");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + packageName);
                // A chooser makes the system show the app picker each time, not a saved default.
                // The shared text is the store link built from packageName.
                startActivity(Intent.createChooser(shareIntent, "Share Quick Ball"));
                break;
            case R.id.rl_uninstall:
                adManager.showInterstitialAd(new AdCallback() {
                    @Override
                    public void onAdClosed() {
                        // A setting picks which dialog is shown. The confirm version makes the
                        // user type a word before uninstall can go ahead, and the plain version
                        // asks only for a tap.
                        if (settings.isUninstallConfirmEnabled()) {
                            showConfirmUninstallDialog();
                        } else {
                            showUninstallDialog();
                        }
                    }
                });
                break;
            case R.id.rl_update_version:
                // The update row uses a fixed package id, not packageName, so it always opens the
                // same listing, even from a build with a different package.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.zenvono.assistouch"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.rl_priacy_policy:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-policy.example/assistive-touch-privacy-policy/"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }
    }

    /**
     * On the two manufacturers checked, opens that vendor's security app and lays the matching
     * three-step tip dialog over it. If that app's launch intent is missing, nothing happens. On
     * any other device the initial-setup row is hidden. dontShowAgain only chooses whether the
     * dialog offers its hide checkbox.
     */
    private void requestAutoStartPermission(boolean dontShowAgain) {
        if (android.os.Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            Intent intent = getPackageManager().getLaunchIntentForPackage("com.miui.securitycenter");
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // The activity is started before the dialog is built. The dialog is a system-alert
                // window, so it stays on top of the security screen that has just opened.
                showAutoStartDialog(context, dontShowAgain, context.getResources().getString(R.string.str_tip_autostart_1_xiaomi),
                        context.getResources().getString(R.string.str_tip_autostart_2_xiaomi), context.getResources().getString(R.string.str_tip_autostart_3_xiaomi));
            }
        } else if (android.os.Build.MANUFACTURER.equalsIgnoreCase("oppo")) {
            Intent intent = getPackageManager().getLaunchIntentForPackage("com.oppo.safe");
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                showAutoStartDialog(context, dontShowAgain, context.getResources().getString(R.string.str_tip_autostart_1_oppo),
                        context.getResources().getString(R.string.str_tip_autostart_2_oppo), context.getResources().getString(R.string.str_tip_autostart_3_oppo));
            }
        } else {
            findViewById(R.id.divider_initial).setVisibility(View.GONE);
            initialSetupLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a full-screen, transparent-backed tip dialog from three HTML strings. If the last
     * dialog is still showing, nothing is done, so a second call from onCreate and a row tap does
     * not stack dialogs.
     */
    public void showAutoStartDialog(final Context context, boolean showDontShowAgain, String tip1, String tip2, String tip3) {
        if (initialSetupDialog == null || !initialSetupDialog.isShowing()) {
            // The dialog uses the application context along with the system-alert type set below.
            // That lets it show above other apps' windows, which on recent platform levels needs
            // the draw-over-apps permission.
            initialSetupDialog = new Dialog(context.getApplicationContext(),
                    android.R.style.Theme_Material_NoActionBar_Fullscreen);
            initialSetupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            initialSetupDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            initialSetupDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            // Outside taps are ignored, so the user must close the tip with one of its two
            // buttons.
            initialSetupDialog.setCanceledOnTouchOutside(false);
            initialSetupDialog.setContentView(R.layout.dialog_initial_setup);
            initialSetupDialog.getWindow().setType(
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

            TextView btnCancel = initialSetupDialog.findViewById(R.id.btn_cancel);
            TextView btnKnow = initialSetupDialog.findViewById(R.id.btn_know);
            TextView autoTip1 = initialSetupDialog.findViewById(R.id.auto_tip_1);
            TextView autoTip2 = initialSetupDialog.findViewById(R.id.auto_tip_2);
            TextView autoTip3 = initialSetupDialog.findViewById(R.id.auto_tip_3);

            // The tips hold HTML markup. API 24 and above need the overload that takes a flag,
            // which is set to legacy mode here, and older levels only have the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                autoTip1.setText(Html.fromHtml(tip1, Html.FROM_HTML_MODE_LEGACY));
                autoTip2.setText(Html.fromHtml(tip2, Html.FROM_HTML_MODE_LEGACY));
                autoTip3.setText(Html.fromHtml(tip3, Html.FROM_HTML_MODE_LEGACY));
            } else {
                autoTip1.setText(Html.fromHtml(tip1));
                autoTip2.setText(Html.fromHtml(tip2));
                autoTip3.setText(Html.fromHtml(tip3));
            }

            final CheckBox dontShowAgainCheckBox = initialSetupDialog.findViewById(R.id.dont_show_again);
            if (showDontShowAgain) {
                dontShowAgainCheckBox.setVisibility(View.VISIBLE);
            } else {
                dontShowAgainCheckBox.setVisibility(View.GONE);
            }

            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    initialSetupDialog.dismiss();
                }
            });

            // The checkbox state is saved only when the box was offered. Closing through Cancel,
            // or opening from the settings row, leaves the stored hide flag as it was.
            btnKnow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (showDontShowAgain) {
                        settings.setAutoStartTipHidden(dontShowAgainCheckBox.isChecked());
                    }
                    initialSetupDialog.dismiss();
                }
            });

            initialSetupDialog.show();
        }
    }

    /**
     * Dialog for the remove-ads row. Its btn_rate button starts the remove-ads purchase through
     * billingHelper, and btn_quit just closes it.
     */
    private void showVipDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_vip);

        TextView quitButton = dialog.findViewById(R.id.btn_quit);
        TextView rateButton = dialog.findViewById(R.id.btn_rate);
        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The dialog is closed before the purchase flow starts. A thank-you toast appears
                // only when purchaseRemoveAds returns false.
                if (!billingHelper.purchaseRemoveAds(MainActivity.this)) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_thank_you), Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Uninstall dialog with a typed confirmation. OK starts disabled and faded to 30 percent
     * alpha, and becomes usable only while the field holds the exact word.
     */
    public void showConfirmUninstallDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_confirm_uninstall);

        TextView cancelButton = dialog.findViewById(R.id.btn_uninstall_cancel);
        TextView okButton = dialog.findViewById(R.id.btn_uninstall_ok);
        EditText editText = dialog.findViewById(R.id.edt_uninstall);
        okButton.setEnabled(false);
        okButton.setAlpha(0.3f);

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Asks for the keyboard as soon as the field gets focus, so the user can type
                    // the confirmation word at once.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole text must match exactly, with case mattering and no trimming. "touch"
                // enables OK, while "Touch" or "touch " disables it again.
                if (s.toString().equals("touch")) {
                    okButton.setEnabled(true);
                    okButton.setAlpha(1f);
                } else {
                    okButton.setEnabled(false);
                    okButton.setAlpha(0.3f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The platform will not uninstall an app that is still an active device
                // administrator. So this receiver's admin rights are removed before the system
                // uninstall screen for this package is opened.
                ComponentName componentName = new ComponentName(getApplicationContext(), MyDeviceAdminReceiver.class);
                DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getApplicationContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
                devicePolicyManager.removeActiveAdmin(componentName);
                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE);
                uninstallIntent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                startActivity(uninstallIntent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same uninstall steps as showConfirmUninstallDialog, but OK is usable at once with no typed
     * word.
     */
    public void showUninstallDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_uninstall);

        TextView cancelButton = dialog.findViewById(R.id.btn_uninstall_cancel);
        TextView okButton = dialog.findViewById(R.id.btn_uninstall_ok);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ComponentName componentName = new ComponentName(getApplicationContext(), MyDeviceAdminReceiver.class);
                DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getApplicationContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
                devicePolicyManager.removeActiveAdmin(componentName);
                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE);
                uninstallIntent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                startActivity(uninstallIntent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shown instead of leaving on back press. Both buttons finish the activity, while an outside
     * tap only closes the dialog and keeps the user here.
     */
    public void showRateDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_rate);
        TextView quitButton = dialog.findViewById(R.id.btn_quit);
        TextView rateButton = dialog.findViewById(R.id.btn_rate);
        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                MainActivity.this.finish();
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The store is opened from the application context with NEW_TASK, because the
                // activity finishes right after. The rated flag is saved before leaving.
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(rateIntent);
                settings.setRated(true);
                dialog.dismiss();
                MainActivity.this.finish();
            }
        });
        dialog.show();
    }

    /**
     * Opens the picker at the stored menu color. A picked color is saved and the swatch is
     * repainted, so both stay in step without a reload.
     */
    public void showColorPickerDialog() {
        int currentColor = AppSettings.getInstance(getApplicationContext()).getMenuColor();
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this, currentColor, new ColorPickerDialog.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                AppSettings.getInstance(context).setMenuColor(color);
                currentColorImage.setBackgroundColor(color);
            }
        });
        colorPickerDialog.show();
    }

    /**
     * The null check covers the case where the base class has not created adManager. The ads
     * resume only after super.onResume has finished.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (adManager != null) {
            adManager.resume();
        }
    }

    /**
     * Ads are paused and destroyed before calling super, the reverse of the resume order, so they
     * stop before the activity leaves the foreground or is torn down.
     */
    @Override
    protected void onPause() {
        if (adManager != null) {
            adManager.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adManager != null) {
            adManager.destroy();
        }
        super.onDestroy();
    }

    /**
     * Replaces the normal back behavior: the rate dialog opens, and only its buttons finish the
     * activity.
     */
    @Override
    public void onBackPressed() {
        showRateDialog();
    }

    @Override
    public void onBillingReady() {

    }

    /**
     * Called when ads are in force. The stored flag is cleared and the remove-ads row and its
     * divider are shown again.
     */
    @Override
    public void onAdsVisible() {
        settings.setAdsRemoved(false);
        removeAdsLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.divider_vip).setVisibility(View.VISIBLE);
    }

    /**
     * Called when ads are removed. The flag is saved and the remove-ads row and its divider are
     * hidden, so the purchase is not offered again.
     */
    @Override
    public void onAdsHidden() {
        settings.setAdsRemoved(true);
        removeAdsLayout.setVisibility(View.GONE);
        findViewById(R.id.divider_vip).setVisibility(View.GONE);
    }

    @Override
    public void a(d unifiedNativeAd) {

    }

    @Override
    public void onPurchaseCancelled() {

    }

    @Override
    public void onPurchaseError() {

    }

    @Override
    public void a(com.b.a.a.c purchase) {

    }

    @Override
    public void a(com.b.a.a.c purchase, String productId, String developerPayload) {

    }

    @Override
    public void a(int resultCode, Intent data) {

    }

    @Override
    public void c(Intent billingIntent) {

    }
}
