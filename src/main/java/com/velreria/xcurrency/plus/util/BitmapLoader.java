package com.velreria.xcurrency.plus.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class BitmapLoader {

    /**
     * Returns null when the file is missing or when BitmapFactory cannot decode its content.
     */
    public static Bitmap loadBitmap(String filePath) {
        try {
            return BitmapFactory.decodeStream(new FileInputStream(filePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }
}
