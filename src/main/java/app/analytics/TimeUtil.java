/*
 * Two static helpers, both reading the device's default time zone.
 */
package app.analytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Timestamps of the uploaded items: local time as "yyyy-MM-dd HH:mm:ss", with the zone id sent
 * once per upload under "tz".
 */
public class TimeUtil {
    public static String format(Date date) {
        // A new formatter each call, as SimpleDateFormat is not thread-safe; Locale.US keeps ASCII
        // digits whatever the device language.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }
}
