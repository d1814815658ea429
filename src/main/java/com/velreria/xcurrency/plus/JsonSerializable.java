package com.velreria.xcurrency.plus;

import org.json.JSONObject;

/**
 * Through JsonEntity, toJson is the only method an implementer must provide.
 */
public interface JsonSerializable {
    /**
     * Returns the JSON representation of this instance.
     *
     * @return the JSON representation.
     */
    JSONObject toJson();
}
