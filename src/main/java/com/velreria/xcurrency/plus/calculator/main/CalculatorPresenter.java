/*
 * Holds the calculator state and drives the main view. Keys arrive through onInput (typed keys)
 * and onAction (action keys). They edit three pieces of state: the displayed expression, the
 * operand being typed (input), and a stack of earlier operands (history). The expression is then
 * pushed to the view. Separately, startTimer runs refreshTask every ten minutes; it posts message
 * 1 to a main-looper Handler that calls loadCurrency to refresh rates through RateUpdater.
 * layoutCurrencies sizes the currency rows from the view height, reorders and saves the common
 * currency list, then shows it. stop cancels the updater, timer, task and pending refresh
 * messages, and drops the context.
 */
package com.velreria.xcurrency.plus.calculator.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import base.core.calc.CurrencyCodes;
import base.lib.currency.Currency;
import base.lib.currency.CurrencyManager;
import app.location.LocationHelper;
import lib.base.ui.util.DensityUtil;

import com.velreria.xcurrency.plus.BasePresenter;
import com.velreria.xcurrency.plus.StringIds;
import com.velreria.xcurrency.plus.update.RateUpdater;
import com.velreria.xcurrency.plus.util.AnalyticsEvents;
import com.velreria.xcurrency.plus.util.AppResources;
import com.velreria.xcurrency.plus.util.CurrencySettings;
import com.velreria.xcurrency.plus.util.LocaleUtils;
import com.velreria.xcurrency.plus.util.PreferenceHelper;
import com.velreria.xcurrency.plus.util.TextUtil;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CalculatorPresenter extends BasePresenter implements MainMarker {
    private MainViewContract view;
    private Context context;
    /**
     * Runs refreshTask on the Timer's own background thread. Once stop cancels it, it cannot
     * schedule again.
     */
    private Timer timer = new Timer();
    /**
     * Bound to the context's main looper, so the timer's refresh reaches loadCurrency and the view
     * on the UI thread.
     */
    private Handler handler;

    /**
     * The full text shown to the user, built from operands and operators. It may contain the
     * parentheses added by applyOperator.
     */
    private String expression = "";
    /**
     * Only the operand currently being typed after the last operator; it is empty right after an
     * operator.
     */
    private String input = "";
    /**
     * Operands finished by each operator, in order. backspace pops the last one back into input
     * when input is empty.
     */
    private ArrayList<String> history = new ArrayList<>();

    //删除次数计数
    private int deleteCount = 1;
    //是否显示删除提示
    private boolean deleteEnabled = true;
    //是否第一次打开应用加载汇率列表
    private boolean firstLoad = true;

    public CalculatorPresenter(MainView view) {
        this.view = view;
        this.context = view.getContext();
        initHandler();
    }

    /**
     * 连续删除时显示一次删除提示
     */
    private void checkDeleteLimit(String key) {
        if (!deleteEnabled) {
            return;
        }

        // Checked before the current key is counted, so the tip appears on the key after two
        // consecutive deletes. Example: del (1→2), del (2→3), then any key shows the toast, resets
        // the count and disables the tip for this presenter.
        if (deleteCount == 3) {
            deleteCount = 1;
            Toast.makeText(context, StringIds.plus_delete_tips, Toast.LENGTH_SHORT).show();
            deleteEnabled = false;
        } else {
            if (TextUtils.equals(key, "del")) {
                deleteCount++;
            } else {
                deleteCount = 1;
            }
        }
    }

    /**
     * Derives input from an externally set expression. A value that is empty or ends in an
     * operator yields an empty operand.
     */
    private void setInput(String value) {
        if (CurrencyCodes.endsWithOperator(value) || TextUtils.isEmpty(value)) {
            value = "";
        } else if (CurrencyCodes.isOperator(value)) {
            char chars[] = value.toCharArray();
            int pos = -1;
            // Scans backwards until an operator character; pos ends at the first character after
            // it. If '+' counts as an operator, "12+345" keeps "345". With no operator character,
            // pos is 0 and the whole value is kept.
            for (int i = chars.length - 1; i >= 0; --i) {
                if (CurrencyCodes.isOperator(chars[i] + "")) {
                    break;
                }
                pos = i;
            }

            if (-1 != pos) {
                value = value.substring(pos, value.length());
            }
        }

        this.input = value;
    }

    /**
     * Action-key operator: unlike appendOperator, it parenthesises the existing expression and
     * pushes it to the view with setSearchText. Example: "12+3" with "x" becomes "(12+3)x".
     */
    private void applyOperator(String operator) {
        if (input.length() == 0 && expression.length() == 0) {
            return;
        }

        //处理连续运算符的情况，最后只按照一个运算符处理
        if (CurrencyCodes.endsWithOperator(this.expression)) {
            // Replaces a trailing operator rather than stacking a second one. "(12+3)x" followed
            // by "÷" first becomes "(12+3)"; it is not wrapped again because it already ends in
            // ')', then becomes "(12+3)÷".
            this.expression = this.expression.substring(0, expression.length() - 1);
        }
        //将已有表达式用括号括起来
        if (expression.charAt(expression.length() - 1) != ')') {
            this.expression = "(" + this.expression + ")";
        }
        this.expression += operator;

        view.setSearchText(expression);

        //input为空时不应该增加空字符串到list中
        if (input.length() > 0) {
            // Saves the finished operand so backspace can restore it after the operator is
            // deleted.
            history.add(input);
        }

        input = "";
    }

    /**
     * Typed "+", "-", "x" and "÷": an empty expression starts as "0" ("0+"), and a trailing operator
     * is replaced, not stacked.
     */
    private void appendOperator(String operator) {
        if (expression.length() == 0) {
            expression = "0";
            input = "0";
        } else if (CurrencyCodes.endsWithOperator(expression)) {
            expression = expression.substring(0, expression.length() - 1);
        }

        expression += operator;
        // Example: "+" on an empty calculator gives expression "0+" and pushes the seeded "0" into
        // history, leaving input empty.
        if (input.length() > 0) {
            history.add(input);
        }
        input = "";
    }

    /**
     * Returns true when the digit is rejected because TextUtil.isDecimalWithinLimit fails for the
     * current input with limit 13. onInput then returns without refreshing the view.
     */
    private boolean appendNumber(String digit) {
        if (!TextUtil.isDecimalWithinLimit(input, 13)) {
            view.shakeSelectedItem();
            return true;
        }

        // A lone "0" operand is replaced instead of extended. Expression "5+0" with key "7"
        // becomes "5+7", because the last character of the expression is that zero.
        if (input.equals("0")) {
            input = digit;
            if (expression.length() > 0) {
                expression = expression.substring(0, expression.length() - 1) + digit;
            } else {
                expression = digit;
            }
        } else {
            input += digit;
            // True only when input was empty, the key is "0" and no operand precedes it. The
            // expression is then reset to just "0".
            if (history.size() == 0 && input.equals("0")) {
                expression = digit;
            } else {
                expression += digit;
            }
        }

        return false;
    }

    /**
     * Deletes one character of the expression and keeps input in step. If the remaining text ends
     * in ')', it strips the first and last characters. This undoes applyOperator's wrapping:
     * "(12+3)x" becomes "(12+3)" and then "12+3".
     */
    private void backspace() {
        if (expression.length() > 0) {
            expression = expression.substring(0, expression.length() - 1);
            if (expression.length() > 0) {
                int i = expression.lastIndexOf(")");
                if (i == expression.length() - 1) {
                    expression = expression.substring(1, expression.length() - 1);
                }
            }
        }

        if (input.length() > 0) {
            input = input.substring(0, input.length() - 1);
        } else if (history.size() > 0) {
            input = history.get(history.size() - 1);
            history.remove(history.size() - 1);
        }
    }

    /**
     * Returns early when there is nothing to clear, so the view is not told again.
     */
    private void clearAll() {
        if (input.length() == 0 && expression.length() == 0) {
            return;
        }

        expression = "";
        input = "";
        view.setSearchText(expression);
        history.clear();
    }

    /**
     * Returns true when rejected, which happens when input already has a dot; onInput then skips
     * the view refresh. An empty operand starts as "0.", so "5+" followed by "." shows "5+0.".
     */
    private boolean appendDecimal() {
        if (input.length() == 0) {
            input = "0.";
            expression = expression + "0.";
        } else {
            if (input.contains(".")) {
                view.shakeSelectedItem();
                return true;
            }
            input += ".";
            expression = expression + ".";
        }

        return false;
    }

    private void initHandler() {
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                if (what == 1) {
                    // Refreshes with the system locale's country and the context's language tag.
                    // This reads context, which stop sets to null; stop also removes queued
                    // message 1.
                    loadCurrency(LocaleUtils.getSystemLocale().getCountry(), LocaleUtils.getLanguageTag(context));
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Created with the presenter. A TimerTask runs under one schedule only, so startTimer works
     * once per presenter.
     */
    TimerTask refreshTask = new TimerTask() {

        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);

        }
    };

    public Observable getRateObservable() {
        return RateUpdater.getInstance().fetchRates(context);
    }

    public void startTimer() {
        // First run is immediate (delay 0), then every 10 * 60 * 1000 = 600000 ms, that is, ten
        // minutes.
        timer.schedule(refreshTask, 0, 10 * 60 * 1000);
    }

    public void clear() {
        if (input.length() == 0 && expression.length() == 0) {
            return;
        }

        expression = "";
        input = "";
        view.setSearchText(expression);
        history.clear();
    }

    public void onInput(String key) {
        checkDeleteLimit(key);
        AnalyticsEvents.logCalculatorKeyboard(1, key);

        // Here "del" deletes one character; through onAction it clears everything. Any key not
        // matched below is treated as a digit.
        switch (key) {
            case "+":
            case "-":
            case "x":
            case "÷":
                appendOperator(key);
                break;

            case "del":
                backspace();
                break;

            case ".":
                if (appendDecimal()) {
                    return;
                }
                break;

            default:
                if (appendNumber(key)) {
                    return;
                }
                break;
        }

        view.setSearchFilter(expression);
    }

    public void loadCurrency(String locale, String language) {
        view.showLoading();
        // The listener removes itself on its first outcome, so each loadCurrency call reacts only
        // once. It is registered before updateRates starts, so the outcome reaches it. Failure
        // calls showStatus(true); success calls showStatus(false) and sends the update broadcast.
        RateUpdater.getInstance().addListener(new RateUpdater.UpdateListener() {
            @Override
            public void onFailure() {
                RateUpdater.getInstance().removeListener(this);
                view.showStatus(true);
            }

            @Override
            public void onSuccess() {
                RateUpdater.getInstance().removeListener(this);
                view.showStatus(false);
                RateUpdater.getInstance().sendUpdateBroadcast(context);
            }
        });
        RateUpdater.getInstance().updateRates(context);
    }

    /**
     * History is left unchanged; only the current operand is re-derived from the new text.
     */
    public void setExpression(String expression) {
        this.expression = expression;
        setInput(expression);
    }

    public void onAction(String key) {
        AnalyticsEvents.logCalculatorKeyboard(2, key);

        // Only "÷" and "x" take the parenthesising path. "+", "-", digits and "." fall through to
        // onInput, which logs the key again with type 1.
        switch (key) {
            case "÷":
            case "x":
                applyOperator(key);
                break;

            case "del":
                //清空全部输入
                clearAll();
                break;

            default:
                onInput(key);
                break;
        }
    }

    public void initKeyboard(Context context) {
        // The sixteen names are fetched as "plus_keyboard_ic_" plus each entry, and passed to
        // setupKeyboard in this order. The array length must stay equal to the loop bound of 16.
        final String[] resNames = new String[]{"7", "8", "9", "11", "4", "5", "6", "12", "1", "2", "3", "13", "15", "0", "16", "14"};

        Drawable[] drawables = new Drawable[16];
        for (int i = 0; i < 16; i++) {
            drawables[i] = AppResources.getDrawableByName(context, "plus_keyboard_ic_" + resNames[i]);
        }

        view.setupKeyboard(drawables);
    }

    public void layoutCurrencies(boolean isFetch) {
        List<Currency> list = CurrencySettings.getCommonCurrencies(context);
        int deviceHeight = view.getMainViewHeight();
        // Worked example at density 1 with a view height of 800: 800 − 56 = 744, minus (int)
        // 327.36 gives 417. 417 / 64 leaves 6 visible rows with 33 spare.
        int listHeight = deviceHeight - DensityUtil.dpToPx(context, 56);
        final double temp = listHeight * 0.44;
        listHeight = listHeight - (int) temp;
        int rowHeight = DensityUtil.dpToPx(context, 64);
        final int showItem = listHeight / rowHeight;

        int lastItemHeight;
        int offsetHeight = listHeight - rowHeight * showItem;
        int minOffset = DensityUtil.dpToPx(context, 12);
        //余量较小时加到最后一项，否则多出的部分平均分给各行
        if (offsetHeight <= minOffset) {
            lastItemHeight = offsetHeight + rowHeight;
        } else {
            // Continuing the example: 33 > 12, so (33 − 12) / 6 = 3 is added to each row, giving
            // 67. The last row takes 417 − 5 × 67 = 82. With 12 or less spare, the last row simply
            // grows by the spare.
            rowHeight += (offsetHeight - minOffset) / showItem;
            lastItemHeight = listHeight - (showItem - 1) * rowHeight;
        }
        // set new common list

        if (isFetch) {
            String locateCurrency = CurrencySettings.getLastLocation(context);
            boolean isEnabledLocation = PreferenceHelper.getBooleanOrTrue(context, "SHARE_LOCATION_ENABLE_KEY");
            // The cast requires the presenter's context to be an Activity. The location setting
            // counts as enabled when the preference is unset.
            boolean isHasPermission = LocationHelper.getInstance().hasPermissions((Activity) context);
            if (isHasPermission && isEnabledLocation && CurrencyManager.getInstance().getCurrency(locateCurrency) != null) {
                int index = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).matches(locateCurrency)) {
                        index = i;
                        break;
                    }
                }
                // A located currency already in the list is moved to the front. Otherwise it is
                // fetched from CurrencyManager and inserted, so the list grows by one.
                Currency currency = index == -1 ? CurrencyManager.getInstance().getCurrency(locateCurrency) : list.remove(index);
                list.add(0, currency);
            }
        }
        //首次加载时将BTC移到可见区域的最后一项
        if (TextUtils.isEmpty(PreferenceHelper.getStringOrEmpty(context, "COMMON_CURRENCY_LIST"))) {
            int btcIndex = -1;
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.equals(list.get(i).getCode(), "BTC")) {
                    btcIndex = i;
                    break;
                }
            }
            // Only when BTC sits below the visible rows is it swapped with the entry at showItem −
            // 1. With 6 visible rows and BTC at index 9, indexes 5 and 9 trade places.
            if (btcIndex != -1 && btcIndex > showItem - 1) {
                Currency currency = list.get(btcIndex);
                Currency lastCurrency = list.get(showItem - 1);
                list.set(showItem - 1, currency);
                list.set(btcIndex, lastCurrency);
            }
        }
        // Stored after reordering, so the saved list and visible count match what showRates
        // displays.
        CurrencySettings.saveCommonCurrencies(context, list);
        CurrencySettings.setMainShowItemCount(context, showItem);

        // Logs up to showItem entries; the first one is logged as the local currency.
        if (firstLoad) {
            firstLoad = false;
            List<String> codes = new ArrayList<>();
            for (int i = 0; i < showItem && i < list.size(); i++) {
                codes.add(list.get(i).getCode());
            }
            AnalyticsEvents.logCalculatorCurrencyList(codes);
            AnalyticsEvents.logCalculatorLocalCurrency(codes.get(0));
            AnalyticsEvents.logCalculatorCurrencyDefaults(CurrencySettings.getDefaultValue(context));
        }
        view.showRates(list, lastItemHeight, rowHeight, listHeight);
    }

    /**
     * Unlike clear, this always empties the state and does not update the view.
     */
    public void reset() {
        this.input = "";
        this.expression = "";
        this.history.clear();
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        RateUpdater.getInstance().cancel();
        // Nulled before the timer is cancelled; after stop, loadCurrency and layoutCurrencies must
        // not run.
        this.context = null;

        if (timer != null) {
            timer.cancel();
        }
        if (refreshTask != null) {
            refreshTask.cancel();
        }
        if (handler != null) {
            // Drops any queued refresh so handleMessage cannot reach loadCurrency once context is
            // null.
            handler.removeMessages(1);
        }
    }
}
