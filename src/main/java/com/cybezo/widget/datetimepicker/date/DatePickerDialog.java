package com.cybezo.widget.datetimepicker.date;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Picks a day (months 0-based, as Calendar counts them) between a first day and the end of a year
 * range, in a dialog of the system's date picker.
 */
public class DatePickerDialog extends DialogFragment {
    private OnDateSetListener listener;
    private int year, month, day;
    private Calendar minDate;
    private int maxYear;

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog dialog, int year, int month, int day);
    }

    /** Opens on the given day; vibrate (a tap feedback of the picker) is not used. */
    public static DatePickerDialog newInstance(Context context, OnDateSetListener listener, int year, int month, int day, boolean vibrate) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.month = month;
        dialog.day = day;
        return dialog;
    }

    public void setYearRange(int minYear, int maxYear) {
        this.maxYear = maxYear;
    }

    /** The first day that can be picked; month 0-based. */
    public void setMinDate(int year, int month, int day) {
        minDate = Calendar.getInstance();
        minDate.clear();
        minDate.set(year, month, day);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(getActivity(), new android.app.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                if (listener != null) {
                    listener.onDateSet(DatePickerDialog.this, year, month, day);
                }
            }
        }, year, month, day);
        if (minDate != null) {
            dialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
        }
        if (maxYear > 0) {
            Calendar max = Calendar.getInstance();
            max.clear();
            max.set(maxYear, Calendar.DECEMBER, 31);
            dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
        }
        return dialog;
    }
}
