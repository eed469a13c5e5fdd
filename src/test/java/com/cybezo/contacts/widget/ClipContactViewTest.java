/*
 * Checks ClipContactView's collapse behaviour on its own, without a server. Five contacts are set
 * collapsed: the view then has four children, three names plus one more-entry. Clicking that
 * fourth child opens the view to all five names plus a sixth child whose contact_name text is the
 * collapse string.
 */
package com.cybezo.contacts.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cybezo.mingyuan.R;
import com.cybezo.model.user.Contact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The wrapped list of chosen names: three and "and N more" when collapsed, all and "collapse"
 * when open.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipContactViewTest {
    @Test
    public void collapsedShowsThreeNamesThenOpensToAll() {
        Application app = RuntimeEnvironment.getApplication();
        ClipContactView view = new ClipContactView(app);
        Contact[] five = new Contact[5];
        for (int i = 0; i < five.length; i++) {
            five[i] = new Contact((long) i, "P" + i);
        }

        view.setContents(null, five, true);
        assertTrue(view.isCollapsed());
        assertEquals(4, view.getChildCount());
        // Index 3 is the entry that follows the three visible names.
        view.getChildAt(3).performClick();

        assertFalse(view.isCollapsed());
        assertEquals(6, view.getChildCount());
        assertEquals(app.getString(R.string.collapse), ((android.widget.TextView) view.getChildAt(5).findViewById(R.id.contact_name)).getText().toString());
    }
}
