package com.cybezo.baseutils;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Text with parts in another colour.
 */
public class SpannableHelper {
    /** The colour of search hits. */
    public static final int DEFAULT_HIGHLIGHT = 0xFF1E88E5;
    private static final String HIT_START = "<em>";
    private static final String HIT_END = "</em>";

    /**
     * Shows full in the text view with the last occurrence of part in the given colour (a colour
     * value, not a resource id); full is shown plain when it lacks part.
     */
    public static void highlightPart(TextView textView, String part, String full, int color) {
        textView.setText(highlight(full, part, color));
    }

    /**
     * full with the last occurrence of part in the given colour.
     */
    public static CharSequence highlight(String full, String part, int color) {
        SpannableString text = new SpannableString(full);
        int start = full.lastIndexOf(part);
        if (start >= 0 && !part.isEmpty()) {
            text.setSpan(new ForegroundColorSpan(color), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /**
     * Shows a text in which the search marked its hits as &lt;em&gt;hit&lt;/em&gt;: the marks go, the
     * hits take the highlight colour.
     */
    public static void setHighlightedText(TextView textView, String marked) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        int from = 0;
        while (true) {
            int start = marked.indexOf(HIT_START, from);
            int end = start < 0 ? -1 : marked.indexOf(HIT_END, start + HIT_START.length());
            if (end < 0) {
                text.append(marked.substring(from));
                break;
            }
            text.append(marked, from, start);
            int hitStart = text.length();
            text.append(marked, start + HIT_START.length(), end);
            text.setSpan(new ForegroundColorSpan(DEFAULT_HIGHLIGHT), hitStart, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = end + HIT_END.length();
        }
        textView.setText(text);
    }
}
