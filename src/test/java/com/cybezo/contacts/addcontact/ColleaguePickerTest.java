package com.cybezo.contacts.addcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.contacts.ContactsTestSupport;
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

import java.io.Serializable;
import java.util.ArrayList;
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
        server = ServerTestSupport.startServer(app);
        ServerTestSupport.logIn(app, "ann@mingyuan.test", "ann-pass-1");
        // As the application's start does.
        ImageLoaderHelper.getInstance(app).init(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T extends Serializable> ArrayList<Serializable> listOf(T... items) {
        ArrayList<Serializable> list = new ArrayList<>();
        for (T item : items) {
            list.add(item);
        }
        return list;
    }

    @Test
    public void memberTickedInADepartmentIsReturnedWithTheGivenSelection() throws Exception {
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
        assertFalse(((CheckBox) dara.findViewById(R.id.radioSelected)).isEnabled());
        activity.findViewById(R.id.action_right).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<Serializable> chosen = (List<Serializable>) shadowOf(activity).getResultIntent().getSerializableExtra("selected_list");
        List<Long> ids = new ArrayList<>();
        for (Serializable member : chosen) {
            ids.add(((User) member).getId());
        }
        assertTrue(ids.toString(), chosen.contains(launchTeam) && ids.contains(3L) && !ids.contains(4L));
    }

    @Test
    public void departmentThatFailedToLoadCanBeTriedAgainAndTicked() throws Exception {
        final AllColleagueSelectActivity activity = Robolectric.buildActivity(AllColleagueSelectActivity.class).setup().get();
        ContactsTestSupport.waitForRow(activity, app.getString(R.string.select_department)).performClick();
        // Only the tree shows all four departments under the root.
        ContactsTestSupport.waitForRow(activity, "Support");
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
        ContactsTestSupport.waitForRow(activity, "Mobile").findViewById(R.id.checkbox_area).performClick();
        activity.findViewById(R.id.action_right).performClick();

        List<Serializable> chosen = (List<Serializable>) shadowOf(activity).getResultIntent().getSerializableExtra("selected_list");
        assertEquals(1, chosen.size());
        assertEquals(4L, ((Department) chosen.get(0)).getId());
    }
}
