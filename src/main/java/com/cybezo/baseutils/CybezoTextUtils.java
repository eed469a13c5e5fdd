package com.cybezo.baseutils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.cybezo.dialog.toast.MessageToast;

/**
 * Text input helpers.
 */
public class CybezoTextUtils {

    /**
     * Keeps the field's text at most maxLength characters; typing or pasting past it is cut there
     * and the message is shown.
     */
    public static void limitLength(final EditText editText, final int maxLength, final String message) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence kept = super.filter(source, start, end, dest, dstart, dend);
                if (kept != null) {
                    MessageToast.show(editText.getContext(), message);
                }
                return kept;
            }
        }});
    }
}
