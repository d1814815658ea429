/*
 * Image helpers that encode a bitmap to JPEG bytes with a size cap, read the EXIF rotation of an
 * image file, and rotate a bitmap by an angle.
 */
package com.velreria.xcurrency.plus.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     *  图片压缩
     * @return 返回byte流
     */
    public static byte[] compressBitmap(Bitmap bitmapOld) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmapOld.compress(Bitmap.CompressFormat.JPEG, 100, os);
        // Size is measured in whole KB by integer division, so 512000 bytes counts as 500 KB and
        // is kept. Above that, quality scales by 500 over the size: 1000 KB gives quality 50, and
        // 501 KB gives 99.
        if (os.toByteArray().length / 1024 > 500) {   //大于500KB时按比例降低质量重新压缩
            int sizeKb = os.toByteArray().length / 1024;
            // reset drops the first encoding, so the stream holds only the lower-quality one.
            os.reset();
            bitmapOld.compress(Bitmap.CompressFormat.JPEG, (int) (100 * (500.0 / sizeKb)), os);
        }
        byte[] bitmapByte = os.toByteArray();
        try {
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmapByte;
    }
    public static int readExifRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int rotationInDegrees = 0;
            // Only the three plain rotations map to degrees. Every other orientation, including
            // mirrored ones and a missing tag, gives 0, as does a failed read.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotationInDegrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotationInDegrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotationInDegrees = 270;
            }
            return rotationInDegrees;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static Bitmap rotateBitmap(int angle,Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // createBitmap sizes the result to the rotated rectangle, so 90 or 270 degrees swap width
        // and height, and filter true smooths the resampling.
        matrix.postRotate(angle);
        System.out.println("angle2=" + angle);
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizedBitmap;
    }
}
