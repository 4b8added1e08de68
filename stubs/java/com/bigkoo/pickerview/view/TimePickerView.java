/*
 * Stand-in for Android-PickerView's time picker (no registry here serves that library), made by
 * the stand-in TimePickerBuilder.build(); this app only calls show() on it
 * (widgets/form/FormTimeView). It shows the system's DatePickerDialog when a year, month or day
 * column is asked for, then a TimePickerDialog when an hour or minute column is asked for, and
 * hands the chosen Date to the OnTimeSelectListener. Seconds are not picked (always 0).
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * The library's picker draws its own scrolling wheel columns in one popup, with a seconds wheel
 * when the sixth type flag is set; this stub uses the platform date and time dialogs instead, so
 * type[5] is never read and the hour and minute come from one 24-hour dialog.
 */
public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final String titleText;
    private final int titleColor;
    private final int submitColor;
    private final int cancelColor;
    private final String submitText;
    private final String cancelText;
    private final boolean outSideCancelable;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type,
                          String titleText, int titleColor, int submitColor, int cancelColor,
                          String submitText, String cancelText, boolean outSideCancelable) {
        this.context = context;
        this.listener = listener;
        this.type = type;
        this.titleText = titleText;
        this.titleColor = titleColor;
        this.submitColor = submitColor;
        this.cancelColor = cancelColor;
        this.submitText = submitText;
        this.cancelText = cancelText;
        this.outSideCancelable = outSideCancelable;
    }

    public void show() {
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (type[0] || type[1] || type[2]) {
            DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    calendar.set(year, month, dayOfMonth);
                    if (type[3] || type[4]) {
                        showTime(calendar);
                    } else {
                        listener.onTimeSelect(calendar.getTime(), null);
                    }
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            decorate(dialog, dialog);
        } else {
            showTime(calendar);
        }
    }

    private void showTime(final Calendar calendar) {
        TimePickerDialog dialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                calendar.set(Calendar.HOUR_OF_DAY, type[3] ? hourOfDay : 0);
                calendar.set(Calendar.MINUTE, type[4] ? minute : 0);
                listener.onTimeSelect(calendar.getTime(), null);
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        decorate(dialog, dialog);
    }

    /** Applies title, button texts and colours and outside-tap cancel, then shows the dialog. */
    private void decorate(AlertDialog dialog, DialogInterface.OnClickListener pickerListener) {
        if (titleText != null) {
            TextView title = new TextView(context);
            title.setText(titleText);
            if (titleColor != 0) {
                title.setTextColor(titleColor);
            }
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    context.getResources().getDisplayMetrics());
            title.setPadding(padding, padding, padding, padding / 2);
            dialog.setCustomTitle(title);
        }
        if (submitText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, submitText, pickerListener);
        }
        if (cancelText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, pickerListener);
        }
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        dialog.show();
        if (dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null && submitColor != 0) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(submitColor);
        }
        if (dialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null && cancelColor != 0) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(cancelColor);
        }
    }
}
