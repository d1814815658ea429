/*
 * Parses a price history response. The outer deserializer requires a JSON object with both a
 * ranges key and a series key. It then turns series into a list of points by handing it back to
 * the Gson context, and each point is read from its ts and price keys. The ranges value is checked
 * for presence, but its content is never read.
 */
package com.velreria.xcurrency.plus.calculator.ratedetails.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RateHistory {
    /**
     * Null until the deserializer sets it, filling it from series.
     */
    public List<HistoryPoint> points;

    public static class HistoryPoint {
        public long timestamp;
        public double price;

        public static class HistoryPointDeserializer implements JsonDeserializer<HistoryPoint> {

            @Override
            public HistoryPoint deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                JsonObject jsonObject = json.getAsJsonObject();
                JsonElement timestamp = jsonObject.get("ts");
                JsonElement price = jsonObject.get("price");

                if (timestamp == null || price == null)
                    throw new JsonParseException("invalid data");

                HistoryPoint historyPoint = new HistoryPoint();
                // The timestamp is floored, so a ts of 1700000000.9 becomes 1700000000.
                historyPoint.timestamp = (long) Math.floor(timestamp.getAsDouble());
                historyPoint.price = price.getAsDouble();

                return historyPoint;
            }
        }
    }

    public static class RateHistoryDeserializer implements JsonDeserializer<RateHistory> {

        @Override
        public RateHistory deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jsonObject = json.getAsJsonObject();
            JsonElement ranges = jsonObject.get("ranges");
            JsonElement series = jsonObject.get("series");

            if (ranges == null || series == null)
                throw new JsonParseException("invalid data");

            RateHistory rateHistory = new RateHistory();
            // context.deserialize uses whichever adapter the Gson instance has for HistoryPoint,
            // so series has to be a JSON array of point objects.
            rateHistory.points = context.deserialize(series,
                    new TypeToken<ArrayList<HistoryPoint>>() {
                    }.getType());
            return rateHistory;
        }
    }

}
