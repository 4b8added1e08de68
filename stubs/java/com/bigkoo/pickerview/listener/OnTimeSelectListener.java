/*
 * Stand-in for Android-PickerView's com.bigkoo.pickerview.listener.OnTimeSelectListener (no
 * registry here serves that library), written from the app's callers (widgets/form/FormTimeView):
 * receives the date the user confirmed.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /** v is the view that confirmed the choice, or null when there is none. */
    void onTimeSelect(Date date, View v);
}
