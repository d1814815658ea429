/*
 * An empty marker interface that view classes such as BaseLayout implement.
 */
package com.velreria.xcurrency.plus;

public interface ViewContract {
}
