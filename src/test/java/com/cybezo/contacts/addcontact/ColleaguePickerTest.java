/*
 * Exercises AllColleagueSelectActivity, the colleague picker, both alone and as reached from the
 * app's screens, against a StubServer logged in before each test. Robolectric only records started
 * activities, so next() and addBoAndDemo build the started screen from the host's recorded intent
 * and hand results back with receiveResult. Navigation goes by visible text through
 * FolderTestSupport and ContactsTestSupport, settling between steps. Results are checked in the
 * server's Store or in the picker's "selected_list" extra.
 */
package com.cybezo.contacts.addcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cybezo.MainActivity;
import com.cybezo.collab.invite.InviterInsideCollaberActivity;
import com.cybezo.collection.CollectionSettingActivity;
import com.cybezo.contacts.ContactsTestSupport;
import com.cybezo.contacts.addcontact.department.DepartmentSelectTreeListFragmentV2;
import com.cybezo.contacts.addcontact.department.DepartmentTreeAdapter;
import com.cybezo.folderlist.FolderTestSupport;
import com.cybezo.mingyuan.R;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.network.ServerTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import server.Store;
import server.StubServer;

/**
 * The colleague picker over the department tree, against the replacement server, after a login.
 */
@RunWith(RobolectricTestRunner.class)
public class ColleaguePickerTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = FolderTestSupport.startLoggedIn(app, "ann@mingyuan.test", "ann-pass-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Collects the arguments into an ArrayList<Serializable>, a Serializable list that putExtra
     * accepts for "selected_list" and "disable_list".
     */
    private static <T extends Serializable> ArrayList<Serializable> listOf(T... items) {
        ArrayList<Serializable> list = new ArrayList<>();
        for (T item : items) {
            list.add(item);
        }
        return list;
    }

    /** The folder's item menu, on the list that shows the folder, opened at its row's more button. */
    private static void openMenu(View root, String folder) throws Exception {
        // Climbs from the folder's text up to the view that is a direct child of the RecyclerView,
        // which is the row holding the item_more button.
        View row = FolderTestSupport.waitForText(root, folder);
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.item_more).performClick();
        FolderTestSupport.settle();
    }

    /** The screen the activity started last, set up. */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // getNextStartedActivity takes the intent off the host's queue, so each started screen is
        // built once.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** In the picker the screen opened, Bo and Demo of Sales are ticked and added with the bar's Add. */
    private static void addBoAndDemo(Activity host) throws Exception {
        // Peeked rather than taken, so the picker's intent stays queued on the host; the same
        // intent is also what receiveResult matches the result to.
        Intent intent = shadowOf(host).peekNextStartedActivity();
        AllColleagueSelectActivity picker = Robolectric.buildActivity(AllColleagueSelectActivity.class, intent).setup().get();
        // Opens the Sales department, then ticks two of its members.
        ContactsTestSupport.waitForRow(picker, "Sales").performClick();
        ContactsTestSupport.waitForRow(picker, "Bo Sales").performClick();
        ContactsTestSupport.waitForRow(picker, "Demo Visitor").performClick();
        // The bar's Cancel appearing shows the selection bar is up before Add is looked for.
        FolderTestSupport.waitForText(picker.getWindow().getDecorView(), "Cancel");
        // "Add(2)" carries the count of ticked people, so finding this text also checks that both
        // ticks took.
        FolderTestSupport.waitForText(picker.getWindow().getDecorView(), "Add(2)").performClick();
        // The picker's result code and intent are delivered to the host as if the picker had
        // finished.
        shadowOf(host).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * From the Files tab's top: Shared with me › Launch Plan › Collaborators › Invite
     * collaborators › Add member.
     */
    private Activity openInvitation(MainActivity main, View root) throws Exception {
        FolderTestSupport.tapRow(root, "Shared with me");
        openMenu(root, "Launch Plan");
        FolderTestSupport.tapRow(root, "Collaborators");
        // Collaborators opens another MainActivity, built here from main's queue.
        MainActivity folder = next(main, MainActivity.class);
        FolderTestSupport.tapRow(folder.getWindow().getDecorView(), "Invite collaborators");
        Activity invite = next(folder, InviterInsideCollaberActivity.class);
        invite.findViewById(R.id.add_member).performClick();
        return invite;
    }

    @Test
    public void theBarsAddHandsThePeopleToANewCollectionAndToAnInvitation() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = FolderTestSupport.openTab(main, "Files");
        FolderTestSupport.tapRow(root, "Personal files");
        openMenu(root, "Projects");
        FolderTestSupport.tapRow(root, "Start collection");
        Activity settings = next(main, CollectionSettingActivity.class);
        // Chooses named participants instead of anyone, which enables the contact selection that
        // opens the picker.
        settings.findViewById(R.id.rl_not_anyone).performClick();
        settings.findViewById(R.id.ll_contact_select).performClick();
        addBoAndDemo(settings);
        ((EditText) settings.findViewById(R.id.et_title)).setText("Receipts");
        settings.findViewById(R.id.fl_confirm).performClick();
        // Waits until the store holds three processes, showing the create request from the confirm
        // button has reached the server.
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.getStore().processes.size() == 3;
            }
        }));
        List<Long> actors = new ArrayList<>();
        // Skips actors of the seeded collection 1, leaving the new collection's participants:
        // users 2 and 9, the two picked.
        for (Store.ProcessActor actor : server.getStore().processActors.values()) {
            if (actor.process_id != 1) {
                actors.add(actor.user_id);
            }
        }
        assertEquals(Arrays.asList(2L, 9L), actors);

        // Back returns the Files tab to its top, where openInvitation starts from "Shared with
        // me".
        root.findViewById(R.id.action_back).performClick();
        FolderTestSupport.settle();
        Activity invite = openInvitation(main, root);
        addBoAndDemo(invite);
        // The invitation screen lists the picked names joined by the app's comma string, so both
        // must appear.
        FolderTestSupport.waitForText(invite.getWindow().getDecorView(), "Bo Sales" + app.getString(R.string.comma));
        FolderTestSupport.waitForText(invite.getWindow().getDecorView(), "Demo Visitor");
    }

    @Test
    public void memberTickedInADepartmentIsReturnedWithTheGivenSelection() throws Exception {
        // Group 1 is passed in preselected and Dara (id 4) as disabled, to check both survive the
        // picker round trip.
        Group launchTeam = new Group();
        launchTeam.setId(1);
        Intent intent = new Intent(app, AllColleagueSelectActivity.class)
                .putExtra("selected_list", listOf(launchTeam))
                .putExtra("disable_list", listOf(new Contact(4L, "Dara Mobile")));
        AllColleagueSelectActivity activity = Robolectric.buildActivity(AllColleagueSelectActivity.class, intent).setup().get();

        ContactsTestSupport.waitForRow(activity, "Engineering").performClick();
        ContactsTestSupport.waitForRow(activity, "Mobile").performClick();
        View dara = ContactsTestSupport.waitForRow(activity, "Dara Mobile");
        ContactsTestSupport.waitForRow(activity, "Chen Engineer").performClick();
        // The disabled contact's checkbox is shown but cannot be ticked.
        assertFalse(((CheckBox) dara.findViewById(R.id.radioSelected)).isEnabled());
        activity.findViewById(R.id.action_right).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<Serializable> chosen = (List<Serializable>) shadowOf(activity).getResultIntent().getSerializableExtra("selected_list");
        List<Long> ids = new ArrayList<>();
        for (Serializable member : chosen) {
            ids.add(((User) member).getId());
        }
        // The result keeps the given group and adds the ticked member 3, while the disabled 4
        // stays out.
        assertTrue(ids.toString(), chosen.contains(launchTeam) && ids.contains(3L) && !ids.contains(4L));
    }

    @Test
    public void theGivenAndTickedPeopleAreReturnedFromARecreatedPicker() throws Exception {
        // Bo (id 2) is given preselected, and Chen is ticked before the activity is recreated.
        Intent intent = new Intent(app, AllColleagueSelectActivity.class).putExtra("selected_list", listOf(new Contact(2L, "Bo Sales")));
        ActivityController<AllColleagueSelectActivity> controller = Robolectric.buildActivity(AllColleagueSelectActivity.class, intent).setup();
        ContactsTestSupport.waitForRow(controller.get(), "Engineering").performClick();
        ContactsTestSupport.waitForRow(controller.get(), "Chen Engineer").performClick();

        // recreate() rebuilds the activity from its saved state; the settle lets its lists reload
        // before confirming.
        AllColleagueSelectActivity activity = controller.recreate().get();
        FolderTestSupport.settle();
        activity.findViewById(R.id.action_right).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<Long> ids = new ArrayList<>();
        for (Serializable member : (List<Serializable>) shadowOf(activity).getResultIntent().getSerializableExtra("selected_list")) {
            ids.add(((User) member).getId());
        }
        // Both the given and the ticked person survive recreation, in the order given first, then
        // ticked.
        assertEquals(Arrays.asList(2L, 3L), ids);
    }

    @Test
    public void departmentThatFailedToLoadCanBeTriedAgainAndTicked() throws Exception {
        // Started with no intent, so nothing is preselected or disabled.
        final AllColleagueSelectActivity activity = Robolectric.buildActivity(AllColleagueSelectActivity.class).setup().get();
        ContactsTestSupport.waitForRow(activity, app.getString(R.string.select_department)).performClick();
        // Only the tree shows all four departments under the root.
        ContactsTestSupport.waitForRow(activity, "Support");
        // Taking department 3 out of the store makes opening Engineering fail, which brings up the
        // dialog tagged "confirm"; it is put back before the second try.
        Store.Department engineering = server.getStore().departments.remove(3L);

        ContactsTestSupport.waitForRow(activity, "Engineering").performClick();
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getSupportFragmentManager().findFragmentByTag("confirm") != null;
            }
        }));
        server.getStore().departments.put(3L, engineering);
        ContactsTestSupport.waitForRow(activity, "Engineering").performClick();
        // Tapping the checkbox_area ticks the Mobile department itself rather than opening it, so
        // the result holds one Department, id 4.
        ContactsTestSupport.waitForRow(activity, "Mobile").findViewById(R.id.checkbox_area).performClick();
        activity.findViewById(R.id.action_right).performClick();

        List<Serializable> chosen = (List<Serializable>) shadowOf(activity).getResultIntent().getSerializableExtra("selected_list");
        assertEquals(1, chosen.size());
        assertEquals(4L, ((Department) chosen.get(0)).getId());
    }

    @Test
    public void anOpenedSubDepartmentLeavesTheTopDepartmentsInARecreatedTree() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = FolderTestSupport.openTab(main, "Files");
        Activity invite = openInvitation(main, root);
        // The invitation screen has started the picker, and its intent is taken here to build the
        // picker under a controller that can recreate it.
        ActivityController<AllColleagueSelectActivity> controller = Robolectric.buildActivity(AllColleagueSelectActivity.class, shadowOf(invite).getNextStartedActivity()).setup();
        ContactsTestSupport.waitForRow(controller.get(), app.getString(R.string.select_department)).performClick();
        ContactsTestSupport.waitForRow(controller.get(), "Support");
        ContactsTestSupport.waitForRow(controller.get(), "Engineering").performClick();
        // The tree is opened down to Engineering's sub-department Mobile before recreation.
        ContactsTestSupport.waitForRow(controller.get(), "Mobile");

        AllColleagueSelectActivity activity = controller.recreate().get();
        FolderTestSupport.settle();
        // The recreated stack may leave the page unshown, so the tree's rows are read from its adapter.
        List<String> names = new ArrayList<>();
        // Scans every fragment for the department tree page and reads its nodes from the adapter,
        // so hidden pages are covered too.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof DepartmentSelectTreeListFragmentV2) {
                RecyclerView tree = page.getView().findViewById(R.id.listView);
                for (Department department : ((DepartmentTreeAdapter) tree.getAdapter()).getNodes()) {
                    names.add(department.getName());
                }
            }
        }
        // After recreation the tree must still hold the top-level departments, not just the opened
        // sub-department's level.
        assertTrue(names.toString(), names.contains("Engineering") && names.contains("Support"));
    }
}
