package base.lib.currency;

import com.google.gson.Gson;
import com.velreria.xcurrency.plus.AppInitializer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The registry of every currency the app knows, read once from assets/currencies.json.
 */
public class CurrencyManager {

    private static CurrencyManager instance;

    private final Map<String, Currency> currencies = new LinkedHashMap<>();

    public static synchronized CurrencyManager getInstance() {
        if (instance == null) {
            instance = new CurrencyManager();
        }
        return instance;
    }

    private CurrencyManager() {
        try (Reader reader = new InputStreamReader(AppInitializer.getInstance().getContext().getAssets()
                .open("currencies.json"), StandardCharsets.UTF_8)) {
            for (Currency currency : new Gson().fromJson(reader, Currency[].class)) {
                currencies.put(currency.getCode(), currency);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A new copy of the currency, or null for a code the data does not hold.
     */
    public Currency getCurrency(String code) {
        Currency currency = currencies.get(code);
        return currency != null ? currency.copy() : null;
    }

    public List<Currency> getAllCurrencies() {
        List<Currency> all = new ArrayList<>(currencies.size());
        for (Currency currency : currencies.values()) {
            all.add(currency.copy());
        }
        return all;
    }

    /**
     * A new currency for a code, such as the located one that the calculator puts first; null for
     * a code the data does not hold.
     */
    public Currency createCurrency(String code) {
        return getCurrency(code);
    }
}
