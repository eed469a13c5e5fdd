/*
 * Browses the organisation screens against a stub server with a test account logged in. The root
 * test waits for rows through ContactsTestSupport, checks the director's label, expands the
 * department list and opens one department. The member test opens department 4 directly through
 * the department extra and checks the avatar and tag on two rows. setUp initialises the image
 * loader after logging in and before any activity is built.
 */
package com.cybezo.department.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.contacts.ContactsTestSupport;
import com.cybezo.mingyuan.R;
import com.cybezo.model.department.Department;
import com.cybezo.network.ServerTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/**
 * Browsing the organisation of the signed-in user's enterprise, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganisationTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ServerTestSupport.startServer(app);
        ServerTestSupport.logIn(app, "bo@mingyuan.test", "bo-pass-2");
        // As the application's start does.
        ImageLoaderHelper.getInstance(app).init(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void rootShowsThreeDepartmentsThenAllTheDirectorMarkedAndOpensADepartment() throws Exception {
        ContactDepartmentListActivityV2 activity = Robolectric.buildActivity(ContactDepartmentListActivityV2.class).setup().get();

        ContactsTestSupport.waitForRow(activity, "Finance");
        // Support is absent at first; it appears only after the expand-all row is clicked.
        assertNull(ContactsTestSupport.findRow(activity.getWindow().getDecorView(), "Support"));
        // The director row must show the label view, with the department_manager text.
        View director = ContactsTestSupport.waitForRow(activity, "Ann Admin");
        assertEquals(View.VISIBLE, director.findViewById(R.id.label).getVisibility());
        assertEquals(app.getString(R.string.department_manager), ((TextView) director.findViewById(R.id.label)).getText().toString());
        // The row text is element_expand_all formatted with 4, so the lookup matches only that
        // exact wording.
        ContactsTestSupport.waitForRow(activity, app.getString(R.string.element_expand_all, 4)).performClick();
        ContactsTestSupport.waitForRow(activity, "Support");

        // Opening Engineering is confirmed by one of its members, Chen Engineer, appearing.
        ContactsTestSupport.waitForRow(activity, "Engineering").performClick();
        ContactsTestSupport.waitForRow(activity, "Chen Engineer");
    }

    @Test
    public void memberRowsShowTheLetterAvatarAndTheTags() throws Exception {
        // Only the id is set, and 4 selects the department whose members are checked below.
        Department mobile = new Department();
        mobile.setId(4);
        Intent intent = new Intent(app, ContactDepartmentListActivityV2.class).putExtra("department", mobile);
        ContactDepartmentListActivityV2 activity = Robolectric.buildActivity(ContactDepartmentListActivityV2.class, intent).setup().get();

        View chen = ContactsTestSupport.waitForRow(activity, "Chen Engineer");
        // Chen's row shows the first letter of the name, "C", in image_text, and hides the tag.
        assertEquals("C", ((TextView) chen.findViewById(R.id.image_text)).getText().toString());
        assertEquals(View.VISIBLE, chen.findViewById(R.id.image_text).getVisibility());
        assertEquals(View.GONE, chen.findViewById(R.id.tag).getVisibility());
        View dara = ContactsTestSupport.waitForRow(activity, "Dara Mobile");
        // Dara's row is the opposite: no letter avatar, and the not-active tag is shown.
        assertEquals(View.GONE, dara.findViewById(R.id.image_text).getVisibility());
        assertEquals(app.getString(R.string.not_active_with_bracket), ((TextView) dara.findViewById(R.id.tag)).getText().toString());
    }
}
