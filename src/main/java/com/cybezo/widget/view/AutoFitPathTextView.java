/*
 * Shows a list of path parts as one line of text, dropping the leading parts behind an ellipsis
 * until the line fits the view's width. setPath copies the list and fits it at once, and each size
 * change fits it again. Any outside setText drops the path, so a plain text is never overwritten
 * by a later refit. fitPath tries ever shorter candidates built by join, which puts the separator
 * glyph between parts and wraps it in a font span when a typeface has loaded.
 */
package com.cybezo.widget.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.MetricAffectingSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One line showing a path, its parts joined by a separator glyph (drawn in the separator's font).
 * When the whole path does not fit, the first parts give way to an ellipsis, the last part always
 * staying.
 */
public class AutoFitPathTextView extends TextView {
    private static final String ELLIPSIS = "…";
    private List<String> path;
    private Typeface separatorTypeface;
    private String separator = "/";

    public AutoFitPathTextView(Context context) {
        this(context, null);
    }

    public AutoFitPathTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * The separator is this glyph of the font in the app's assets; without that font, the glyph
     * in the text's own font.
     */
    public void setSeparatorFont(String assetPath, String glyph) {
        separator = glyph;
        // If the font cannot be loaded, the glyph is still used but drawn in the text's own font.
        try {
            separatorTypeface = Typeface.createFromAsset(getContext().getAssets(), assetPath);
        } catch (RuntimeException e) {
            separatorTypeface = null;
        }
    }

    public void setPath(List<String> path) {
        this.path = new ArrayList<>(path);
        fitPath();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        path = null;
        super.setText(text, type);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (path != null) {
            // Posted so that the refit happens after the current layout pass instead of changing
            // the text in the middle of it.
            post(new Runnable() {
                @Override
                public void run() {
                    fitPath();
                }
            });
        }
    }

    private void fitPath() {
        if (path == null) {
            return;
        }
        List<String> shown = path;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        CharSequence text = join(shown, false);
        // Example: for [a, b, c, d] too wide as a whole, skipped 1 tries "… / b / c / d", then "…
        // / c / d", then stops at "… / d" even if that still overflows, leaving the rest to the
        // end ellipsis. A width of 0 or less, before layout, skips trimming and shows the full
        // path. The measure uses the plain string in the view's paint, so the separator is
        // measured in the text's font.
        for (int skipped = 1; width > 0 && skipped < path.size() && getPaint().measureText(text.toString()) > width; skipped++) {
            shown = path.subList(skipped, path.size());
            text = join(shown, true);
        }
        // The super call keeps path set; going through this class's setText would null it and stop
        // every later refit.
        super.setText(text, BufferType.SPANNABLE);
    }

    private CharSequence join(List<String> parts, boolean ellipsis) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // A trimmed line starts with the ellipsis and a separator, so it reads as a cut-off
        // prefix.
        if (ellipsis) {
            builder.append(ELLIPSIS);
            appendSeparator(builder);
        }
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) {
                appendSeparator(builder);
            }
            builder.append(parts.get(i));
        }
        return builder;
    }

    private void appendSeparator(SpannableStringBuilder builder) {
        // The spaces sit outside the span and keep the text's font; only the glyph takes the
        // separator typeface.
        builder.append(' ');
        int start = builder.length();
        builder.append(separator);
        if (separatorTypeface != null) {
            builder.setSpan(new FontSpan(separatorTypeface), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.append(' ');
    }

    private static class FontSpan extends MetricAffectingSpan {
        private final Typeface typeface;

        FontSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        /**
         * Measuring and drawing both switch typeface, so the width laid out matches the glyph
         * drawn.
         */
        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.setTypeface(typeface);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setTypeface(typeface);
        }
    }
}
