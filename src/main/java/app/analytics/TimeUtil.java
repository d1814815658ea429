package app.analytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The time texts of analytics items: a local date and time, and the zone's offset (e.g. "+0800").
 */
public class TimeUtil {

    public static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    public static String getTimeZone() {
        return new SimpleDateFormat("Z", Locale.US).format(new Date());
    }
}
