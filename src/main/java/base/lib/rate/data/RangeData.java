/*
 * Holds low and high per code, filled only by Parser; EventTracker.getLow and getHigh read it
 * through get, where index 0 is the low and 1 the high.
 */
package base.lib.rate.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One market's lowest and highest price of each currency code it trades, in US dollars for one
 * unit.
 */
public class RangeData {

    private final Map<String, double[]> ranges = new HashMap<>();

    double[] get(String code) {
        return ranges.get(code);
    }

    public static class Parser {

        /**
         * Reads a quotation list element: {"meta": …, "resources": [{"code": "BTC", "low": …,
         * "high": …}, …]}; null when the element has no resources.
         */
        public RangeData parse(JSONObject element) throws JSONException {
            // optJSONArray gives null when resources is missing or not an array.
            JSONArray resources = element.optJSONArray("resources");
            if (resources == null) {
                return null;
            }
            RangeData data = new RangeData();
            for (int i = 0; i < resources.length(); i++) {
                JSONObject range = resources.getJSONObject(i);
                // A missing low or high throws JSONException; a repeated code keeps the later
                // pair.
                data.ranges.put(range.getString("code"), new double[]{range.getDouble("low"), range.getDouble("high")});
            }
            return data;
        }
    }
}
