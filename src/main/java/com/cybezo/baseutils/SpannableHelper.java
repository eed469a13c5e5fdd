package com.cybezo.baseutils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Text with parts in another colour.
 */
public class SpannableHelper {

    /**
     * Shows full in the text view with the last occurrence of part in the given colour (a colour
     * value, not a resource id); full is shown plain when it lacks part.
     */
    public static void highlightPart(TextView textView, String part, String full, int color) {
        SpannableString text = new SpannableString(full);
        int start = full.lastIndexOf(part);
        if (start >= 0 && !part.isEmpty()) {
            text.setSpan(new ForegroundColorSpan(color), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
    }

    /**
     * The text with the last occurrence of part in the given colour (a colour value); plain when it
     * lacks part.
     */
    public static CharSequence highlight(String full, String part, int color) {
        SpannableString text = new SpannableString(full);
        int start = full.lastIndexOf(part);
        if (start >= 0 && !part.isEmpty()) {
            text.setSpan(new ForegroundColorSpan(color), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
