/*
 * Keeps each code's whole quote object and reads prices from it on demand; EventTracker.getPrice
 * and getRange call get and kinds, which stay package-private.
 */
package base.lib.rate.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One bank's real-time quotations: for each currency code its prices by kind ("price", "cur-buy",
 * "cur-sell", "xch-buy", "xch-sell"), each the value of one unit in the bank's own currency. A kind
 * the bank does not quote reads 0.
 */
public class RateData {

    private final Map<String, JSONObject> quotes = new HashMap<>();

    /**
     * Reads a quotation list element: {"meta": …, "resources": [{"code": "USD", "price": 7.2, …}, …]}.
     */
    public static RateData parse(JSONObject element) throws JSONException {
        RateData data = new RateData();
        // Unlike RangeData's parser, a missing resources array throws JSONException here.
        JSONArray resources = element.getJSONArray("resources");
        for (int i = 0; i < resources.length(); i++) {
            JSONObject quote = resources.getJSONObject(i);
            // A repeated code keeps the later quote.
            data.quotes.put(quote.getString("code"), quote);
        }
        return data;
    }

    double get(String code, String kind) {
        JSONObject quote = quotes.get(code);
        // optDouble also parses numeric strings; a missing or unreadable value gives 0.
        return quote != null ? quote.optDouble(kind, 0) : 0;
    }

    List<String> kinds(String code) {
        List<String> kinds = new ArrayList<>();
        JSONObject quote = quotes.get(code);
        if (quote != null) {
            // Every key but "code" counts as a kind, in the JSON object's own key order,
            // non-numeric ones included.
            for (Iterator<String> keys = quote.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!"code".equals(key)) {
                    kinds.add(key);
                }
            }
        }
        return kinds;
    }
}
