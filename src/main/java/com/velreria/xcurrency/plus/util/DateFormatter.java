/*
 * Formats a millisecond timestamp as a date, or as date and time with a slash between them, in the
 * default time zone. A time of zero or below formats the current moment instead.
 */
package com.velreria.xcurrency.plus.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {
    public static String formatDate(Context context, long time, boolean isDetail) {
        Date date = new Date();
        if (time > 0) {
            date.setTime(time);
        }
        SimpleDateFormat sdf;
        if (isDetail) {
            sdf = new SimpleDateFormat("yyyy-MM-dd/HH:mm");
        } else {
            sdf = new SimpleDateFormat("yyyy-MM-dd");
        }
        return sdf.format(date);
    }
}
