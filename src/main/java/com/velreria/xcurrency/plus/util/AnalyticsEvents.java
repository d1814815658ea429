/*
 * Wraps each analytics report the app sends in one static method per user action, so call sites
 * never build event names or payloads themselves. Plain clicks go to Analytics.trackEventAction as
 * an event name plus an action string. Bare events go to Analytics.trackEvent. Events with details
 * build a fresh HashMap and pass it to Analytics.trackEventValue. Only page timing also reports to
 * MobclickAgent, through paired start and end methods, and the class keeps no state of its own.
 */
package com.velreria.xcurrency.plus.util;

import app.analytics.Analytics;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Event names and map keys are string literals repeated across methods, and several methods share
 * one event name and differ only in their keys, so changing a literal can merge or split series on
 * the reporting side.
 */
public class AnalyticsEvents {
    /**
     * Drawer clicks all report under Drawer_click and are told apart only by the action string.
     * Its casing varies (click_Setting versus click_about) and is kept exactly as written.
     */
    public static void drawerClickSetting() {
        Analytics.trackEventAction("Drawer_click", "click_Setting");
    }

    public static void drawerClickFeedback() {
        Analytics.trackEventAction("Drawer_click", "click_Feedback");
    }

    public static void drawerClickAbout() {
        Analytics.trackEventAction("Drawer_click", "click_about");
    }

    public static void drawerClickEvaluate() {
        Analytics.trackEventAction("Drawer_click", "click_evaluate");
    }

    public static void drawerClickExchangeTips() {
        Analytics.trackEventAction("Drawer_click", "click_exchange_tips");
    }

    public static void drawerClickDisclaimer() {
        Analytics.trackEventAction("Drawer_click", "click_Disclaimer");
    }

    /**
     * Starts timing the LiveRates page in both analytics tools. Call liveRatesPageEnd with the
     * same page name when the page goes away, since each tool pairs a start with the end of the
     * same name.
     */
    public static void liveRatesPageStart() {
        Analytics.trackPageStart("LiveRates");
        MobclickAgent.onPageStart("LiveRates");
    }

    /**
     * The LiveRates_click actions share their event with logClick, which sends that event name
     * with no action attached.
     */
    public static void liveRatesClickSearch() {
        Analytics.trackEventAction("LiveRates_click", "click_search");
    }

    public static void liveRatesClickSequence() {
        Analytics.trackEventAction("LiveRates_click", "click_sequence");
    }

    public static void liveRatesClickFiat() {
        Analytics.trackEventAction("LiveRates_click", "click_fiat");
    }

    public static void liveRatesClickCrypto() {
        Analytics.trackEventAction("LiveRates_click", "click_crypto");
    }

    /**
     * Sends LiveRates_click bare, without an action, so these reports land in the same event as
     * the liveRatesClick methods but carry no action value.
     */
    public static void logClick() {
        Analytics.trackEvent("LiveRates_click");
    }

    public static void logTabShown() {
        Analytics.trackEvent("LiveRates_tab_shown");
    }

    public static void liveRatesClickOptional() {
        Analytics.trackEventAction("LiveRates_click", "click_optional");
    }

    /**
     * Closes the timing opened by liveRatesPageStart, reporting to Analytics first and then
     * MobclickAgent, in the same order as the start call.
     */
    public static void liveRatesPageEnd() {
        Analytics.trackPageEnd("LiveRates");
        MobclickAgent.onPageEnd("LiveRates");
    }

    /**
     * Setting screen clicks follow the drawer scheme, all under the single event Setting_click.
     */
    public static void settingClickLanguage() {
        Analytics.trackEventAction("Setting_click", "click_Language");
    }

    public static void settingClickLocalCurrency() {
        Analytics.trackEventAction("Setting_click", "click_LocalCurrency");
    }

    public static void settingClickDefaultValue() {
        Analytics.trackEventAction("Setting_click", "click_DefaultValue");
    }

    public static void settingClickDecimal() {
        Analytics.trackEventAction("Setting_click", "click_decimal");
    }

    public static void settingClickCurrencySymbols() {
        Analytics.trackEventAction("Setting_click", "click_CurrencySymbols");
    }

    public static void settingClickReset() {
        Analytics.trackEventAction("Setting_click", "click_Reset");
    }

    public static void settingClickReturn() {
        Analytics.trackEventAction("Setting_click", "click_return");
    }

    /**
     * Widget events are bare names that encode both the widget kind and the control, so each
     * button gets its own event rather than an action under a shared one.
     */
    public static void widgetSwitchOpenApp() {
        Analytics.trackEvent("Widget_Switch_click_OpenApp");
    }

    public static void widgetSwitchRefresh() {
        Analytics.trackEvent("Widget_Switch_click_Refresh");
    }

    public static void widgetClickSwitchCurrency() {
        Analytics.trackEvent("Widget_click_SwitchCurrency");
    }

    public static void widgetQuoteChangeOpenApp() {
        Analytics.trackEvent("Widget_QuoteChange_click_OpenApp");
    }

    public static void widgetQuoteChangeRefresh() {
        Analytics.trackEvent("Widget_QuoteChange_click_Refresh");
    }

    /**
     * Uses the same paired start and end scheme as the LiveRates page, under the page name
     * calculator_source. logCalculatorSource sends a value event under this same name.
     */
    public static void calculatorSourcePageStart() {
        Analytics.trackPageStart("calculator_source");
        MobclickAgent.onPageStart("calculator_source");
    }

    public static void calculatorSourcePageEnd() {
        Analytics.trackPageEnd("calculator_source");
        MobclickAgent.onPageEnd("calculator_source");
    }

    public static void calculatorSwitchPage() {
        Analytics.trackEventAction("calculator_switchpage", "switchpage");
    }

    public static void calculatorSwitchPageReturn() {
        Analytics.trackEventAction("calculator_switchpage", "click_return");
    }

    /**
     * Legal and digital tab clicks share one event and differ only by action.
     */
    public static void calculatorSwitchPageLegal() {
        Analytics.trackEventAction("calculator_switchpage_tabclick", "legal_currency");
    }

    public static void calculatorSwitchPageDigital() {
        Analytics.trackEventAction("calculator_switchpage_tabclick", "digital_currency");
    }

    public static void calculatorClickLogo() {
        Analytics.trackEventAction("calculator_click", "click_logo");
    }

    public static void calculatorSearch() {
        Analytics.trackEventAction("calculator_search", "search");
    }

    public static void calculatorDown() {
        Analytics.trackEventAction("calculator_down", "down");
    }

    public static void calculatorHide() {
        Analytics.trackEventAction("calculator_hide", "hide");
    }

    /**
     * The payload goes into the map as given; how a non-string object is rendered is left to
     * Analytics.trackEventValue.
     */
    public static void logCalculatorCurrencyList(Object currencyList) {
        Map<String, Object> map = new HashMap<>();
        map.put("currencylist", currencyList);
        Analytics.trackEventValue("calculator_currencylist", map);
    }

    /**
     * Reuses the calculator_currencylist event of logCalculatorCurrencyList with a different key,
     * so the key present tells the reports apart. logCalculatorCurrencyValue and
     * logCalculatorLocalCurrency do the same.
     */
    public static void logCalculatorCurrencyDefaults(String currencyDefaults) {
        Map<String, Object> map = new HashMap<>();
        map.put("currency_defaults", currencyDefaults);
        Analytics.trackEventValue("calculator_currencylist", map);
    }

    public static void logCalculatorCurrencyValue(String currencies, String value) {
        Map<String, Object> map = new HashMap<>();
        map.put("currency", currencies);
        map.put("value", value);
        Analytics.trackEventValue("calculator_currencylist", map);
    }

    /**
     * The int is boxed so the map holds an Integer, and it is passed through unchanged.
     */
    public static void logCalculatorSource(int switchPoint) {
        Map<String, Object> map = new HashMap<>();
        map.put("source", Integer.valueOf(switchPoint));
        Analytics.trackEventValue("calculator_source", map);
    }

    public static void logCalculatorSearchContent(String content) {
        Map<String, Object> map = new HashMap<>();
        map.put("content", content);
        Analytics.trackEventValue("calculator_search_content", map);
    }

    /**
     * Reports the leave point under the key goto; the int is passed through unchanged.
     */
    public static void logCalculatorLeave(int leavePoint) {
        Map<String, Object> map = new HashMap<>();
        map.put("goto", Integer.valueOf(leavePoint));
        Analytics.trackEventValue("calculator_leave", map);
    }

    /**
     * Records a currency replacement with the old and new values plus the slot position. It uses
     * the same switch_old and switch_new keys as logLiveRatesQuoteCurrency, so both events read
     * alike.
     */
    public static void logCalculatorSwitchCurrency(String from, String to, int position) {
        Map<String, Object> map = new HashMap<>();
        map.put("switch_old", from);
        map.put("switch_new", to);
        map.put("position", Integer.valueOf(position));
        Analytics.trackEventValue("calculator_switch_currency", map);
    }

    /**
     * Left and right swipes share the calculator_swipe event. Which key is present tells the
     * direction, and that key is set to the string "1" rather than a number.
     */
    public static void logCalculatorSwipeLeft(String currency) {
        Map<String, Object> map = new HashMap<>();
        map.put("left_swipe", "1");
        map.put("swipe_currency", currency);
        Analytics.trackEventValue("calculator_swipe", map);
    }

    public static void logCalculatorSwipeRight(String currency) {
        Map<String, Object> map = new HashMap<>();
        map.put("right_swipe", "1");
        map.put("swipe_currency", currency);
        Analytics.trackEventValue("calculator_swipe", map);
    }

    /**
     * frequency is always 1, so each report counts as one press when summed; type and keyboard say
     * which key was used.
     */
    public static void logCalculatorKeyboard(int type, String keyboard) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", Integer.valueOf(type));
        map.put("keyboard", keyboard);
        map.put("frequency", Integer.valueOf(1));
        Analytics.trackEventValue("calculator_keyboard", map);
    }

    public static void logCalculatorSwitchPageUsed(Object used) {
        Map<String, Object> map = new HashMap<>();
        map.put("used", used);
        Analytics.trackEventValue("calculator_switchpage_used", map);
    }

    public static void logCalculatorLocalCurrency(String localCurrency) {
        Map<String, Object> map = new HashMap<>();
        map.put("local_currency", localCurrency);
        Analytics.trackEventValue("calculator_currencylist", map);
    }

    /**
     * Unlike logCalculatorCurrencyValue, this goes to its own event, calculator_Input_currency. It
     * carries the entered amount under Input_value beside the result under value.
     */
    public static void logCalculatorInputCurrency(String localCurrency, String InputValue, String outputValue) {
        Map<String, Object> map = new HashMap<>();
        map.put("currency", localCurrency);
        map.put("Input_value", InputValue);
        map.put("value", outputValue);
        Analytics.trackEventValue("calculator_Input_currency", map);
    }

    public static void logRatesDetailsSource(int source, String baseCurrency, String quoteCurrency) {
        Map<String, Object> map = new HashMap<>();
        map.put("source", Integer.valueOf(source));
        map.put("base_currency", baseCurrency);
        map.put("quote_currency", quoteCurrency);
        Analytics.trackEventValue("ratesdetails", map);
    }

    /**
     * The three ratesdetails_click methods send the same event with both currency codes. This one
     * adds click_yesterday with the caller's int, logRatesDetailsClick adds click_return fixed at
     * 1, and logRatesDetails adds nothing, so the extra key marks which control was used.
     */
    public static void logRatesDetailsYesterday(String baseCurrency, String quoteCurrency, int clickYesterday) {
        Map<String, Object> map = new HashMap<>();
        map.put("click_yesterday", Integer.valueOf(clickYesterday));
        map.put("base_currency", baseCurrency);
        map.put("quote_currency", quoteCurrency);
        Analytics.trackEventValue("ratesdetails_click", map);
    }

    public static void logRatesDetailsClick(String baseCurrency, String quoteCurrency) {
        Map<String, Object> map = new HashMap<>();
        map.put("click_return", Integer.valueOf(1));
        map.put("base_currency", baseCurrency);
        map.put("quote_currency", quoteCurrency);
        Analytics.trackEventValue("ratesdetails_click", map);
    }

    public static void logRatesDetails(String baseCurrency, String quoteCurrency) {
        Map<String, Object> map = new HashMap<>();
        map.put("base_currency", baseCurrency);
        map.put("quote_currency", quoteCurrency);
        Analytics.trackEventValue("ratesdetails_click", map);
    }

    public static void logLiveRatesQuoteCurrency(String from, String to) {
        Map<String, Object> map = new HashMap<>();
        map.put("switch_old", from);
        map.put("switch_new", to);
        Analytics.trackEventValue("LiveRates_quote_currency", map);
    }

    /**
     * The sort int goes under sort, the same key that logLiveRatesSort and
     * logLiveRatesClickSequenceSwitch use.
     */
    public static void logLiveRatesAttentionCurrency(int sequence, Object currencyList) {
        Map<String, Object> map = new HashMap<>();
        map.put("sort", Integer.valueOf(sequence));
        map.put("currencylist", currencyList);
        Analytics.trackEventValue("LiveRates_attention_currency", map);
    }

    public static void logLiveRatesAttentionOperate(int operateType, String currency) {
        Map<String, Object> map = new HashMap<>();
        map.put("operate", Integer.valueOf(operateType));
        map.put("currency", currency);
        Analytics.trackEventValue("LiveRates_attention_currency_operate", map);
    }

    public static void logLiveRatesSearchContent(String content) {
        Map<String, Object> map = new HashMap<>();
        map.put("content", content);
        Analytics.trackEventValue("LiveRates_search_content", map);
    }

    /**
     * Uses the event name LiveRates, which is also the page name given to the page timing calls,
     * but it is sent through trackEventValue, not the page calls.
     */
    public static void logLiveRatesSort(int sort) {
        Map<String, Object> map = new HashMap<>();
        map.put("sort", Integer.valueOf(sort));
        Analytics.trackEventValue("LiveRates", map);
    }

    /**
     * Unlike logCalculatorSwitchCurrency, switch_old and switch_new hold sort ints here rather
     * than strings.
     */
    public static void logLiveRatesClickSequenceSwitch(int sort, int oldSort, int newSort) {
        Map<String, Object> map = new HashMap<>();
        map.put("sort", Integer.valueOf(sort));
        map.put("switch_old", Integer.valueOf(oldSort));
        map.put("switch_new", Integer.valueOf(newSort));
        Analytics.trackEventValue("LiveRates_click_sequence", map);
    }

    public static void logSettingLanguageReplace(String old, String language) {
        Map<String, Object> map = new HashMap<>();
        map.put("replace_old", old);
        map.put("replace_new", language);
        Analytics.trackEventValue("Setting_Language", map);
    }

    public static void logSettingDefaultValueReplace(String old, String New) {
        Map<String, Object> map = new HashMap<>();
        map.put("replace_old", old);
        map.put("replace_new", New);
        Analytics.trackEventValue("Setting_DefaultValue", map);
    }

    /**
     * Booleans are sent as 1 for true and 2 for false, never 0, here and in every later boolean
     * key of the class. For example, logSettingLocalCurrency(false) sends LocalCurrency=2.
     */
    public static void logSettingLocalCurrency(boolean localCurrency) {
        Map<String, Object> map = new HashMap<>();
        map.put("LocalCurrency", Integer.valueOf(localCurrency ? 1 : 2));
        Analytics.trackEventValue("Setting_LocalCurrency", map);
    }

    /**
     * The currency key is 1 when isFiat holds and 2 otherwise; from and to go under replace_old
     * and replace_new as given.
     */
    public static void logSettingDecimal(boolean isFiat, String from, String to) {
        Map<String, Object> map = new HashMap<>();
        map.put("currency", Integer.valueOf(isFiat ? 1 : 2));
        map.put("replace_old", from);
        map.put("replace_new", to);
        Analytics.trackEventValue("Setting_decimal", map);
    }

    public static void logSettingCurrencySymbols(boolean local) {
        Map<String, Object> map = new HashMap<>();
        map.put("CurrencySymbols", Integer.valueOf(local ? 1 : 2));
        Analytics.trackEventValue("Setting_CurrencySymbols", map);
    }

    /**
     * Uses the same 1 or 2 encoding as logSettingCurrencySymbols. The parameter is named local,
     * but only its truth value is sent.
     */
    public static void logSettingFluctuationColor(boolean local) {
        Map<String, Object> map = new HashMap<>();
        map.put("fluctuationColor", Integer.valueOf(local ? 1 : 2));
        Analytics.trackEventValue("Setting_FluctuationColor", map);
    }

    /**
     * Sends a snapshot of all settings in one Setting event. It reuses the LocalCurrency,
     * CurrencySymbols and fluctuationColor keys of the single-change events, and sends the two
     * decimal counts as plain ints under fiat_decimal and crypto_decimal.
     */
    public static void logSettingAll(boolean localCurrency, String defaultValue, int decimalF, int decimalC, boolean currencySymbols, String language, boolean fluctuationColor) {
        Map<String, Object> map = new HashMap<>();
        map.put("LocalCurrency", Integer.valueOf(localCurrency ? 1 : 2));
        map.put("DefaultValue", defaultValue);
        map.put("fiat_decimal", Integer.valueOf(decimalF));
        map.put("crypto_decimal", Integer.valueOf(decimalC));
        map.put("CurrencySymbols", Integer.valueOf(currencySymbols ? 1 : 2));
        map.put("Language", language);
        map.put("fluctuationColor", Integer.valueOf(fluctuationColor ? 1 : 2));
        Analytics.trackEventValue("Setting", map);
    }

    /**
     * "type" is fixed at 1 here and at 2 in logWidgetTypeTwo; the widget type goes under "widget".
     */
    public static void logWidgetTypeOne(int widgetType) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", Integer.valueOf(1));
        map.put("widget", Integer.valueOf(widgetType));
        Analytics.trackEventValue("Widget", map);
    }

    public static void logWidgetTypeTwo(int widgetType) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", Integer.valueOf(2));
        map.put("widget", Integer.valueOf(widgetType));
        Analytics.trackEventValue("Widget", map);
    }
}
