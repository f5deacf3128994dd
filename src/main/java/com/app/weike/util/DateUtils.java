/*
 * Compares two date strings of the form the two picker dialogs write, with or without a time, and
 * reports their order as 1, -1 or 0.
 */
package com.app.weike.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * 比较两个 "yyyy-MM-dd HH:mm" 的时间（日期由 DateTimePickDialogUtil 写入，
     * 时间由 DateTimePickDialogDateUtil 写入；未选时间时只比较日期）。
     *
     * @return 1：date1 晚于 date2；-1：date1 早于 date2；0：相同或无法解析
     */
    public static int compareDate(String date1, String date2) {
        try {
            // A null argument throws NullPointerException at trim; only parse failures are caught.
            long t1 = parse(date1).getTime();
            long t2 = parse(date2).getTime();
            if (t1 > t2) {
                return 1;
            } else if (t1 < t2) {
                return -1;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private static Date parse(String text) throws ParseException {
        String s = text.trim();
        // The length decides the pattern: anything longer than the 10 characters of yyyy-MM-dd is
        // parsed with " HH:mm" added, and date-only text parses to midnight, so on the same day it
        // counts as earlier than any later time.
        if (s.length() > DateTimePickDialogUtil.DATE_FORMAT.length()) {
            return new SimpleDateFormat(DateTimePickDialogUtil.DATE_FORMAT + " "
                    + DateTimePickDialogDateUtil.TIME_FORMAT, Locale.CHINA).parse(s);
        }
        return new SimpleDateFormat(DateTimePickDialogUtil.DATE_FORMAT, Locale.CHINA).parse(s);
    }
}
