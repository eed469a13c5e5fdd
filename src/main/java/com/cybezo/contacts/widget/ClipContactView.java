/*
 * Lays out a flowing, wrapping strip of contact names with an optional title in front. setContents
 * rebuilds the children: a title TextView, then one UserItemView per contact, then a toggle item
 * when there are more than three contacts. The toggle switches between showing the first three
 * with a count item and showing every name with a collapse item. onMeasure wraps children into
 * rows and records rowHeight, which onLayout reuses, so layout depends on the last measure pass
 * and on the titleWidth set by setContents.
 */
package com.cybezo.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.mingyuan.R;
import com.cybezo.model.user.Contact;

public class ClipContactView extends ViewGroup {

    Context context;
    public String tag = "ClipContactView";
    Contact[] contacts;
    String title;

    /**
     * Tallest measured child plus 2, computed in onMeasure. onLayout moves down by this much on
     * each wrap.
     */
    private int rowHeight;
    /**
     * Pixel width of the title text. Every child is capped to the width left after it, so names
     * can sit beside the title.
     */
    private int titleWidth = 0;
    private boolean collapsed = false;

    public ClipContactView(Context context) {
        super(context);
        setContext(context);
    }

    public ClipContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public ClipContactView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private void addContactView(final Contact contacts, boolean isNameView) {

        UserItemView ui = new UserItemView(context);
        ui.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // No icon is passed, so a name item shows no arrow.
        ui.bindItem(contacts.getName(), null, 0, isNameView);
        addView(ui);
    }

    private void addCollapseView() {
        UserItemView ui = new UserItemView(context);
        ui.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                collapsed = false;
                // Rebuilds with collapse set to true and the stored title and contacts, leaving
                // the first three names and the count item.
                setContents(title, contacts, true);
            }
        });
        ui.bindItem(getResources().getString(R.string.collapse), R.drawable.vector_list_arrow, -90, false);
        addView(ui);
    }

    private void setExpandString(int nMemb) {
        UserItemView ui = new UserItemView(context);
        ui.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                collapsed = true;
                // setContents resets collapsed from its argument, so this call shows every contact
                // and ends with the collapse item.
                setContents(title, contacts, false);
            }
        });
        // The arrow is turned 90 degrees beside text built from the full contact count, so seven
        // contacts give 7 even though only four are hidden.
        ui.bindItem(getResources().getString(R.string.deng_count_person, nMemb), R.drawable.vector_list_arrow, 90, false);

        addView(ui);
    }

    public void setContents(String title, Contact[] contacts, boolean collapse) {
        this.collapsed = collapse;
        this.contacts = contacts;
        this.title = title;

        // Children are rebuilt from scratch on every call. titleWidth is reset so that a null
        // title leaves the full width for names.
        removeAllViews();
        titleWidth = 0;

        if (title != null) {
            TextView tv = new TextView(context);
            tv.setTextAppearance(context, R.style.Large_Name_Form_Title);
            tv.setText(title);
            addView(tv);
            // The width is measured with the text paint because no measure pass has run on the new
            // TextView yet.
            titleWidth = (int) tv.getPaint().measureText(title);
        }

        // contacts must not be null, since its length is read directly.
        int length = contacts.length;
        for (int i = 0; i < length; i++) {
            if (i < 3 || !collapse) {
                // A name gets a comma when there are more than three contacts (a toggle item
                // follows) or when it is not the last one. With two contacts only the first gets a
                // comma; with five collapsed, all three shown do.
                boolean isNamePart = length > 3;
                isNamePart = isNamePart || i < length - 1;
                addContactView(contacts[i], isNamePart);
            } else
                continue;


        }
        // The toggle appears only for more than three contacts: a collapsed list ends with the
        // count item and an expanded one with the collapse item.
        if (length > 3) {
            if (collapse) {
                setExpandString(contacts.length);
            } else {
                addCollapseView();
            }
        }

    }

    public boolean isCollapsed() {
        return collapsed;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();

        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Each child's width is capped to what remains after the title, less the 2px gap.
                int childw = Math.min(child.getMeasuredWidth(), width - titleWidth - 2);
                int childh = child.getMeasuredHeight();

                if (xpos + childw > width) {
                    xpos = getPaddingLeft();
                    ypos += rowHeight;
                }
                child.layout(xpos, ypos, xpos + childw, ypos + childh);
                // The title, which is child 0 when present, is followed by no gap, and every other
                // child gets 2px.
                xpos += (title == null || i != 0) ? childw + 2 : childw;
            }
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        assert (MeasureSpec.getMode(widthSpec) != MeasureSpec.UNSPECIFIED);

        // The target width of the whole view
        final int width = MeasureSpec.getSize(widthSpec) - getPaddingLeft() - getPaddingRight();

        int height = MeasureSpec.getSize(heightSpec) - getPaddingTop() - getPaddingBottom();

        final int count = getChildCount();

        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();

        int childHeightMeasureSpec;
        // An AT_MOST height limit is passed on to the children; otherwise children measure at
        // their natural height.
        if (MeasureSpec.getMode(heightSpec) == MeasureSpec.AT_MOST) {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        } else {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        rowHeight = 0;

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {

                // Children may be at most as wide as the space beside the title.
                child.measure(MeasureSpec.makeMeasureSpec(width - titleWidth, MeasureSpec.AT_MOST),
                        childHeightMeasureSpec);

                int childw = Math.min(child.getMeasuredWidth(), width - titleWidth - 2);
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + 2);
                if (xpos + childw > width) {
                    xpos = getPaddingLeft();
                    ypos += rowHeight;
                }
                xpos += (title == null || i != 0) ? childw + 2 : childw;
            }
        }

        // The height is the rows used: ypos plus one rowHeight. AT_MOST takes this only when it is
        // smaller than the limit, and EXACTLY keeps the given size. For example, one row of 40px
        // children with no top padding gives 42.
        if (MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED) {
            height = ypos + rowHeight;
        } else if (MeasureSpec.getMode(heightSpec) == MeasureSpec.AT_MOST) {
            if (ypos + rowHeight < height) {
                height = ypos + rowHeight;
            }
        }
        // A fixed 5px is added in every mode, so the example above measures 47.
        height += 5;
        setMeasuredDimension(width, height);
    }
}
