/*
 * Builds a fresh string from toJson on every call of toJsonString; nothing is cached between
 * calls.
 */
package com.velreria.xcurrency.plus;

/**
 * Base of the request objects: each subclass supplies toJson, and toJsonString is that JSON as
 * text (a subclass whose toJson returns null has no text form).
 */
public abstract class JsonSourceBase implements JsonEntity {

    public String toJsonString() {
        return toJson().toString();
    }
}
