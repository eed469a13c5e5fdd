/*
 * Exercises folder collaboration against a stub server on which the default login owns folder 8,
 * where two other users collaborate. The tests drive the collaborators tab of the main screen, the
 * collaborator detail and role picker, the inside and outside invite screens and the search over
 * collaborators, then check the results both on screen and in the server's store. call runs a
 * network API request off the main thread, roleOf logs in as the owner again to read a person's
 * role, and idleUntil, tap and shown give polling with the looper advanced, clicking by text and
 * finding the visible view with an id. Activities started for a result are built by hand from the
 * recorded intent, and their result is fed back with receiveResult.
 */
package com.cybezo.collab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.MainActivity;
import com.cybezo.collab.invite.CollaberRolePermissionOptionActivity;
import com.cybezo.collab.invite.InviterInsideCollaberActivity;
import com.cybezo.collab.invite.InviterOutsideCollabActivity;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.folderlist.FolderTestSupport;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.mingyuan.R;
import com.cybezo.model.Collaber;
import com.cybezo.model.DataTypes;
import com.cybezo.model.FolderCollaber;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.ServerTestSupport;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.restful.MessageApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.network.scene.NetParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import server.Store;
import server.StubServer;

/**
 * Collaboration on folders as Ann (owner of Launch Plan, folder 8, with Bo as editor and Chen as
 * viewer) and Bo see it: the collaborators tab, a collaborator's details, inviting colleagues and
 * people outside; Cancel and back close the collaborators' search.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderCollabTest {
    private Application app;
    private StubServer server;
    private Store store;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = FolderTestSupport.startLoggedIn(app, "ann@mingyuan.test", "ann-pass-1");
        store = server.getStore();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs execute on the request off the main thread through the support helper, blocks until it
     * returns and passes back the parsed result or its exception.
     */
    private <T> T call(final NetParams<T> params) throws Exception {
        return ServerTestSupport.inBackground(new Callable<T>() {
            @Override
            public T call() throws Exception {
                return NetEngine.getInstance().request(params).execute();
            }
        });
    }

    /** The role of the person with the name in the folder (as its owner sees it); null: none. */
    private String roleOf(long folderId, String name) throws Exception {
        // Logs in as the owner first, which switches the app's login: a test that logged in as
        // someone else is the owner again after this call.
        ServerTestSupport.logIn(app, "ann@mingyuan.test", "ann-pass-1");
        for (Collaber collaber : call(FileFolderApi.getFolderCollabers(folderId, null)).collab_users_info) {
            // Entries with no user are skipped, and the first entry whose name matches gives the
            // result.
            if (collaber.user != null && name.equals(collaber.user.getName())) {
                return collaber.final_role;
            }
        }
        return null;
    }

    private boolean idleUntil(final Callable<Boolean> condition) throws Exception {
        return ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Each poll first runs the main looper 200 ms ahead, so delayed UI work such as
                // finishing or closing a dialog happens between checks.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return condition.call();
            }
        });
    }

    /** Taps the row (or button) that shows the text, in the dialog in front if one shows. */
    private void tap(View root, String text) throws Exception {
        View view = FolderTestSupport.waitForText(root, text);
        // Climbs from the text to its nearest clickable ancestor, because the text view sits
        // inside a clickable row or button.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Lets the work the click posted run before the caller looks at the screen again.
        FolderTestSupport.settle();
    }

    private static View shown(View root, int id) {
        // Depth-first search that returns the first view with the id that is actually shown; where
        // hidden views share the id, findViewById could return one of those instead.
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        // The loop runs only for ViewGroups, so a leaf view ends the search of its branch at once.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private MainActivity openCollabTab() throws Exception {
        // The folder's info is fetched first, so the intent can carry a SpaceLocation built from
        // it together with the collab tab, which opens the main screen on that folder's
        // collaborators.
        FolderItem folder = call(FileFolderApi.getFolderInfo(8, false));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("spaceLocation", new SpaceLocation(folder)).putExtra("tab", "collab")).setup().get();
        // A collaborator's name on screen shows that the list has loaded.
        FolderTestSupport.waitForText(main.getWindow().getDecorView(), "Chen Engineer");
        return main;
    }

    private CollaberDetailActivity openDetail(MainActivity main, String name) throws Exception {
        FolderTestSupport.tapRow(main.getWindow().getDecorView(), name);
        // The row starts the detail screen for a result; the test takes that intent and builds the
        // activity itself.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(CollaberDetailActivity.class, intent).setup().get();
    }

    /**
     * Item names in the order the server returned them, so list order counts in the comparisons.
     */
    private static List<String> names(DataTypes.BaseItems items) {
        List<String> names = new ArrayList<>();
        for (BaseItem item : items.items) {
            names.add(item.getName());
        }
        return names;
    }

    @Test
    @Config(qualifiers = "h900dp")
    public void theCollabTabListsTheOwnerPeopleGroupsAndDepartmentsWithTheirRoles() throws Exception {
        ServerTestSupport.inBackground(new Callable<Object>() {
            @Override
            public Object call() {
                // Before the tab opens, invites one more user as viewer and, in the second list,
                // group 1 as viewer and a department, whose id is offset by
                // Store.DEPARTMENT_GROUP_BASE, as previewer; each entry is an id:role string.
                return NetworkManager.getInstance(app).inviteInsideCollabers(8, new ArrayList<>(Arrays.asList("9:viewer")),
                        new ArrayList<>(Arrays.asList("1:viewer", (Store.DEPARTMENT_GROUP_BASE + 2) + ":previewer")), "", null);
            }
        });
        MainActivity main = openCollabTab();
        View root = main.getWindow().getDecorView();

        // Expected order: the owner, the users, then the group and the department, which show a
        // number in brackets.
        assertEquals(Arrays.asList("Ann Admin", "Bo Sales", "Chen Engineer", "Demo Visitor", "Launch team(3)", "Sales(2)"),
                FolderTestSupport.rowTexts(root, R.id.name));
        // The newly invited user has not accepted yet, so their viewer role is shown as not yet in
        // effect.
        assertEquals(Arrays.asList("Owner", "Editor", "Viewer", "Viewer, in effect: not yet", "Viewer", "Previewer"),
                FolderTestSupport.rowTexts(root, R.id.info));
        TabLayout tabs = (TabLayout) root.findViewById(R.id.folder_tabs);
        // The selected tab's label carries the count of all six rows.
        assertEquals("Collaborators 6", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());

        // The visible search field on this tab opens a separate search fragment, tagged
        // collaber_search.
        shown(root, R.id.search_input).performClick();
        FolderTestSupport.settle();
        final View search = main.getSupportFragmentManager().findFragmentByTag("collaber_search").getView();
        EditText input = (EditText) search.findViewById(R.id.search_input);
        input.setText("team");
        // The IME search action starts the search; its results arrive later, hence the poll that
        // follows.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FolderTestSupport.rowTexts(search, R.id.name).equals(Arrays.asList("Launch team(3)"));
            }
        }));
    }

    @Test
    public void theOwnerGivesAColleagueAnotherRoleThroughThePicker() throws Exception {
        MainActivity main = openCollabTab();
        CollaberDetailActivity detail = openDetail(main, "Chen Engineer");
        assertEquals("Viewer", ((TextView) detail.findViewById(R.id.collaber_role)).getText().toString());

        detail.findViewById(R.id.lin_collaberrole).performClick();
        // Tapping the role row starts the picker for a result, and the picker is built from that
        // recorded intent.
        Intent pickerIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        final Activity picker = Robolectric.buildActivity(CollaberRolePermissionOptionActivity.class, pickerIntent).setup().get();
        // Choosing Co-owner sends the change; the picker finishes once the server has accepted it.
        tap(picker.getWindow().getDecorView(), "Co-owner");
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return picker.isFinishing();
            }
        }));
        // The server stores the new role as coowner.
        assertEquals("coowner", roleOf(8, "Chen Engineer"));
        // Delivers the picker's result back to the detail screen by hand, after which it shows the
        // new role.
        shadowOf(detail).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("Co-owner", ((TextView) detail.findViewById(R.id.collaber_role)).getText().toString());

        detail.onBackPressed();
        // Leaving the detail reports the edit to its caller as RESULT_OK with type edit_collaber.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("edit_collaber", shadowOf(detail).getResultIntent().getStringExtra("type"));
    }

    @Test
    public void aRefusedRemovalIsNoSuccessAndACollaboratorLeavesByThemself() throws Exception {
        MainActivity main = openCollabTab();
        final CollaberDetailActivity detail = openDetail(main, "Bo Sales");
        ServerTestSupport.inBackground(new Callable<Object>() {
            @Override
            public Object call() {
                // Removes this collaborator on the server first, behind the open detail screen, so
                // the removal tapped on screen afterwards is refused.
                return NetworkManager.getInstance(app).removeCollaber(8, 2, "Bo Sales", null);
            }
        });

        detail.findViewById(R.id.lin_roles_delete).performClick();
        tap(detail.getWindow().getDecorView(), "OK");
        // Waits until the loading dialog is gone; the detail must then still be open, since the
        // refused removal does not count as success.
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !LoadingBuilder.isShown(detail.getSupportFragmentManager());
            }
        }));
        FolderTestSupport.settle();
        assertFalse(detail.isFinishing());

        // Switches the login to the viewer collaborator, whose own entry shows the delete row.
        ServerTestSupport.logIn(app, "13800000003", "chen-pass-3");
        main = openCollabTab();
        final CollaberDetailActivity own = openDetail(main, "Chen Engineer");
        assertEquals(View.VISIBLE, own.findViewById(R.id.lin_roles_delete).getVisibility());
        own.findViewById(R.id.lin_roles_delete).performClick();
        tap(own.getWindow().getDecorView(), "OK");
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return own.isFinishing();
            }
        }));
        // Leaving reports remove_collaber to the caller, and the owner's list no longer holds this
        // person.
        assertEquals("remove_collaber", shadowOf(own).getResultIntent().getStringExtra("type"));
        assertEquals(null, roleOf(8, "Chen Engineer"));
    }

    @Test
    public void invitedColleaguesAndGroupsJoinAndTheFolderShowsInTheirCollaborationSpace() throws Exception {
        FolderItem designs = call(FileFolderApi.getFolderInfo(2, false));
        // Folder 2's info and its current collaborators go in as the extras the invite screen is
        // started with.
        FolderCollaber collabers = call(FileFolderApi.getFolderCollabers(2, null));
        final Activity activity = Robolectric.buildActivity(InviterInsideCollaberActivity.class, new Intent(app, InviterInsideCollaberActivity.class)
                .putExtra("ItemInfo", designs).putExtra("collab_info", collabers)).setup().get();
        activity.findViewById(R.id.add_member).performClick();
        // The member picker is not run; its result is delivered by hand with one contact and one
        // group.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        Group group = new Group();
        group.setId(1);
        group.setName("Launch team");
        ArrayList<User> picked = new ArrayList<>(Arrays.asList(new Contact(2L, "Bo Sales"), group));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selected_list", picked));
        ((EditText) activity.findViewById(R.id.comment_value)).setText("Drafts inside");

        // The title bar's right action sends the invitation; the screen finishes with RESULT_OK
        // once that succeeds.
        activity.findViewById(R.id.action_right).performClick();
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        }));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Sharing moves the folder into the collab space on the server.
        assertEquals("collab_space", store.items.get("folder_2").space);
        assertEquals("editor", roleOf(2, "Bo Sales"));
        // The invitation note ends up in the newest message on the server.
        assertTrue(store.messages.get(store.messages.size() - 1).content.contains("Drafts inside"));

        ServerTestSupport.logIn(app, "bo@mingyuan.test", "bo-pass-2");
        // The invitee's collaboration space listing; the invited folder shows in it only after
        // acceptCollab.
        NetParams<DataTypes.BaseItems> bosSpace = FileFolderApi.getFolderItems(0, "collab_space", 0, -1);
        assertEquals(Arrays.asList("Launch Plan", "Receipts"), names(call(bosSpace)));
        call(MessageApi.acceptCollab(2));
        assertEquals(Arrays.asList("Designs", "Launch Plan", "Receipts"), names(call(bosSpace)));
    }

    @Test
    public void peopleOutsideAreInvitedByPhoneAndAWrongNumberIsTold() throws Exception {
        FolderItem folder = call(FileFolderApi.getFolderInfo(8, false));
        final Activity activity = Robolectric.buildActivity(InviterOutsideCollabActivity.class, new Intent(app, InviterOutsideCollabActivity.class)
                .putExtra("ItemInfo", folder).putExtra("collab_info", call(FileFolderApi.getFolderCollabers(8, null)))).setup().get();
        View send = activity.findViewById(R.id.action_right);
        // Send stays disabled until the addresses field has text.
        assertFalse(send.isEnabled());

        ((EditText) activity.findViewById(R.id.outside_addresses)).setText("12345\n13912345678");
        assertTrue(send.isEnabled());
        send.performClick();

        // With one bad and one good entry, the bad one is reported by its text, the screen stays
        // open, and the good number becomes a guest holding the editor role.
        FolderTestSupport.waitForText(activity.getWindow().getDecorView(), "No e-mail address or phone number: 12345");
        assertFalse(activity.isFinishing());
        Store.User guest = store.guests.get(0);
        assertEquals("13912345678", guest.phone);
        assertEquals("editor", roleOf(8, "13912345678"));

        // A second send, of one good number, tells of that one person only.
        tap(activity.getWindow().getDecorView(), "OK");
        ((EditText) activity.findViewById(R.id.outside_addresses)).setText("13912345679");
        send.performClick();
        // A single good number shows the loading box with its result instead of a list of errors;
        // the poll waits for the box's icon to be visible.
        assertTrue(idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.loading_icon) != null;
            }
        }));
        View box = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // One number sent gives one invited person.
        assertEquals("1 invited", ((TextView) shown(box, R.id.loading_text)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theMenusCollaboratorsRowShowsTheFolderInTheTitleBar() throws Exception {
        // Kept as a controller so the intent the menu starts can be delivered back to the same
        // activity with newIntent.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View root = FolderTestSupport.openTab(main, "Files");
        FolderTestSupport.tapRow(root, "Shared with me");
        FolderTestSupport.itemMenu(root, "Launch Plan", "Collaborators");
        // The Collaborators menu item starts the main screen again; pausing, delivering that
        // intent and resuming plays it out in this activity.
        controller.pause().newIntent(shadowOf(main).getNextStartedActivity()).resume();
        FolderTestSupport.waitForText(root, "Chen Engineer");
        FolderTestSupport.settle();
        // The title bar names the folder, not the tab.
        assertEquals("Launch Plan", ((TextView) main.findViewById(R.id.action_title)).getText().toString());
    }

    /** Opens Launch Plan from the main screen's Files tab; the tab's view. */
    private static View openLaunchPlan(MainActivity main) throws Exception {
        // Each step taps a row found by its text; the tab's view is returned for later searches.
        View root = FolderTestSupport.openTab(main, "Files");
        FolderTestSupport.tapRow(root, "Shared with me");
        FolderTestSupport.tapRow(root, "Launch Plan");
        return root;
    }

    @Test
    public void aTappedTabBringsItsOwnTitleBar() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = openLaunchPlan(main);
        FolderTestSupport.waitForText(root, "+ New");
        TabLayout tabs = (TabLayout) shown(root, R.id.folder_tabs);
        // Tabs are selected from last to first; only tab 0 shows the two right-hand actions, and
        // the title stays the folder's name on every tab.
        for (int tab : new int[]{2, 1, 0}) {
            tabs.getTabAt(tab).select();
            FolderTestSupport.settle();
            assertEquals("Launch Plan", ((TextView) main.findViewById(R.id.action_title)).getText().toString());
            assertEquals(tab == 0, main.findViewById(R.id.action_right).isShown());
            assertEquals(tab == 0, main.findViewById(R.id.action_right_second).isShown());
        }
        // After the loop tab 0 is selected, so its two actions are the ones read here.
        assertEquals("Sort", ((TextView) main.findViewById(R.id.action_right)).getText().toString());
        assertEquals("+ New", ((TextView) main.findViewById(R.id.action_right_second)).getText().toString());
    }

    @Test
    public void cancelAndBackCloseTheCollaboratorSearchOverTheFolder() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = openLaunchPlan(main);
        TabLayout tabs = (TabLayout) shown(root, R.id.folder_tabs);
        // The last tab is the collaborators tab here.
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        FolderTestSupport.waitForText(root, "Chen Engineer");
        // Pass 0 closes the search with its Cancel button and pass 1 with back; both must remove
        // the fragment and leave the collaborators list showing.
        for (int i = 0; i < 2; i++) {
            shown(root, R.id.search_input).performClick();
            FolderTestSupport.settle();
            View search = main.getSupportFragmentManager().findFragmentByTag("collaber_search").getView();
            if (i == 0) {
                search.findViewById(R.id.search_cancel).performClick();
            } else {
                main.onBackPressed();
            }
            FolderTestSupport.settle();
            assertNull(main.getSupportFragmentManager().findFragmentByTag("collaber_search"));
            FolderTestSupport.waitForText(root, "Chen Engineer");
        }
    }
}
