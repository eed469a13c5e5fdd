package com.cybezo.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.utils.Utils;

import java.util.Calendar;
import java.util.Locale;

/**
 * A date field: shows the chosen date as the share screens write due dates (Utils' format), or
 * nothing. A tap asks for a new date, a long press clears it.
 */
public class DateTimeSet extends LinearLayout {
    private final TextView dateText;
    private OnDateTimeChangedListener listener;

    public interface OnDateTimeChangedListener {
        void onDateTimeCleared();

        /** month is 1-based; all 0 when no date is set. */
        void onDateTimeClicked(int year, int month, int day);
    }

    public DateTimeSet(Context context, AttributeSet attrs) {
        super(context, attrs);
        dateText = new TextView(context);
        dateText.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        addView(dateText);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    Calendar date = getDate();
                    listener.onDateTimeClicked(date == null ? 0 : date.get(Calendar.YEAR),
                            date == null ? 0 : date.get(Calendar.MONTH) + 1, date == null ? 0 : date.get(Calendar.DAY_OF_MONTH));
                }
            }
        });
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                clearDate();
                if (listener != null) {
                    listener.onDateTimeCleared();
                }
                return true;
            }
        });
    }

    public void setOnDateTimeChangedListener(OnDateTimeChangedListener listener) {
        this.listener = listener;
    }

    /** month is 1-based. */
    public void setDate(int year, int month, int day) {
        dateText.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month, day));
    }

    public String getText() {
        return dateText.getText().toString();
    }

    public void setText(String date) {
        dateText.setText(date);
    }

    public void clearDate() {
        dateText.setText("");
    }

    /** Drops the chosen date, so that a new one must be picked. */
    public void resetDate() {
        clearDate();
    }

    /** Whether a date is set and its day is over. */
    public boolean isOutdated() {
        return getDate() != null && Utils.isExpired(Utils.parseDateTime(getText()));
    }

    private Calendar getDate() {
        long seconds = Utils.parseDueTime(getText());
        if (seconds == 0) {
            return null;
        }
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(seconds * 1000);
        return date;
    }
}
