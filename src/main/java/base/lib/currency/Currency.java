package base.lib.currency;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.Map;

/**
 * One currency of the currency data (assets/currencies.json): its code, kind (fiat, crypto or
 * metal) and names per language tag. CurrencyManager hands out a fresh copy on each lookup.
 */
public class Currency {

    private String code;
    private String kind;
    private Map<String, String> names;
    private boolean quotations;
    private boolean singleUnit;
    private boolean restricted;
    private String mark;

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
     * The placeholder flag drawable plus_flag_<code>.
     */
    public int getFlagResId(Context context) {
        return context.getResources().getIdentifier("plus_flag_" + code.toLowerCase(), "drawable", context.getPackageName());
    }

    /**
     * Lower-case text a search keyword is looked for in: the code and the names.
     */
    public String getSearchName(String keyword, String languageTag) {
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
}
