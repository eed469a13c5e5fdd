/*
 * Checks that the factory's member-scope menu, built with false, acts as a single-choice list.
 * Tapping the second row hands its text to the click listener and moves the check from the first
 * row to the second.
 */
package com.cybezo.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.common.CheckableMenuItemBean;
import com.cybezo.common.MenuItemBean;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.MenuItemAdapter;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.mingyuan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SlidingMenuFactoryTest {

    @Test
    public void aSingleChoiceRowMovesTheCheckAndReachesTheListener() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> picked = new ArrayList<>();
        BottomSlidingNewDialog dialog = new SlidingMenuFactory(activity).createMemberScopeMenu(false);
        dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItemBean item, View view, int position) {
                picked.add(item.text);
            }
        });
        dialog.show(activity, "scope");
        // show commits a fragment transaction; idling the main looper lets it run, so getDialog
        // and the list's children exist.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) dialog.getDialog().findViewById(R.id.bottom_sliding_list);
        // The adapter's checkable array is kept so that the checked flags can be read after the
        // click.
        CheckableMenuItemBean[] rows = ((MenuItemAdapter) list.getAdapter()).getCheckableItems();

        // Row 1 is the second row; its text is expected to be the direct_members string, and the
        // check leaves row 0.
        list.getChildAt(1).performClick();

        assertEquals(activity.getString(R.string.direct_members), picked.get(0));
        assertEquals(false, rows[0].checked);
        assertEquals(true, rows[1].checked);
    }
}
