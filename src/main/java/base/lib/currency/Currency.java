package base.lib.currency;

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
     * Whether banks quote the currency in real time (the data's "quotations" flag).
     */
    public boolean hasRealTimeQuotations() {
        return quotations;
    }

    public boolean isRestricted() {
        return restricted;
    }
}
