package com.cybezo.folderlist;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.coredata.CoreDataManager;
import com.cybezo.json.JSON;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.ServerTestSupport;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.Store;
import server.StubServer;

/**
 * The app as its start leaves it (the item JSON adapter, the database), with the replacement
 * server, and a user logged in.
 */
public class FolderTestSupport {

    public static StubServer startLoggedIn(Context context, String account, String password) throws Exception {
        JSON.registerAdapter(BaseItem.class, new BaseItem.BaseItemJsonDeserializer());
        CoreDataManager.init(context);
        ImageLoaderHelper.getInstance(context).init(context);
        StubServer server = ServerTestSupport.startServer(context);
        ServerTestSupport.logIn(context, account, password);
        return server;
    }

    /** Puts a folder of Ann's (user 1) into a folder of the server's store (0: her personal space). */
    public static Store.Item addFolder(StubServer server, long id, long parentId, String name) {
        Store.Item folder = addFile(server, id, parentId, name, 0, 1704067200000L);
        synchronized (server.getStore()) {
            server.getStore().items.remove("file_" + id);
            folder.type = "folder";
            server.getStore().items.put("folder_" + id, folder);
        }
        return folder;
    }

    /** Puts a file of Ann's (user 1) into a folder of the server's store. */
    public static Store.Item addFile(StubServer server, long id, long folderId, String name, long size, long modifiedAt) {
        Store.Item file = new Store.Item();
        file.id = id;
        file.type = "file";
        file.name = name;
        file.size = size;
        file.parent_folder_id = folderId;
        file.owner_id = 1;
        file.created_at = modifiedAt;
        file.modified_at = modifiedAt;
        synchronized (server.getStore()) {
            server.getStore().items.put("file_" + id, file);
        }
        return file;
    }

    /**
     * The shown text views with the text, in layout order: in the dialog in front if one shows,
     * else under root.
     */
    public static List<TextView> findTexts(View root, String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            root = dialog.getWindow().getDecorView();
        }
        return findTextsUnder(root, text);
    }

    private static List<TextView> findTextsUnder(View root, String text) {
        List<TextView> found = new ArrayList<>();
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            found.add((TextView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(findTextsUnder(((ViewGroup) root).getChildAt(i), text));
            }
        }
        return found;
    }

    /** Waits (running the main looper) until a text shows under root, and returns it. */
    public static TextView waitForText(final View root, final String text) throws Exception {
        if (!ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !findTexts(root, text).isEmpty();
            }
        })) {
            throw new AssertionError("No " + text + " shows");
        }
        return findTexts(root, text).get(0);
    }

    /** Taps the list row that shows the text, and lets the screen settle. */
    public static void tapRow(View root, String text) throws Exception {
        row(root, text).performClick();
        settle();
    }

    /** The list row that shows the text. */
    public static View row(View root, String text) throws Exception {
        View row = waitForText(root, text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Opens the more menu of the row that shows the name and taps the action. */
    public static void itemMenu(View root, String name, String action) throws Exception {
        row(root, name).findViewById(com.cybezo.mingyuan.R.id.item_more).performClick();
        settle();
        tapRow(root, action);
    }

    /** Runs the main looper until the slides and posts of the screen are over. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The texts of a list's rows' views with the id, in the order shown. */
    public static List<String> rowTexts(View root, int id) {
        List<String> texts = new ArrayList<>();
        collect(root, id, texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view.getId() == id && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }

    /** Pulls the list that shows the text down, as the user's finger does to refresh it. */
    public static void pullToRefresh(View root, String text) throws Exception {
        View at = waitForText(root, text);
        while (!(at instanceof android.support.v4.widget.SwipeRefreshLayout)) {
            at = (View) at.getParent();
        }
        java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(at)).onRefresh();
    }

    /** Selects the main screen's tab with the title, and returns the screen's view. */
    public static View openTab(com.cybezo.MainActivity activity, String title) {
        android.support.design.widget.TabLayout tabs = (android.support.design.widget.TabLayout) activity.findViewById(com.cybezo.mingyuan.R.id.main_tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.equals(tabs.getTabAt(i).getText().toString())) {
                tabs.getTabAt(i).select();
            }
        }
        return activity.getWindow().getDecorView();
    }
}
