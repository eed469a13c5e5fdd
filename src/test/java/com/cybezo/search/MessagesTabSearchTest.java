/*
 * A Robolectric test of the main screen's messages tab. It registers JSON deserializers for search
 * and base items, sets up CoreDataManager, starts the stub message server and logs in. It then
 * adds one share_link message for user 1 before building MainActivity. The test selects the tab
 * labelled as messages, types into that page's search box and submits, then checks that
 * SearchActivity is started and lists plan.docx. tearDown destroys the main screen before stopping
 * the server.
 */
package com.cybezo.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.cybezo.MainActivity;
import com.cybezo.folderlist.FolderTestSupport;
import com.cybezo.coredata.CoreDataManager;
import com.cybezo.json.JSON;
import com.cybezo.mingyuan.R;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.SearchItem;
import com.cybezo.network.ServerTestSupport;
import com.cybezo.workbench.message.MessageTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import server.StubServer;

/**
 * The main screen's messages tab, whose search box opens the search with the typed words.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTabSearchTest {
    private StubServer server;
    /**
     * Kept as a controller rather than the activity, so tearDown can destroy it.
     */
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        // Its messages page no longer hears of new messages.
        main.destroy();
        server.stop();
    }

    @Test
    public void theMessagesTabListsMessagesAndItsSearchBoxSearches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registered before MainActivity is built, so its parsing of server replies can use them.
        JSON.registerAdapter(SearchItem.class, new SearchItem.SearchItemJsonDeserializer());
        JSON.registerAdapter(BaseItem.class, new BaseItem.BaseItemJsonDeserializer());
        CoreDataManager.init(app);
        server = MessageTestSupport.start(app);
        ServerTestSupport.logIn(app, "ann@mingyuan.test", "ann-pass-1");
        // One stored message of type share_link for user 1, with an empty JSON body, gives the tab
        // something to list.
        server.getStore().addMessage(1, "share_link", "share_link_5", new com.google.gson.JsonObject());
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.main_tabs);
        // Tabs are matched by their text, not by position; any tab whose text equals the messages
        // label is selected.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (app.getString(R.string.main_tab_messages).equals(tabs.getTabAt(i).getText().toString())) {
                tabs.getTabAt(i).select();
            }
        }
        // The messages page's box (Home has one too).
        final View root = activity.getSupportFragmentManager().findFragmentByTag("messages").getView();
        // Polls until the box inside the messages page exists and is shown; the wait's result is
        // not asserted.
        ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return root.findViewById(R.id.search_input) != null && root.findViewById(R.id.search_input).isShown();
            }
        });
        EditText input = (EditText) root.findViewById(R.id.search_input);
        input.setText("plan");
        // Submitting with the search IME action starts SearchActivity, and the recorded intent is
        // then replayed to build it.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        // The search page must show plan.docx for the typed word "plan".
        FolderTestSupport.waitForText(page.getWindow().getDecorView(), "plan.docx");
    }
}
