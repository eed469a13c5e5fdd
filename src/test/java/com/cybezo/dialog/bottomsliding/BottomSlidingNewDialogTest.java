/*
 * Exercises the bottom sliding dialog through its ViewHolderBinder. The binder receives item rows,
 * a cancel item and a confirm item. show() attaches the dialog under the tag "menu", and each
 * listener appends to one shared events list. A dialog counts as open when the fragment manager
 * still finds that tag after the looper has run.
 */
package com.cybezo.dialog.bottomsliding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cybezo.common.MenuItemBean;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.dialog.bottomsliding.listener.OnConfirmClickedListener;
import com.cybezo.mingyuan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BottomSlidingNewDialogTest {
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    /**
     * Item clicks add "text@position" and confirm adds "confirm", so a single list comparison
     * checks what arrived and in which order.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * Every dialog here gets the same item listener. The looper is idled so that the show
     * transaction has run before callers read the dialog's views.
     */
    private BottomSlidingNewDialog show(BottomSlidingNewDialog.ViewHolderBinder binder) {
        BottomSlidingNewDialog dialog = new BottomSlidingNewDialog(activity).setBinder(binder);
        dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItemBean item, View view, int position) {
                events.add(item.text + "@" + position);
            }
        });
        dialog.show(activity, "menu");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private boolean isShown() {
        // Dismissal commits a fragment removal through the looper, so idling first keeps a closed
        // dialog from still being found.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag("menu") != null;
    }

    @Test
    public void showsItsRowsAndATappedRowReachesTheListenerAndCloses() {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(activity);
        binder.addItems(Arrays.asList(new MenuItemBean("Photo"), new MenuItemBean("Take photo")));
        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setText("Cancel"));
        RecyclerView list = (RecyclerView) show(binder).getDialog().findViewById(R.id.bottom_sliding_list);

        // Only the two item rows are children of the list; the cancel item is not counted among
        // them.
        assertEquals(2, list.getChildCount());
        assertEquals("Photo", ((TextView) list.getChildAt(0).findViewById(R.id.menu_text)).getText().toString());
        // The second row reports position 1, giving "Take photo@1", and the tap is also expected
        // to dismiss the dialog.
        list.getChildAt(1).performClick();

        assertEquals(Arrays.<Object>asList("Take photo@1"), events);
        assertEquals(false, isShown());
    }

    @Test
    public void confirmGoesToItsListenerAndStaysOpenWhileCancelWithoutListenerCloses() {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(activity);
        binder.setConfirmItem(new MenuItemBean(MenuItemBean.MenuType.confirm).setText("Delete"));
        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setText("Cancel"));
        BottomSlidingNewDialog dialog = show(binder);
        // The confirm listener is set only after the dialog is showing, and the tap below is still
        // expected to reach it.
        dialog.setOnConfirmClickedListener(new OnConfirmClickedListener() {
            @Override
            public void onConfirmClicked(View view) {
                events.add("confirm");
            }
        });

        dialog.getDialog().findViewById(R.id.bottom_sliding_confirm).performClick();
        assertEquals(Arrays.<Object>asList("confirm"), events);
        // Unlike an item row, confirm leaves the dialog open.
        assertEquals(true, isShown());
        // No cancel listener was set, yet tapping cancel is expected to close the dialog.
        dialog.getDialog().findViewById(R.id.bottom_sliding_cancel).performClick();
        assertEquals(false, isShown());
    }
}
