/*
 * Lets the user change the stored display settings and reports any change to its caller only
 * through RESULT_OK, never by returning data. Switches and dialogs write their values through
 * PreferenceHelper, update the row text, log an analytics event and set the result; the decimal
 * and language panels only notify back here. The two dialogs are built on first use and kept, so
 * their selected index is set only when they are built.
 */
package com.velreria.xcurrency.plus;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import app.location.LocationHelper;

import com.velreria.xcurrency.plus.setting.CurrencyValuesDialog;
import com.velreria.xcurrency.plus.setting.DecimalView;
import com.velreria.xcurrency.plus.setting.LanguageView;
import com.velreria.xcurrency.plus.setting.RiseFallColorDialog;
import com.velreria.xcurrency.plus.update.PermissionDialog;
import com.velreria.xcurrency.plus.util.AnalyticsEvents;
import com.velreria.xcurrency.plus.util.CurrencySettings;
import com.velreria.xcurrency.plus.util.LanguageUtil;
import com.velreria.xcurrency.plus.util.LocaleUtils;
import com.velreria.xcurrency.plus.util.PermissionUtils;
import com.velreria.xcurrency.plus.util.PreferenceHelper;

import java.util.HashMap;

/**
 * Settings screen, opened from the drawer with request 1000: decimal places and language panels,
 * rise/fall colours and default amount dialogs, currency sign and local currency switches. Any
 * change sets RESULT_OK so MainActivity redraws with the new settings.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    // The preset amounts, in the order of CurrencySettings.mapAmountToCode.
    private static final String[] DEFAULT_VALUES = new String[]{"1", "10", "100", "1000", "10000"};

    private DecimalView decimalView;
    private LanguageView languageView;
    private TextView languageValue;
    /**
     * Shows the label of the current rise/fall colour option.
     */
    private TextView redMessage;
    private TextView defaultValue;
    /**
     * Both switches change either from a row tap or from the switch itself; in both cases the
     * checked-change listener below does the saving.
     */
    private Switch currencySignSwitch;
    private Switch localCurrencySwitch;

    private RiseFallColorDialog riseFallDialog;
    private CurrencyValuesDialog valuesDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_setting);

        decimalView = (DecimalView) findViewById(ViewIds.decimalView);
        languageView = (LanguageView) findViewById(ViewIds.language_view);
        languageValue = (TextView) findViewById(ViewIds.languagevalue);
        redMessage = (TextView) findViewById(ViewIds.redmessage);
        defaultValue = (TextView) findViewById(ViewIds.currencydefaultvalue);
        currencySignSwitch = (Switch) findViewById(ViewIds.currencysignswitch);
        localCurrencySwitch = (Switch) findViewById(ViewIds.lloaclcurrencyswitch);

        findViewById(ViewIds.exit).setOnClickListener(this);
        findViewById(ViewIds.decimallayout).setOnClickListener(this);
        findViewById(ViewIds.language_layout).setOnClickListener(this);
        findViewById(ViewIds.red_up_layout).setOnClickListener(this);
        findViewById(ViewIds.defaultcurrencylayout).setOnClickListener(this);
        findViewById(ViewIds.currencysignlayout).setOnClickListener(this);
        findViewById(ViewIds.locallayout).setOnClickListener(this);

        // Must stay before the setOnCheckedChangeListener calls below. If moved after them, the
        // initial setChecked calls would log events and set RESULT_OK on every open.
        showValues();

        decimalView.setListener(new DecimalView.DecimalListener() {
            @Override
            public void onHidden() {
            }

            @Override
            public void onChanged() {
                // There is no finish here, unlike the language pick, so several changes can be
                // made before leaving.
                setResult(RESULT_OK);
            }
        });
        // The list stays disabled after a pick, so the screen closes and MainActivity restarts in
        // the new language.
        languageView.setListener(new LanguageView.LanguageListener() {
            @Override
            public void onHidden() {
            }

            @Override
            public void onLanguageChanged() {
                setResult(RESULT_OK);
                finish();
            }
        });
        currencySignSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When unset this key reads as true, because showValues reads it with
                // getBooleanOrTrue.
                PreferenceHelper.putBoolean(SettingActivity.this, "SHARE_CURRENCYSYMBOL_ENABLE_KEY", isChecked);
                AnalyticsEvents.logSettingCurrencySymbols(isChecked);
                setResult(RESULT_OK);
            }
        });
        localCurrencySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored before any permission prompt, so the setting stays on even if the
                // permission is then refused.
                PreferenceHelper.putBoolean(SettingActivity.this, "SHARE_LOCATION_ENABLE_KEY", isChecked);
                AnalyticsEvents.logSettingLocalCurrency(isChecked);
                setResult(RESULT_OK);
                // The answer comes back to onRequestPermissionsResult with request 123.
                if (isChecked && !LocationHelper.getInstance().hasPermissions(SettingActivity.this)) {
                    LocationHelper.getInstance().requestPermissions(SettingActivity.this);
                }
            }
        });
    }

    /**
     * A refusal with no rationale to show means the system asks no more, so the app's page in the
     * system settings is offered. A grant, here or on that page (request 777), needs nothing more:
     * the switch has set RESULT_OK, so MainActivity starts again and its finder looks.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 123 && PermissionUtils.shouldRequestLocationPermission(this)) {
            // A new dialog is built for each refusal, unlike the kept rise/fall and values
            // dialogs.
            new PermissionDialog(this).showSettingsDialog();
        }
    }

    /**
     * Fills the rows with the stored settings; the switches are set before their listeners exist,
     * so this writes nothing.
     */
    private void showValues() {
        String tag = LocaleUtils.getLanguageTag(this);
        // Every entry is compared with no break, so if two entries share a tag the last one's name
        // wins; with no match, the row keeps its layout text.
        for (HashMap<String, String> language : LanguageUtil.getLanguageList()) {
            if (TextUtils.equals(tag, language.get("language"))) {
                languageValue.setText(language.get("name"));
            }
        }
        // The row shows the red-up message when isRedUpGreenDownSign is true and the green-down
        // message otherwise.
        redMessage.setText(getString(LanguageUtil.isRedUpGreenDownSign(this)
                ? StringIds.plus_red_up_green_down_message : StringIds.plus_green_down_red_up_message));
        defaultValue.setText(CurrencySettings.getDefaultValue(this));
        currencySignSwitch.setChecked(PreferenceHelper.getBooleanOrTrue(this, "SHARE_CURRENCYSYMBOL_ENABLE_KEY"));
        // Read through CurrencySettings, the same call MainActivity uses to decide whether to ask
        // for location.
        localCurrencySwitch.setChecked(CurrencySettings.isLocationEnabled(this));
    }

    @Override
    public void onClick(View v) {
        // Every row except the rise/fall one logs its click before acting; that one logs only when
        // a style is chosen.
        int id = v.getId();
        if (id == ViewIds.exit) {
            AnalyticsEvents.settingClickReturn();
            finish();
        } else if (id == ViewIds.decimallayout) {
            AnalyticsEvents.settingClickDecimal();
            decimalView.show();
        } else if (id == ViewIds.language_layout) {
            AnalyticsEvents.settingClickLanguage();
            languageView.show();
        } else if (id == ViewIds.red_up_layout) {
            showRiseFallDialog();
        } else if (id == ViewIds.defaultcurrencylayout) {
            AnalyticsEvents.settingClickDefaultValue();
            showValuesDialog();
        } else if (id == ViewIds.currencysignlayout) {
            AnalyticsEvents.settingClickCurrencySymbols();
            // toggle flips the switch, which fires its checked-change listener, so a tap on the
            // row saves exactly as a tap on the switch does.
            currencySignSwitch.toggle();
        } else if (id == ViewIds.locallayout) {
            AnalyticsEvents.settingClickLocalCurrency();
            localCurrencySwitch.toggle();
        }
    }

    /**
     * Built once, like DecimalView's dialogs; index 2 checks the red-up option, 0 the green-up one.
     */
    private void showRiseFallDialog() {
        if (riseFallDialog == null) {
            riseFallDialog = new RiseFallColorDialog(this);
            riseFallDialog.setData(getString(StringIds.plus_red_up_green_down), new String[]{
                    getString(StringIds.plus_red_up_green_down_message), getString(StringIds.plus_green_down_red_up_message)});
            riseFallDialog.setSelectedIndex(LanguageUtil.isRedUpGreenDownSign(this) ? 2 : 0);
            riseFallDialog.setOnStyleSelectedListener(new RiseFallColorDialog.OnStyleSelectedListener() {
                @Override
                public void onStyleSelected(String label, int newSelectedstyle) {
                    AnalyticsEvents.logSettingFluctuationColor(newSelectedstyle == 2);
                    // The row text takes the label the dialog reports; no preference is written in
                    // this listener.
                    redMessage.setText(label);
                    setResult(RESULT_OK);
                    riseFallDialog.dismiss();
                }
            });
        }
        // The window background is made transparent before each show, leaving only what the
        // dialog's own layout draws.
        riseFallDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        riseFallDialog.show();
    }

    /**
     * The default amount is what the calculator and widgets start from (KEY_DEFAULT_VALUE).
     */
    private void showValuesDialog() {
        if (valuesDialog == null) {
            valuesDialog = new CurrencyValuesDialog(this);
            valuesDialog.setData(getString(StringIds.plus_default_currency), DEFAULT_VALUES);
            // mapAmountToCode turns the stored amount into its position in DEFAULT_VALUES; with
            // the order noted there, a stored "100" checks the third entry, index 2.
            valuesDialog.setSelectedIndex(CurrencySettings.mapAmountToCode(CurrencySettings.getDefaultValue(this)));
            valuesDialog.setOnValueSelectedListener(new CurrencyValuesDialog.OnValueSelectedListener() {
                @Override
                public void onValueSelected(String value) {
                    // Logged before the write, so the event receives both the old amount and the
                    // new one.
                    AnalyticsEvents.logSettingDefaultValueReplace(CurrencySettings.getDefaultValue(SettingActivity.this), value);
                    // Stored as the chosen string itself, which is one of DEFAULT_VALUES.
                    PreferenceHelper.putString(SettingActivity.this, "KEY_DEFAULT_VALUE", value);
                    defaultValue.setText(value);
                    setResult(RESULT_OK);
                    valuesDialog.dismiss();
                }
            });
        }
        valuesDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        valuesDialog.show();
    }

    /**
     * Back closes an open panel first.
     */
    @Override
    public void onBackPressed() {
        // hide returns true when it closed an open panel. The decimal panel is tried first, and
        // the language panel is asked only if the decimal one was not open; the activity leaves
        // only when neither was.
        if (!decimalView.hide() && !languageView.hide()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        decimalView.release();
        languageView.release();
        // Each dialog exists only if its row was tapped; its listener is cleared before the dialog
        // is dismissed.
        if (valuesDialog != null) {
            valuesDialog.clearListener();
            valuesDialog.dismiss();
        }
        if (riseFallDialog != null) {
            riseFallDialog.clearListener();
            riseFallDialog.dismiss();
        }
        super.onDestroy();
    }
}
