package com.cybezo.contacts;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.network.ServerTestSupport;

import java.util.concurrent.Callable;

/**
 * Finds the rows of the contact screens by their text, as a user sees them.
 */
public class ContactsTestSupport {
    /** The list row (a RecyclerView child) that shows the text, the last one drawn (the top page's), or null. */
    public static View findRow(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            View row = root;
            while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            return row.getParent() instanceof RecyclerView ? row : null;
        }
        if (root instanceof ViewGroup) {
            for (int i = ((ViewGroup) root).getChildCount() - 1; i >= 0; i--) {
                View found = findRow(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until the activity shows a row with the text and returns it. */
    public static View waitForRow(final Activity activity, final String text) throws Exception {
        ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findRow(activity.getWindow().getDecorView(), text) != null;
            }
        });
        View row = findRow(activity.getWindow().getDecorView(), text);
        if (row == null) {
            throw new AssertionError("No row shows " + text);
        }
        return row;
    }

    /** Waits until the activity shows the view with the id. */
    public static void waitFor(final Activity activity, final int id) throws Exception {
        ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(id) != null && activity.findViewById(id).isShown();
            }
        });
    }
}
