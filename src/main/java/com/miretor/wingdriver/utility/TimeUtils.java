package com.miretor.wingdriver.utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Date texts shown to the driver and the date format of the server's JSON.
 */
public class TimeUtils {

    /**
     * ISO 8601 with milliseconds and offset, e.g. "2024-03-01T14:05:00.000+0400" ('Z', unlike
     * 'XXX', works on every Android version); Gson writes dates with it too.
     */
    public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    /**
     * A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
     * English locale keeps the digits and text in the form the server reads, whatever the device
     * language.
     */
    public static String serverDateFormat(Date date) {
        return new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.ENGLISH).format(date);
    }

    /**
     * Day only, e.g. "01/03/2024"; null gives "".
     */
    public static String dateFormat(Date date) {
        return format("dd/MM/yyyy", date);
    }

    /**
     * Day and time, e.g. "01 Mar 2024, 14:05"; null gives "".
     */
    public static String fullDateFormat(Date date) {
        return format("dd MMM yyyy, HH:mm", date);
    }

    /**
     * Short day and time, e.g. "01 Mar, 14:05"; null gives "".
     */
    public static String getDateFormat(Date date) {
        return format("dd MMM, HH:mm", date);
    }

    /**
     * Time left until the deadline, e.g. "1d 3h 20m" or "45m"; a passed deadline gives the time
     * since it with a minus sign, e.g. "-2h 5m".
     */
    public static String getDiffTimeDeadline(Date deadline) {
        long diff = deadline.getTime() - System.currentTimeMillis();
        String sign = diff < 0 ? "-" : "";
        // Seconds are dropped. For example, 1 day 3 h 20 min 30 s gives 1640 minutes, so days = 1,
        // hours = 27 % 24 = 3 and minutes = 20.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(Math.abs(diff));
        long days = minutes / (24 * 60);
        long hours = minutes / 60 % 24;
        minutes = minutes % 60;
        StringBuilder text = new StringBuilder(sign);
        if (days > 0) {
            text.append(days).append("d ");
        }
        // Once there are days, hours are shown even when they are zero, e.g. "1d 0h 5m".
        if (days > 0 || hours > 0) {
            text.append(hours).append("h ");
        }
        return text.append(minutes).append('m').toString();
    }

    /**
     * Share of the time from creation to the deadline that is still left, in percent (0 when the
     * deadline has passed), e.g. 25 when a quarter is left.
     */
    public static double getDiffTimeColorDeadline(Date created, Date deadline) {
        long total = deadline.getTime() - created.getTime();
        long left = deadline.getTime() - System.currentTimeMillis();
        // A deadline not after creation would divide by zero or flip the sign. Example: created at
        // 0 h, deadline at 100 h, now 75 h gives 25.
        if (left <= 0 || total <= 0) {
            return 0;
        }
        // Capped at 100 when now is still before the creation time.
        return Math.min(100d, left * 100d / total);
    }

    private static String format(String pattern, Date date) {
        // Uses the device locale, so month names follow the driver's language.
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
