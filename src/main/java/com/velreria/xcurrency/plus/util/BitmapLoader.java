/*
 * Decodes the image file at a path into a Bitmap and returns null when the file cannot be opened
 * or read; BitmapFactory's own null for undecodable data is passed through.
 */
package com.velreria.xcurrency.plus.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;

public class BitmapLoader {

    public static Bitmap loadBitmap(String filePath) {
        try (FileInputStream stream = new FileInputStream(filePath)) {
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}
