/*
 * Drives the department member search tab under Robolectric against a stub server. The first test
 * reaches the tab from the main screen by tapping through the Files tab, a company and a
 * department. The second test adds the tab fragment straight to a bare activity, giving it a
 * department argument with id 4. Each test assigns its own logged-in server to the shared field,
 * and tearDown stops it. The tests type into the search input, then wait for names to appear or
 * check that they are absent.
 */
package com.cybezo.department.space;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;

import com.cybezo.MainActivity;
import com.cybezo.folderlist.FolderTestSupport;
import com.cybezo.framework.BaseActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.model.department.Department;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/**
 * Searching the members of a department (Mobile: Chen and Dara, no director; Engineering: Chen) as
 * the user types.
 */
@RunWith(RobolectricTestRunner.class)
public class DepartmentMemberSearchTest {
    private StubServer server;

    @After
    public void tearDown() {
        // Both tests assign the server before touching any screen, so this stops the one the test
        // started.
        server.stop();
    }

    /** The member search among the fragments of the manager and of their children. */
    private static Fragment find(FragmentManager manager) {
        // Depth-first: a fragment that is not the search tab has its child fragments searched
        // before the next sibling is tried, and the first match in that order is returned.
        for (Fragment fragment : manager.getFragments()) {
            Fragment found = fragment instanceof DepartmentMemberSearchTabFragment ? fragment : find(fragment.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        // Null when no search tab is attached anywhere; the caller calls getView on the result at
        // once, so the test fails there.
        return null;
    }

    @Test
    public void theDepartmentSpacesBarSearchesItsMembers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = FolderTestSupport.startLoggedIn(app, "ann@mingyuan.test", "ann-pass-1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = FolderTestSupport.openTab(main, "Files");
        FolderTestSupport.tapRow(root, "Mingyuan Trading");
        FolderTestSupport.tapRow(root, "Engineering");
        FolderTestSupport.waitForText(root, "Specs");
        // The click goes to the "Department members" text view itself, and settle runs the looper
        // so the fragment change lands before find walks the managers.
        FolderTestSupport.waitForText(root, "Department members").performClick();
        FolderTestSupport.settle();
        // The tab may sit among child fragments, so it is found by walking the fragment tree from
        // the activity's manager.
        View search = find(main.getSupportFragmentManager()).getView();

        ((EditText) search.findViewById(R.id.search_input)).setText("chen");
        FolderTestSupport.waitForText(search, "Chen Engineer");
        ((EditText) search.findViewById(R.id.search_input)).setText("");
        FolderTestSupport.settle();
        assertTrue(FolderTestSupport.findTexts(search, "Chen Engineer").isEmpty());
    }

    @Test
    public void findsTheDepartmentsMembersAsTheUserTypes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = FolderTestSupport.startLoggedIn(app, "bo@mingyuan.test", "bo-pass-2");
        // Only the id is set; the fragment gets its department from the "department" argument.
        Department mobile = new Department();
        mobile.setId(4);
        Bundle args = new Bundle();
        args.putSerializable("department", mobile);
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its search_input exists before the
        // test types.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new DepartmentMemberSearchTabFragment().withArguments(args)).commitNow();
        View root = activity.getWindow().getDecorView();

        ((EditText) root.findViewById(R.id.search_input)).setText("d");
        FolderTestSupport.waitForText(root, "Dara Mobile");
        assertTrue(FolderTestSupport.findTexts(root, "Ann Admin").isEmpty());
        assertTrue(FolderTestSupport.findTexts(root, "Chen Engineer").isEmpty());

        ((EditText) root.findViewById(R.id.search_input)).setText("en");
        FolderTestSupport.waitForText(root, "Chen Engineer");
        assertTrue(FolderTestSupport.findTexts(root, "Dara Mobile").isEmpty());
    }
}
