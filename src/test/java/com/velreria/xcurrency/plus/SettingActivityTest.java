/*
 * Exercises SettingActivity's rows. Each click opens a choice dialog or flips a switch, and the
 * choice is saved through CurrencySettings, LanguageUtil, LocaleUtils or PreferenceHelper. After
 * each change the activity's result is RESULT_OK. CurrencyManager is reset before each activity is
 * built, so localized names follow this test's locale and not an earlier one.
 */
package com.velreria.xcurrency.plus;

import static com.velreria.xcurrency.plus.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import base.lib.currency.CurrencyManager;

import com.velreria.xcurrency.plus.setting.RiseFallColorDialog;
import com.velreria.xcurrency.plus.util.CurrencySettings;
import com.velreria.xcurrency.plus.util.LanguageUtil;
import com.velreria.xcurrency.plus.util.LocaleUtils;
import com.velreria.xcurrency.plus.util.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private SettingActivity activity;

    @Before
    public void openSettings() {
        AppTestSupport.resetSingletons(CurrencyManager.class);
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling after each click lets posted work, such as showing a dialog, run before the next
        // check.
        ShadowLooper.idleMainLooper();
    }

    private void pick(int optionId) {
        ShadowDialog.getLatestDialog().findViewById(optionId).performClick();
        // The looper clock moves on 700 ms, so work the choice posts with a delay has run before
        // the checks.
        idle(700);
    }

    @Test
    public void fiatDecimalPlacesAreSavedForTheCalculator() {
        click(ViewIds.decimallayout);
        // The decimal row reveals the hidden fiat row, which then opens its dialog.
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.decimalView).getVisibility());
        click(ViewIds.fiatlayout);
        RadioButton option = (RadioButton) ShadowDialog.getLatestDialog().findViewById(ViewIds.currency_values_4);
        // A typeface other than the default shows the dialog's own font reached its options.
        assertTrue("the dialog's font is applied", option.getTypeface() != null && option.getTypeface() != Typeface.DEFAULT);

        pick(ViewIds.currency_values_4);

        // currency_values_4 is the fourth label, at index 3. Stored as twice that index, it reads
        // back as 6 places for USD.
        assertEquals(6, CurrencySettings.getDefaultValueForCurrency("USD"));
        // The row's message echoes the chosen label.
        assertEquals(option.getText().toString(), ((TextView) activity.findViewById(ViewIds.fiatmessage)).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void defaultAmountAndRiseFallColoursAreSaved() {
        click(ViewIds.defaultcurrencylayout);
        pick(ViewIds.currency_values_4);
        // The fourth default-amount option is 1000, which is both saved and shown in its row.
        assertEquals("1000", CurrencySettings.getDefaultValue(activity));
        assertEquals("1000", ((TextView) activity.findViewById(ViewIds.currencydefaultvalue)).getText().toString());

        click(ViewIds.red_up_layout);
        pick(ViewIds.currency_values_2);
        // Option 2 clears the red-up-green-down flag, and the row then shows
        // plus_green_down_red_up_message.
        assertFalse(LanguageUtil.isRedUpGreenDownSign(activity));
        assertEquals(activity.getString(StringIds.plus_green_down_red_up_message),
                ((TextView) activity.findViewById(ViewIds.redmessage)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void languagePickChangesLocaleAndCurrencyNames() {
        click(ViewIds.language_layout);
        ListView list = (ListView) activity.findViewById(ViewIds.languagelist);
        // Item 1 of the language list is Simplified Chinese, as the tag read below shows.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // 200 ms of looper time lets the locale change apply before it is read.
        idle(200);

        String tag = LocaleUtils.getLanguageTag(activity);
        assertEquals("zh-CN", tag);
        // The fresh CurrencyManager gives USD's name in the new tag, and the app's own strings
        // switch too.
        assertEquals("美元", CurrencyManager.getInstance().getCurrency("USD").getLocalizedName(tag));
        assertEquals("设置", activity.getString(StringIds.plus_settings));
        // Picking a language finishes the settings screen with RESULT_OK.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    @Config(qualifiers = "zh")
    public void aChineseDeviceWithNoRegionReadsSimplifiedChinese() {
        // With only a zh qualifier and no region, both the language row and the strings resolve to
        // Simplified Chinese.
        assertEquals("简体中文", ((TextView) activity.findViewById(ViewIds.languagevalue)).getText().toString());
        assertEquals("设置", activity.getString(StringIds.plus_settings));
    }

    @Test
    public void switchRowsWriteTheirFlags() {
        click(ViewIds.currencysignlayout);
        // Both rows start on, so one click each turns them off.
        click(ViewIds.locallayout);
        // getBooleanOrTrue treats a missing key as true, so false here proves the click wrote the
        // flag.
        assertFalse(PreferenceHelper.getBooleanOrTrue(activity, "SHARE_CURRENCYSYMBOL_ENABLE_KEY"));
        assertFalse(CurrencySettings.isLocationEnabled(activity));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void riseFallListenerGetsTheNewIndex() {
        // An array so the anonymous listener can write into it; −1 means it was never called.
        final int[] selected = {-1};
        RiseFallColorDialog dialog = new RiseFallColorDialog(activity);
        dialog.setData("", new String[]{"red", "green"});
        dialog.setSelectedIndex(2);
        dialog.setOnStyleSelectedListener(new RiseFallColorDialog.OnStyleSelectedListener() {
            @Override
            public void onStyleSelected(String label, int newSelectedstyle) {
                selected[0] = newSelectedstyle;
            }
        });
        dialog.show();
        pick(ViewIds.currency_values_2);
        // Choosing the second option reports index 0 to the listener, whatever index was set
        // before.
        assertEquals(0, selected[0]);
    }
}
