/*
 * An auto-complete field for user names that shows a clear icon at its right edge only while it
 * has focus and holds text, and empties itself when that icon is tapped. Setup loads the names
 * from SettingProvider into the list behind an AutoCompleteAdapter, built with the value 5. The
 * focus and text callbacks share the focused flag to show or hide the icon. The touch handler acts
 * only while the right drawable slot is filled, so a hidden icon ignores taps.
 */
package com.cybezo.login.autocompletetext;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.cybezo.mingyuan.R;
import com.cybezo.utils.SettingProvider;

import java.util.ArrayList;
import java.util.Collections;

public class UserNameAutoCompleteEditText extends AppCompatAutoCompleteTextView {
    /**
     * Mirrors the last focus change so that onTextChanged only shows the icon while the field is
     * focused.
     */
    private boolean focused;
    private ArrayList<String> savedUserNames = new ArrayList<>();

    private Drawable clearIcon;

    public UserNameAutoCompleteEditText(Context context) {
        super(context);
        initViews(context);
    }

    public UserNameAutoCompleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public UserNameAutoCompleteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    AutoCompleteAdapter adapter;

    private void initViews(Context context) {
        // A right drawable given in layout attributes is reused; otherwise the default delete
        // vector is used.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = ContextCompat.getDrawable(context, R.drawable.vector_input_delete);
        }
        int eta = getResources().getDimensionPixelOffset(R.dimen.clear_edit_text_btn_size);
        int width = clearIcon.getIntrinsicWidth();
        int height = clearIcon.getIntrinsicHeight();
        // Only icons wider than eta shrink, keeping their aspect ratio; e.g. with eta 40 and a
        // 60x60 icon the ratio is about 0.67, so the icon becomes 40x40, with the int height
        // truncated.
        if (width > eta) {
            float ratio = eta * 1.0f / width;
            height *= ratio;
            width = eta;
        }
        clearIcon.setBounds(0, 0, width, height);

        setCompoundDrawablePadding(10);
        // Starts hidden, but clearIcon keeps its bounds so it can be put back later.
        setClearIconVisible(false);
        String[] names = SettingProvider.getSavedUserNames(context);
        if (names != null) {
            Collections.addAll(savedUserNames, names);
        }
        adapter = new AutoCompleteAdapter(context, savedUserNames, 5);
        setAdapter(adapter);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        this.focused = focused;
        if (focused) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }


    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (focused) {
            setClearIconVisible(text.length() > 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The slot is null while the icon is hidden, so taps there then do nothing.
            if (getCompoundDrawables()[2] != null) {
                // a tap on the clear icon empties the text
                boolean touchable = event.getX() > (getWidth()
                        - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                // The hit band runs from where the right padding (icon plus drawable padding)
                // begins to the inner padding edge.
                if (touchable) {
                    this.setText("");
                }
            }
        }
        // The event still reaches super, so normal cursor and dropdown handling go on after
        // clearing.
        return super.onTouchEvent(event);
    }

    /**
     * The other three drawable slots are kept; setCompoundDrawables needs bounds already set on
     * the drawable, which initViews does.
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

}
