/*
 * Shows a date picker preset from a yyyy-MM-dd string, or from today, and writes the chosen date
 * into a TextView as yyyy-MM-dd. DATE_FORMAT is package-visible because DateUtils uses it for
 * parsing and for telling date-only text apart from text with a time.
 */
package com.app.weike.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择对话框，选中的日期以 yyyy-MM-dd 写入 TextView。
 */
public class DateTimePickDialogUtil {

    static final String DATE_FORMAT = "yyyy-MM-dd";

    private Activity activity;
    private String initDateTime;

    /**
     * @param activity     所在界面
     * @param initDateTime 初始日期（yyyy-MM-dd），为空时用今天
     */
    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    public void dateTimePicKDialog(final TextView inputDate) {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        if (initDateTime != null && !initDateTime.isEmpty()) {
            try {
                // Text that cannot be parsed is printed and the picker opens on today.
                calendar.setTime(new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).parse(initDateTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Calendar.MONTH and the picker both count months from 0, so the month is passed through
        // without any change.
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear counts from 0, hence the + 1: month index 0 is written as "01", and
                // padding gives four-digit years and two-digit months and days.
                inputDate.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
}
