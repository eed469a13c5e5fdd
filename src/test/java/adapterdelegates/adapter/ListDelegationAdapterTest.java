/*
 * Robolectric tests of a list adapter with one row delegate under a sticky-header layout manager.
 * show builds an activity, wires the adapter and the layout, sets the rows and runs pending
 * main-looper work, so the rows are laid out on return. Each click appends the item and its
 * position to clicked. The first test checks that the rows are bound and that a click reports
 * them. The second checks that a header stays pinned at the top after scrolling and takes a tap
 * there.
 */
package adapterdelegates.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.widget.stickyheader.StickyLayoutManager;
import com.cybezo.widget.stickyheader.exposed.StickyHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListDelegationAdapterTest {
    static class Row {
        final String name;

        Row(String name) {
            this.name = name;
        }
    }

    /**
     * Marked with StickyHeader for the layout manager, yet bound by the same delegate as any other
     * Row.
     */
    static class Header extends Row implements StickyHeader {
        Header(String name) {
            super(name);
        }
    }

    static class RowDelegate extends ListAdapterDelegate<Row> {
        @Override
        protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            // Each row is 100 px tall, which the scroll numbers below rely on.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        protected void onBindItem(Row item, int pos, RecyclerView.ViewHolder holder, List<Object> payloads) {
            ((TextView) holder.itemView).setText(item.name);
        }
    }

    /**
     * Filled in pairs: the item, then its boxed position. The tests read only the first pair.
     */
    private final List<Object> clicked = new ArrayList<>();

    private RecyclerView show(List<Row> rows) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListDelegationAdapter<Row> adapter = new ListDelegationAdapter<>();
        RowDelegate delegate = new RowDelegate();
        delegate.setItemClickListener(new ItemClickListener<Row>() {
            @Override
            public void onItemClick(View view, Row item, int position) {
                clicked.add(item);
                clicked.add(position);
            }
        });
        adapter.addDelegate(delegate);
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new StickyLayoutManager(activity, adapter));
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView);
        adapter.setItems(rows);
        // Without idling the looper the pending layout would not run, and the RecyclerView would
        // have no children yet.
        shadowOf(Looper.getMainLooper()).idle();
        return recyclerView;
    }

    @Test
    public void rowsAreShownBoundAndClickable() {
        List<Row> rows = new ArrayList<>();
        for (String name : new String[]{"a", "b", "c"}) {
            rows.add(new Row(name));
        }
        RecyclerView recyclerView = show(rows);

        // All three 100 px rows fit on screen, so each is a laid-out child.
        assertEquals(3, recyclerView.getChildCount());
        assertEquals("b", ((TextView) recyclerView.getChildAt(1)).getText().toString());
        recyclerView.getChildAt(1).performClick();
        assertSame(rows.get(1), clicked.get(0));
        assertEquals(1, clicked.get(1));
    }

    @Test
    public void headerStaysPinnedOverScrolledRowsAndTakesTheTap() {
        List<Row> rows = new ArrayList<>();
        rows.add(new Header("section"));
        for (int i = 1; i <= 30; i++) {
            rows.add(new Row("row " + i));
        }
        RecyclerView recyclerView = show(rows);
        // Scrolls by 550 px: the header's own place, 0 to 100, is now far above the top, and
        // content y 550 sits at the viewport top, inside row 5.
        recyclerView.scrollBy(0, 550);
        recyclerView.draw(new Canvas(Bitmap.createBitmap(recyclerView.getWidth(), recyclerView.getHeight(), Bitmap.Config.ARGB_8888)));

        long now = SystemClock.uptimeMillis();
        // y 50 maps to content y 600, the top of row 6, so only a pinned header can take this tap.
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 50, 0));
        // A down and an up at the same point 50 ms apart make one tap.
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 50, 0));
        assertSame(rows.get(0), clicked.get(0));
        // 0 is the header's position in the adapter.
        assertEquals(0, clicked.get(1));
    }
}
