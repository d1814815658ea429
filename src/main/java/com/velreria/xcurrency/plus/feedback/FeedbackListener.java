/*
 * Declares an interface with no methods.
 */
package com.velreria.xcurrency.plus.feedback;

public interface FeedbackListener {
}
