/*
 * A marker subtype of JsonSerializable that adds no members of its own.
 */
package com.velreria.xcurrency.plus;

public interface JsonEntity extends JsonSerializable {
}
