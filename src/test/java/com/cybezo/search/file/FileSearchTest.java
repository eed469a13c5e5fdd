/*
 * Robolectric tests that drive the file search screens against a stub server, which setUp starts
 * already logged in and tearDown stops. Each test first builds an activity, either MainActivity or
 * a plain BaseActivity hosting FileSearchTabFragment, and stores its window in root. Only after
 * that may the helpers run, since they all search under root. search() types a query and submits
 * it, waitForRows() polls until the list holds an exact number of rows, and row() finds the list
 * item that shows a text. The assertions check row counts, the activities that get started and the
 * bookmarks the server stores.
 */
package com.cybezo.search.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.cybezo.MainActivity;
import com.cybezo.folderlist.FolderTestSupport;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseActivity;
import com.cybezo.json.JSON;
import com.cybezo.mingyuan.R;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.item.SearchItem;
import com.cybezo.network.ServerTestSupport;
import com.cybezo.preview.FilePreviewActivity;
import com.cybezo.search.BaseSearchableAdapter;
import com.cybezo.search.SearchActivity;
import com.cybezo.share.ShareTaskActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import server.StubServer;

/**
 * Searching files, folders and departments by name, against the replacement server, from Home,
 * the department space and folder pages.
 */
@RunWith(RobolectricTestRunner.class)
public class FileSearchTest {
    private Application app;
    private StubServer server;
    /**
     * Set by each test before any helper runs; shown(), search(), waitForRows(), departments() and
     * row() all search under it and throw NullPointerException while it is null.
     */
    private View root;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Registered before any search runs, so that search responses are parsed with SearchItem's
        // own deserializer.
        JSON.registerAdapter(SearchItem.class, new SearchItem.SearchItemJsonDeserializer());
        server = FolderTestSupport.startLoggedIn(app, "ann@mingyuan.test", "ann-pass-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The shown view with the id under the view. */
    private static View shown(View view, int id) {
        // isShown() is false when the view or any ancestor is hidden, so a whole hidden subtree is
        // skipped; this lets callers reach the visible one of several views that share an id, such
        // as the lists of different tabs.
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        // Depth-first search in child order, so the first match wins; for a view that is not a
        // ViewGroup the loop never runs and the result is null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void search(String text) {
        // The search box must be visible under root; otherwise shown() returns null and setText
        // throws NullPointerException.
        EditText input = (EditText) shown(root, R.id.search_input);
        input.setText(text);
        // Submits the query the way the keyboard's search key does, so the search starts without
        // waiting for any typing delay.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private void waitForRows(final int rows) throws Exception {
        // The tab's list shows once the page is laid out; it is looked up anew each time.
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Looked up again on every poll, because the visible list can change as the page
                // lays out or the scope switches.
                RecyclerView list = (RecyclerView) shown(root, R.id.recyclerView);
                if (list == null || list.getAdapter() == null) {
                    return false;
                }
                // Scrolls to the last row on each poll so the end of the list gets laid out; the
                // exact comparison below means a list with more rows than expected keeps the wait
                // false.
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                return list.getAdapter().getItemCount() == rows;
            }
        }));
        // Settles and checks again after the wait, so rows that arrive later, such as a further
        // page, still fail the count.
        FolderTestSupport.settle();
        assertEquals(rows, ((RecyclerView) shown(root, R.id.recyclerView)).getAdapter().getItemCount());
    }

    private int departments() {
        int count = 0;
        // Counts only the adapter's items that are Department objects; file and folder rows add
        // nothing. For a list of 25 files and one department, the result is 1.
        for (Object row : ((BaseSearchableAdapter) ((RecyclerView) shown(root, R.id.recyclerView)).getAdapter()).getItems()) {
            count += row instanceof Department ? 1 : 0;
        }
        return count;
    }

    /** The main screen, with Files › Mingyuan Trading's search box tapped. */
    private MainActivity searchFromTheDepartmentsSpace() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        root = FolderTestSupport.openTab(activity, "Files");
        FolderTestSupport.tapRow(root, "Mingyuan Trading");
        // Waits for a file of the department's space, so the space page has loaded before its
        // search box is tapped.
        FolderTestSupport.waitForText(root, "org-chart.png");
        // Here the tap opens the search in place, so root still holds the search input that
        // search() fills next.
        shown(root, R.id.search_input).performClick();
        FolderTestSupport.settle();
        return activity;
    }

    @Test
    @Config(qualifiers = "h640dp")
    public void fromADepartmentsSpaceFindsDepartmentsAndFilesAndOpensAFile() throws Exception {
        MainActivity activity = searchFromTheDepartmentsSpace();

        // "sal" matches the file salaries.xlsx and the department Sales, which gives exactly two
        // rows.
        search("sal");
        FolderTestSupport.waitForText(root, "salaries.xlsx");
        FolderTestSupport.waitForText(root, "Sales");
        waitForRows(2);
        FolderTestSupport.tapRow(root, "salaries.xlsx");
        // Tapping a file row starts the preview screen; Robolectric only records the intent, so
        // the test checks the class it names.
        assertEquals(FilePreviewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeSearchesEverywhereAndAFolderPageAlsoInThisFolder() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        root = activity.getWindow().getDecorView();
        // On Home the box does not search in place; it starts SearchActivity instead.
        shown(root, R.id.search_input).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The test then walks into Personal files › Projects and waits for plan.docx, so the
        // search below starts inside that folder.
        FolderTestSupport.openTab(activity, "Files");
        FolderTestSupport.tapRow(root, "Personal files");
        FolderTestSupport.tapRow(root, "Projects");
        FolderTestSupport.waitForText(root, "plan.docx");
        shown(root, R.id.search_input).performClick();
        FolderTestSupport.settle();
        search("plan");
        FolderTestSupport.waitForText(root, "Launch Plan");
        // The search everywhere finds two rows, "Launch Plan" and one more.
        waitForRows(2);
        ((View) FolderTestSupport.findTexts(root, app.getString(R.string.current_folder)).get(0).getParent()).performClick();
        FolderTestSupport.settle();
        // After the parent of the current_folder label is clicked, the search is limited to this
        // folder and one row is left, plan.docx.
        waitForRows(1);
        FolderTestSupport.waitForText(root, "plan.docx");
    }

    @Test
    public void pagesThroughAFoldersTreeAndEverywhereWithDepartmentsOnlyEverywhereAndOnce() throws Exception {
        // Adds sales-00.txt to sales-24.txt (the %02d pads to two digits), with ids 500 to 524,
        // under folder 3.
        for (int i = 0; i < 25; i++) {
            FolderTestSupport.addFile(server, 500 + i, 3, String.format("sales-%02d.txt", i), 10, 1704067200000L);
        }
        FolderItem projects = new FolderItem();
        projects.id = 1;
        projects.name = "Projects";
        Bundle args = new Bundle();
        // The fragment starts scoped to folder 1, Projects, while the files sit in folder 3; the
        // 25-row count at the end depends on the in-folder search reaching them through the
        // folder's tree.
        args.putSerializable("spaceLocation", new SpaceLocation(projects));
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // commitNow adds the fragment at once, so its views exist when root is read just below.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new FileSearchTabFragment().withArguments(args)).commitNow();
        root = activity.getWindow().getDecorView();

        search("sales");
        FolderTestSupport.waitForText(root, "sales-00.txt");
        // 26 rows are the 25 files plus one department, and the count must be exact, so every page
        // of results has to arrive.
        waitForRows(26);
        assertEquals(1, departments());

        ((View) FolderTestSupport.findTexts(root, app.getString(R.string.current_folder)).get(0).getParent()).performClick();
        FolderTestSupport.settle();
        waitForRows(25);
        // Limited to the folder, the search keeps all 25 files but no department, because
        // departments appear only in the search everywhere.
        assertEquals(0, departments());
    }

    /** The row of the list that shows the text. */
    private View row(String text) throws Exception {
        View row = FolderTestSupport.waitForText(root, text);
        // Climbs from the text to the list's direct child, which is the row item. The text must
        // sit inside a RecyclerView.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void aFoundFileIsMarkedFrequentlyUsedFromItsRow() throws Exception {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new FileSearchTabFragment().withArguments(new Bundle())).commitNow();
        root = activity.getWindow().getDecorView();

        search("salaries");
        // Clicks the row's own set_as_common_use action, not the one in the menu.
        FolderTestSupport.findTexts(row("salaries.xlsx"), app.getString(R.string.set_as_common_use)).get(0).performClick();
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The row is found again on each poll because the list may rebind it; the wait
                // ends once the same row offers delete_common_use instead.
                return !FolderTestSupport.findTexts(row("salaries.xlsx"), app.getString(R.string.delete_common_use)).isEmpty();
            }
        }));
    }

    @Test
    @Config(qualifiers = "h640dp")
    public void aFoundFileIsMarkedFrequentlyUsedFromItsMenuAndSharedFromItsRow() throws Exception {
        MainActivity activity = searchFromTheDepartmentsSpace();
        search("salaries");
        // item_more opens the row's menu, and the entry is then tapped by its text.
        row("salaries.xlsx").findViewById(R.id.item_more).performClick();
        FolderTestSupport.settle();
        FolderTestSupport.tapRow(root, app.getString(R.string.set_as_common_use));
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Success is judged on the server side, when the store holds 5 bookmarks; that
                // number counts the bookmarks the stub store begins with.
                return server.getStore().bookmarks.size() == 5;
            }
        }));

        // The row's share action starts ShareTaskActivity, which is passed the found file under
        // "ItemInfo"; salaries.xlsx has id 12.
        FolderTestSupport.findTexts(row("salaries.xlsx"), app.getString(R.string.share)).get(0).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareTaskActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(12, ((BaseItem) share.getSerializableExtra("ItemInfo")).getId());
    }
}
