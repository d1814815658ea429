/*
 * A callback that receives the index of a picture the user removed.
 */
package com.velreria.xcurrency.plus.feedback;

public interface ImageRemovalListener {
    void onImageDeleted(int position);
}
