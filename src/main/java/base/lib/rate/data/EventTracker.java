/*
 * Singleton cache over RateStorage: the constructor and flush copy every stored row into a map of
 * code to {US-dollar price, yesterday's price, time}. Cross rates divide one code's column by the
 * other's; bank and market figures come from a RateData or RangeData passed in, the latter falling
 * back to stored prices. After RateStorage.saveRates, flush must be called before new rates show.
 */
package base.lib.rate.data;

import com.velreria.xcurrency.plus.AppInitializer;

import java.util.Map;

/**
 * The rates the app last stored, held in memory: converts any currency into any other through
 * their US-dollar prices, and gives the change of a pair against yesterday in percent. A code
 * with no stored rate gives 0.
 */
public class EventTracker {

    private static EventTracker instance;

    private final RateStorage storage = new RateStorage();

    /**
     * Replaced whole by flush, never changed in place.
     */
    private Map<String, double[]> rates;

    public static synchronized EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    private EventTracker() {
        // The database must be ready at the first getInstance; setDatabase also creates the table.
        storage.setDatabase(AppInitializer.getInstance().database);
        flush();
    }

    /**
     * Reloads the rates after new ones were stored.
     */
    public synchronized void flush() {
        rates = storage.loadRates();
    }

    /**
     * How many units of to one unit of from buys.
     */
    public synchronized double getRate(String from, String to, String language) {
        // Column 0, today's price: EUR at 1.08 and JPY at 0.0067 give 1.08 / 0.0067 ≈ 161.2 yen
        // per euro.
        return cross(from, to, 0);
    }

    public double getFiatRate(String from, String to, String language) {
        return getRate(from, to, language);
    }

    public double getFiatRate(String from, String to) {
        return getRate(from, to, null);
    }

    public double getCryptoRate(String from, String to, String language) {
        return getRate(from, to, language);
    }

    public double getCryptoRate(String from, String to) {
        return getRate(from, to, null);
    }

    /**
     * The pair's change against yesterday, in percent.
     */
    public synchronized double getChange(String from, String to) {
        double previous = cross(from, to, 1);
        // Today's cross over yesterday's: 161.2 against 160 gives (1.0075 - 1) x 100 = 0.75.
        return previous == 0 ? 0 : (cross(from, to, 0) / previous - 1) * 100;
    }

    public double getFiatChange(String from, String to) {
        return getChange(from, to);
    }

    public double getCryptoChange(String from, String to) {
        return getChange(from, to);
    }

    private double cross(String from, String to, int column) {
        double[] fromRate = rates.get(from);
        double[] toRate = rates.get(to);
        // A missing code or a zero price of to gives 0 instead of dividing.
        if (fromRate == null || toRate == null || toRate[column] == 0) {
            return 0;
        }
        return fromRate[column] / toRate[column];
    }

    /**
     * The time of the stored rate of code, in milliseconds; 0 without one.
     */
    public synchronized long getUpdateTime(String code) {
        double[] rate = rates.get(code);
        // The time was stored as a long; the double array holds it and the cast brings it back.
        return rate != null ? (long) rate[2] : 0;
    }

    /**
     * A history price, the US-dollar value of one from at today's value of to, in units of to.
     */
    public synchronized double convert(String from, String to, double price, String language) {
        double[] toRate = rates.get(to);
        // Only to's stored price is used: the given price divided by to's US-dollar price.
        return toRate == null || toRate[0] == 0 ? 0 : price / toRate[0];
    }

    /**
     * A bank's price of one from in to, of the given kind; 0 when the bank does not quote both.
     */
    public double getPrice(String from, String to, String kind, RateData data, String language) {
        double toPrice = data.get(to, kind);
        // Both prices are in the bank's own currency, so their ratio is from in to: USD at 7.2 and
        // EUR at 7.8 give about 0.923.
        return toPrice == 0 ? 0 : data.get(from, kind) / toPrice;
    }

    /**
     * The lowest and highest of a bank's prices of one from in to, over every kind it quotes.
     */
    public double[] getRange(String from, String to, RateData data) {
        double[] range = {0, 0};
        for (String kind : data.kinds(from)) {
            double price = getPrice(from, to, kind, data, null);
            if (price != 0) {
                // 0 marks no price yet, so the first nonzero price sets the low; kinds to lacks,
                // or non-numeric keys, price at 0 and are skipped.
                range[0] = range[0] == 0 ? price : Math.min(range[0], price);
                range[1] = Math.max(range[1], price);
            }
        }
        return range;
    }

    /**
     * A market's lowest price of one from in to: its low of from over its high of to. A code the
     * market does not trade counts at its stored US-dollar price.
     */
    public synchronized double getLow(String from, String to, RangeData range, String language) {
        double toHigh = marketPrice(to, range, 1);
        // Lowest from over highest to: from at 60,000 to 62,000 and to at 0.9 to 1.1 give 60,000 /
        // 1.1 ≈ 54,545.
        return toHigh == 0 ? 0 : marketPrice(from, range, 0) / toHigh;
    }

    /**
     * A market's highest price of one from in to, the other way round from getLow.
     */
    public synchronized double getHigh(String from, String to, RangeData range, String language) {
        double toLow = marketPrice(to, range, 0);
        return toLow == 0 ? 0 : marketPrice(from, range, 1) / toLow;
    }

    private double marketPrice(String code, RangeData range, int end) {
        double[] marketRange = range.get(code);
        if (marketRange != null) {
            // A traded code gives its low (0) or high (1); otherwise today's stored price serves
            // as both ends.
            return marketRange[end];
        }
        double[] rate = rates.get(code);
        return rate != null ? rate[0] : 0;
    }
}
