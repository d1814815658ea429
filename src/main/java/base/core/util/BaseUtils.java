/*
 * Builds a fresh DecimalFormat on each call and formats the value with it.
 */
package base.core.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number text for display: comma-grouped, '.' as the decimal separator on every device, and
 * exactly the given number of fraction digits, rounded half up (1234.5 with 2 digits gives
 * "1,234.50"). Readers strip the commas before parsing it back.
 */
public class BaseUtils {

    public static String format(double value, int digits) {
        // English symbols fix ',' and '.' whatever the device locale; the '0' keeps one integer
        // digit, so 0.5 shows as "0.50".
        DecimalFormat format = new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        format.setMinimumFractionDigits(digits);
        format.setMaximumFractionDigits(digits);
        // DecimalFormat rounds half even unless told otherwise.
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }
}
