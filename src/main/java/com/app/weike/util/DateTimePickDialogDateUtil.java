/*
 * Shows a 24-hour time picker preset from an HH:mm string, or from the current time, and writes
 * the chosen time into a TextView as zero-padded HH:mm. TIME_FORMAT is package-visible because
 * DateUtils builds its combined date-and-time pattern from it.
 */
package com.app.weike.util;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 时间（时:分）选择对话框，选中的时间以 HH:mm 写入 TextView。
 */
public class DateTimePickDialogDateUtil {

    static final String TIME_FORMAT = "HH:mm";

    private Activity activity;
    private String initDateTime;

    /**
     * @param activity     所在界面
     * @param initDateTime 初始时间（HH:mm），为空时用当前时间
     */
    public DateTimePickDialogDateUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    public void dateTimePicKDialog(final TextView inputTime) {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        if (initDateTime != null && !initDateTime.isEmpty()) {
            try {
                // The parsed Date falls on the pattern's base day, but only the hour and minute
                // are read later; text that cannot be parsed leaves the current time.
                calendar.setTime(new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).parse(initDateTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The final true argument makes the picker use 24-hour mode, which matches the HH pattern.
        TimePickerDialog dialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Zero-padding keeps the text in the form DateUtils parses, for example 9 and 5
                // become "09:05".
                inputTime.setText(String.format(Locale.CHINA, "%02d:%02d", hourOfDay, minute));
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        dialog.show();
    }
}
