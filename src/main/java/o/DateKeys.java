/*
 * Makes the date keys the stores use by stepping a calendar back a number of days and formatting
 * the result.
 */
package o;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date keys as the stores keep them: fixed-width "yyyy-MM-dd" in the default time zone, so string
 * order is date order.
 */
public final class DateKeys {
    public static final DateKeys INSTANCE = new DateKeys();

    private DateKeys() {
    }

    /**
     * The key of the day [days] days before today; 0 is today.
     */
    public final String daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_YEAR rolls across month and year edges, so one day before 1 March gives
        // the last day of February; a negative argument gives a future day.
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }
}
