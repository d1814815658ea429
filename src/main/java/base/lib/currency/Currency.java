/*
 * Combines data read from the currency file with per-copy calculator and widget state. Callers set
 * a rate, then a filter or amount; each format call trims trailing operators, evaluates the text
 * with the nested Expression parser, multiplies by the rate, rounds half up, keeps the plain
 * result for getAmount and returns grouped text from BaseUtils. Since copy carries only the data
 * fields, rows given separate copies never share rate, filter or result.
 */
package base.lib.currency;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import base.core.calc.CurrencyCodes;
import base.core.util.BaseUtils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Map;

/**
 * One currency of the currency data (assets/currencies.json): its code, kind (fiat, crypto or
 * metal) and names per language tag. CurrencyManager hands out a fresh copy on each lookup.
 */
public class Currency {

    /**
     * The data fields; Gson in CurrencyManager fills them from the file's keys of the same names.
     */
    private String code;
    private String kind;
    private Map<String, String> names;
    private boolean quotations;
    private boolean singleUnit;
    private boolean restricted;
    private String mark;

    /**
     * Carries the data fields only, sharing the names map; mark, filter, amount and results stay
     * null and rate stays 1, so each copy starts clean.
     */
    Currency copy() {
        Currency currency = new Currency();
        currency.code = code;
        currency.kind = kind;
        currency.names = names;
        currency.quotations = quotations;
        currency.singleUnit = singleUnit;
        currency.restricted = restricted;
        return currency;
    }

    public String getCode() {
        return code;
    }

    /**
     * The code: saved currency lists and the rate look-ups take this value.
     */
    public String getSymbol() {
        return code;
    }

    /**
     * The name for a language tag (en, zh-CN, zh-HK); other tags get the English name.
     */
    public String getLocalizedName(String languageTag) {
        // When the English name is missing too, null is returned.
        String name = names.get(languageTag);
        return name != null ? name : names.get("en");
    }

    public boolean isFiat() {
        return "fiat".equals(kind);
    }

    public boolean isCrypto() {
        return "crypto".equals(kind);
    }

    public boolean isMetal() {
        return "metal".equals(kind);
    }

    public boolean usesSingleUnit() {
        return singleUnit;
    }

    public Drawable getFlagDrawable(Context context) {
        return context.getResources().getDrawable(getFlagResId(context));
    }

    /**
     * The flag drawable plus_flag_<code>.
     */
    public int getFlagResId(Context context) {
        // getIdentifier gives 0 when the package has no drawable of that name.
        return context.getResources().getIdentifier("plus_flag_" + code.toLowerCase(), "drawable", context.getPackageName());
    }

    /**
     * Lower-case text a search keyword is looked for in: the code and the names.
     */
    public String getSearchName(String keyword, String languageTag) {
        // For code USD, tag en and English name US Dollar this gives "usd us dollar us dollar".
        return (code + " " + getLocalizedName(languageTag) + " " + names.get("en")).toLowerCase();
    }

    /**
     * The English name in lower case; search ranks by where the keyword sits in it.
     */
    public String getFullName() {
        return names.get("en").toLowerCase();
    }

    /**
     * The kind: fiat, crypto or metal.
     */
    public String getGroupCode() {
        return kind;
    }

    /**
     * Whether banks quote the currency in real time (the data's "quotations" flag).
     */
    public boolean hasRealTimeQuotations() {
        return quotations;
    }

    public boolean isRestricted() {
        return restricted;
    }

    /**
     * Listed on the chooser's first tab: fiat currencies and metals.
     */
    public boolean isPrimary() {
        // Any kind other than crypto, including one the file leaves out, counts as primary, so
        // every currency sits on exactly one tab.
        return !isCrypto();
    }

    /**
     * Listed on the chooser's second tab: crypto currencies.
     */
    public boolean isSecondary() {
        return isCrypto();
    }

    /**
     * The chooser marks its recent currencies with "★"; null for the others.
     */
    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getMark() {
        return mark;
    }

    // Calculator and widget state: the rate against the reference currency (the calculator's
    // selected row, the widget's base), the amount typed or set in that currency, and the plain
    // amount the last format call showed.
    private double rate = 1;
    private String filter;
    /**
     * Set only by setAmount and read only by formatValue.
     */
    private String amount;
    /**
     * Written by every format call and read back through getAmount.
     */
    private String result;
    private String lastResult;

    /**
     * Units of this currency that one unit of the reference currency buys.
     */
    public void setRate(double rate) {
        this.rate = rate;
    }

    /**
     * The widget's amount in the reference currency, converted by formatValue.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * The calculator's typed expression in the reference currency, such as "12", "0." or
     * "(12)x3"; null or empty while nothing is typed.
     */
    public void setFilter(String filter) {
        this.filter = filter;
    }

    /**
     * The amount the last format call showed, rounded as shown, as plain decimal text ("1234.5");
     * null before the first call.
     */
    public String getAmount() {
        return result;
    }

    /**
     * The selected row: the typed expression's value, or the default amount while nothing is
     * typed, with the given number of decimals.
     */
    public String formatSelected(String defaultAmount, int decimals) {
        // Rate 1: the selected row is the reference currency itself. TextUtils.isEmpty treats null
        // and "" alike.
        return format(TextUtils.isEmpty(filter) ? defaultAmount : filter, 1, decimals);
    }

    /**
     * Another row: the typed expression's value, or the default amount, converted at the rate.
     */
    public String formatUnselected(String defaultAmount, int decimals) {
        // With filter "12+", rate 7.2 and 2 decimals: trimmed to 12, times 7.2 is 86.40, shown as
        // "86.40", and getAmount gives "86.4".
        return format(TextUtils.isEmpty(filter) ? defaultAmount : filter, rate, decimals);
    }

    /**
     * The widget's price: the amount set, or the default amount, converted at the rate.
     */
    public String formatValue(String defaultAmount, int decimals) {
        // Only null falls back to the default; an empty amount evaluates to 0.
        return format(amount != null ? amount : defaultAmount, rate, decimals);
    }

    public void setLastResult(String lastResult) {
        this.lastResult = lastResult;
    }

    /**
     * The typed expression: CurrencyCodes.hasRateHint tells from it whether the row shows a hint.
     */
    public String getFilter() {
        return filter;
    }

    /**
     * The hint the selected row shows above its value: the expression as typed.
     */
    public CharSequence getRateHint() {
        return filter;
    }

    public Object getKey() {
        return code;
    }

    /**
     * Whether this is the currency of the code, e.g. the located one ("###" while none is).
     */
    public boolean matches(String code) {
        return this.code.equals(code);
    }

    /**
     * Evaluates the text, converts it at the rate, keeps the plain result for getAmount and gives
     * it grouped with exactly the given decimals (1234.5 with 2 gives "1,234.50").
     */
    private String format(String text, double rate, int decimals) {
        String complete = text;
        // What is not complete yet counts as far as it is: "12+" is 12, "(12)x" is 12.
        while (CurrencyCodes.endsWithOperator(complete)) {
            complete = complete.substring(0, complete.length() - 1);
        }
        // BigDecimal.valueOf uses the double's shortest text, so 7.2 multiplies as exactly 7.2;
        // setScale then rounds half up to the shown decimals.
        BigDecimal value = new Expression(complete).sum().multiply(BigDecimal.valueOf(rate))
                .setScale(decimals, RoundingMode.HALF_UP);
        // Plain text without trailing zeros or exponent: 86.40 gives "86.4", 100.00 gives "100".
        result = value.stripTrailingZeros().toPlainString();
        // The value is already rounded to the shown scale; BaseUtils adds the grouping and pads
        // the decimals.
        return BaseUtils.format(value.doubleValue(), decimals);
    }

    /**
     * Reads the calculator's expression: numbers ("12", "0.", ".5"), brackets first, then x and
     * ÷, then + and -. Brackets still open close at the end; dividing by zero gives 0.
     */
    private static class Expression {
        private final String text;
        /**
         * Read cursor shared by the recursive calls; it never moves back, so each Expression is
         * read once.
         */
        private int pos;

        Expression(String text) {
            this.text = text;
        }

        /**
         * Lowest level, left to right, so "10-2-3" is 5; a leading minus reads as 0 minus the
         * rest, so "-5" is -5. Parsing stops at the first character no level takes, leaving the
         * rest unread.
         */
        BigDecimal sum() {
            BigDecimal value = product();
            while (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-')) {
                char operator = text.charAt(pos++);
                BigDecimal next = product();
                value = operator == '+' ? value.add(next) : value.subtract(next);
            }
            return value;
        }

        /**
         * Binds tighter than sum: "2+3x4" is 14, since product reads 3x4 before sum adds.
         */
        private BigDecimal product() {
            BigDecimal value = operand();
            while (pos < text.length() && (text.charAt(pos) == 'x' || text.charAt(pos) == '÷')) {
                char operator = text.charAt(pos++);
                BigDecimal next = operand();
                if (operator == 'x') {
                    value = value.multiply(next);
                } else {
                    // DECIMAL128 keeps 34 significant digits, so 1÷3 rounds instead of throwing
                    // for a non-terminating result.
                    value = next.signum() == 0 ? BigDecimal.ZERO : value.divide(next, MathContext.DECIMAL128);
                }
            }
            return value;
        }

        private BigDecimal operand() {
            // A bracket restarts at the lowest level, so "(2+3)x4" is 20.
            if (pos < text.length() && text.charAt(pos) == '(') {
                pos++;
                BigDecimal value = sum();
                if (pos < text.length() && text.charAt(pos) == ')') {
                    pos++;
                }
                return value;
            }
            int start = pos;
            while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
                pos++;
            }
            // No digits gives 0, as for empty text or "()"; a number is the run of digits and
            // dots, so "0." and ".5" both parse.
            return start == pos ? BigDecimal.ZERO : new BigDecimal(text.substring(start, pos));
        }
    }
}
