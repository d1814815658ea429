package base.lib.currency;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.velreria.xcurrency.plus.util.AppResources;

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
     * Left out where a price currency is chosen (chooser and search with enterType 1).
     */
    public boolean isRestricted() {
        return restricted;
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

    /**
     * Lower-case text the chooser's search looks for the query in: the code and the name.
     */
    public String getMatchText(String query, String languageTag) {
        return (code + " " + getLocalizedName(languageTag)).toLowerCase();
    }

    /**
     * The flag drawable plus_flag_<code in lower case>.
     */
    public Drawable getFlag(Context context) {
        return AppResources.getDrawableByName(context, "plus_flag_" + code.toLowerCase());
    }
}
