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

    private Map<String, double[]> rates;

    public static synchronized EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    private EventTracker() {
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
        if (fromRate == null || toRate == null || toRate[column] == 0) {
            return 0;
        }
        return fromRate[column] / toRate[column];
    }
}
