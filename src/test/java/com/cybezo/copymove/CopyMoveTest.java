/*
 * Drives copy and move end to end against a stub server with a logged-in user. The move tests open
 * the main screen's Files tab and navigate with FolderTestSupport. move() then walks the item
 * menu, builds the picker from the intent the main screen started for a result, picks a folder and
 * feeds the picker's result back so the page refreshes. The refusal test builds the picker
 * directly, then sends FileFolderApi requests through refusal(), which turns a NetworkException
 * into its type. Outcomes are checked either in the UI or in server.getStore().
 */
package com.cybezo.copymove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.cybezo.MainActivity;
import com.cybezo.folderlist.FolderTestSupport;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.mingyuan.R;
import com.cybezo.model.SpaceType;
import com.cybezo.network.NetworkException;
import com.cybezo.network.ServerTestSupport;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.network.scene.NetParams;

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
 * "Copy or move" on a folder page or a department space's top opens the picker; the item lands in
 * the chosen folder, the page's list follows. The server refuses a copy into the item itself or its subfolder, across
 * enterprises and without permission.
 */
@RunWith(RobolectricTestRunner.class)
public class CopyMoveTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The returned server is kept for tearDown and for reading the store in assertions.
        server = FolderTestSupport.startLoggedIn(app, "ann@mingyuan.test", "ann-pass-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Copy or move › Move on the item's row, the folder tapped in the picker and Move, with the
     * picker's answer handed back to the main screen; the item's row then leaves the page.
     */
    private void move(final MainActivity main, final String name, String folder) throws Exception {
        View root = main.getWindow().getDecorView();
        FolderTestSupport.itemMenu(root, name, "Copy or move");
        FolderTestSupport.tapRow(root, "Move");
        // Robolectric records the start rather than launching the picker, so the recorded intent
        // is reused both to build the picker and to route its answer back.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;

        final CopyMoveActivity picker = Robolectric.buildActivity(CopyMoveActivity.class, request).setup().get();
        FolderTestSupport.tapRow(picker.getWindow().getDecorView(), folder);
        // The click is held back until Move is enabled after the folder tap; this wait's result is
        // not asserted.
        ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return picker.findViewById(R.id.operator_move).isEnabled();
            }
        });
        picker.findViewById(R.id.operator_move).performClick();
        // The picker's result intent is read only after it is finishing, so the result it set
        // before finishing is in place.
        waitUntilFinished(picker);

        // Passing the same request intent with RESULT_OK delivers the picker's answer to the main
        // screen as the reply to that request.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The name vanishing from the main window is the sign that the page's list followed the
        // move.
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FolderTestSupport.findTexts(main.getWindow().getDecorView(), name).isEmpty();
            }
        }));
    }

    @Test
    public void aFileMovedFromItsFolderPageLeavesTheListForTheChosenFolder() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = FolderTestSupport.openTab(main, "Files");
        FolderTestSupport.tapRow(root, "Personal files");
        move(main, "notes.txt", "Designs");
        // The store records the move: file_13's parent folder id is now 2, the id this test
        // expects for Designs.
        assertEquals(2, server.getStore().items.get("file_13").parent_folder_id);
    }

    @Test
    @Config(qualifiers = "h640dp")
    public void aFileMovedFromADepartmentSpacesTopLeavesItForTheChosenFolder() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = FolderTestSupport.openTab(main, "Files");
        FolderTestSupport.tapRow(root, "Mingyuan Trading");
        move(main, "org-chart.png", "Company Policies");
        // Opening Company Policies and waiting for the file there checks the destination through
        // the UI rather than the store.
        FolderTestSupport.tapRow(root, "Company Policies");
        FolderTestSupport.waitForText(root, "org-chart.png");
    }

    @Test
    public void copiesIntoItselfOrItsSubfolderAcrossEnterprisesOrWithoutPermissionAreRefused() throws Exception {
        // The picker is opened for folder_1 alone in the personal space, without going through the
        // main screen.
        Intent request = new Intent(app, CopyMoveActivity.class).putExtra("item_type_id_list", new String[]{"folder_1"})
                .putExtra("spaceLocation", new SpaceLocation(new SpaceType(SpaceType.Type.personal_space)));
        CopyMoveActivity picker = Robolectric.buildActivity(CopyMoveActivity.class, request).setup().get();
        View pickerRoot = picker.getWindow().getDecorView();
        FolderTestSupport.tapRow(pickerRoot, "Projects");
        FolderTestSupport.waitForText(pickerRoot, "plan.docx");
        // Copy is pressed while inside Projects, and the refusal shows as the
        // exception_copy_to_itself text.
        picker.findViewById(R.id.operator_copy).performClick();
        FolderTestSupport.waitForText(pickerRoot, app.getString(R.string.exception_copy_to_itself));

        // These refusals call the API directly; refusal() returns null when a request succeeds, so
        // a request the server wrongly accepts fails assertEquals against null.
        assertEquals(NetworkException.NetExcep.copy_to_subfolders, refusal(FileFolderApi.copyItems(3, 0, new String[]{"folder_1"})));
        assertEquals(NetworkException.NetExcep.move_not_allowed_between_two_enterprises, refusal(FileFolderApi.moveItems(2, 0, new String[]{"file_31"})));
        assertEquals(NetworkException.NetExcep.copy_many_items_in_diff_enterprises, refusal(FileFolderApi.copyItems(2, 0, new String[]{"file_13", "file_31"})));
        assertEquals(NetworkException.NetExcep.action_permission_denied, refusal(FileFolderApi.copyItems(2, 0, new String[]{"file_16"})));
    }

    private static void waitUntilFinished(final Activity activity) throws Exception {
        // Polls at most 50 times, 100 ms apart (about five seconds), settling queued work each
        // round so the picker's callbacks can run; the assert after the loop fails if it never
        // finished.
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            FolderTestSupport.settle();
        }
        assertTrue(activity.isFinishing());
    }

    private static NetworkException.NetExcep refusal(final NetParams<?> params) throws Exception {
        // execute() returns its outcome synchronously, so it is run through inBackground and its
        // result or exception type is handed back.
        return ServerTestSupport.inBackground(new Callable<NetworkException.NetExcep>() {
            @Override
            public NetworkException.NetExcep call() {
                try {
                    NetEngine.getInstance().request(params).execute();
                    // null marks a request the server accepted.
                    return null;
                } catch (NetworkException e) {
                    return e.getExceptionType();
                }
            }
        });
    }
}
