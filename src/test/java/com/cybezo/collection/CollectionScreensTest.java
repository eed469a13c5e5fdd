/*
 * Robolectric tests of the collection screens against a stub server: creating a collection, the
 * originator's info screen and the participant's info screen. setUp registers the BaseItem JSON
 * deserializer, initialises AppStateManager and starts the server without a session, so each test
 * or helper logs in the user it needs before any request. weeklyReports fetches collection 1
 * through ProcessApi in the background as the logged-in user and returns it as the intent extra
 * the info screens are built with. Several tests swap a server route for a wrapper that delegates
 * to the saved original, which lets them fail the first request or hold it until the test releases
 * it. Results are checked both on screen and in the server's store.
 */
package com.cybezo.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.MainActivity;
import com.cybezo.coredata.CoreDataManager;
import com.cybezo.folderlist.FolderTestSupport;
import com.cybezo.json.JSON;
import com.cybezo.mingyuan.R;
import com.cybezo.model.collection.Collection;
import com.cybezo.model.collection.CollectionActor;
import com.cybezo.model.collection.CollectionItem;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.network.ServerTestSupport;
import com.cybezo.network.restful.ProcessApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.utils.AppStateManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import server.ApiError;
import server.Request;
import server.Store;
import server.StubServer;

/**
 * The collection screens after a login, against the replacement server: Ann started collection 1
 * "Weekly reports" on her folder 1, Bo has submitted a file to it, Chen not yet.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionScreensTest {
    /**
     * Fragment tag under which the info screen shows its send menu; tests look the dialog up by
     * it.
     */
    private static final String SEND_MENU = "createSendCollectionChannelMenuDialog";
    private Application app;
    private StubServer server;
    /**
     * Set only by the test that opens MainActivity; tearDown destroys it when present.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // As the application's start does.
        JSON.registerAdapter(BaseItem.class, new BaseItem.BaseItemJsonDeserializer());
        AppStateManager.init(new AppStateManager.Builder(app).setMainActivity(MainActivity.class));
        // Unlike startLoggedIn, no one is logged in here; openAsOriginator, openAsParticipant and
        // the tests log in as the role they test.
        server = ServerTestSupport.startServer(app);
    }

    @After
    public void tearDown() {
        // A main screen's messages page no longer hears of new messages.
        if (main != null) {
            main.destroy();
        }
        server.stop();
    }

    /**
     * Polls the condition through ServerTestSupport and fails the test if it never becomes true.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        assertTrue(ServerTestSupport.waitFor(condition));
    }

    private static FolderItem folder() {
        FolderItem folder = new FolderItem();
        folder.id = 1;
        folder.name = "Projects";
        return folder;
    }

    /** Collection 1 as the logged-in user reads it. */
    private static Collection weeklyReports() throws Exception {
        // The request runs through ServerTestSupport.inBackground and its result is returned, so
        // the caller must already be logged in for the server to answer as that user.
        return ServerTestSupport.inBackground(new Callable<Collection>() {
            @Override
            public Collection call() throws Exception {
                return NetEngine.getInstance().request(ProcessApi.getProcessInfo(1)).execute().process;
            }
        });
    }

    private OriginatorCollectionInfoActivity openAsOriginator() throws Exception {
        // The login must come before weeklyReports, whose request uses this session.
        ServerTestSupport.logIn(app, "ann@mingyuan.test", "ann-pass-1");
        final OriginatorCollectionInfoActivity activity = Robolectric.buildActivity(OriginatorCollectionInfoActivity.class,
                new Intent(app, OriginatorCollectionInfoActivity.class).putExtra("collection", weeklyReports())).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The screen is treated as loaded only once the adapter holds more than three
                // rows; the tests then read rows and actors from it.
                return activity.adapter.getItems().size() > 3;
            }
        });
        return activity;
    }

    private ParticipantCollectionInfoActivity openAsParticipant() throws Exception {
        ServerTestSupport.logIn(app, "chen@mingyuan.test", "chen-pass-3");
        // No wait here; each participant test waits for the state it needs.
        return Robolectric.buildActivity(ParticipantCollectionInfoActivity.class,
                new Intent(app, ParticipantCollectionInfoActivity.class).putExtra("collection", weeklyReports())).setup().get();
    }

    private static void confirmDialog() {
        // Running the main looper's queued work makes the dialog show before the latest dialog is
        // read and its positive button clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Pulls the screen's list down, as the user's finger does to refresh it. */
    private static void pullToRefresh(Activity activity) throws Exception {
        // The private mListener field is read by reflection and its onRefresh is called directly,
        // so no touch gesture is needed; a rename of that field in SwipeRefreshLayout breaks this
        // helper.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.refresh_layout))).onRefresh();
    }

    @Test
    public void startingACollectionNeedsATitleThenOpensIt() throws Exception {
        ServerTestSupport.logIn(app, "ann@mingyuan.test", "ann-pass-1");
        final Activity activity = Robolectric.buildActivity(CollectionSettingActivity.class,
                new Intent(app, CollectionSettingActivity.class).putExtra("collection", new Collection(folder())).putExtra("mode", 2))
                .setup().get();

        // The first confirm has an empty title, so the screen only shows the please-input-title
        // toast.
        activity.findViewById(R.id.fl_confirm).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        // The toast's view is cast to a TextView to read the message it shows.
        assertEquals(app.getString(R.string.please_input_collection_title), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        ((EditText) activity.findViewById(R.id.et_title)).setText("Receipts");
        activity.findViewById(R.id.fl_confirm).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(OriginatorCollectionInfoActivity.class.getName(), opened.getComponent().getClassName());
        // The store goes from two processes to three, so exactly one collection was created by the
        // second confirm.
        assertEquals(3, server.getStore().processes.size());

        // The new collection is open to anyone: its send menu shows once, and not again on a refresh.
        OriginatorCollectionInfoActivity info = Robolectric.buildActivity(OriginatorCollectionInfoActivity.class, opened).setup().get();
        final FragmentManager fm = info.getSupportFragmentManager();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fm.findFragmentByTag(SEND_MENU) != null;
            }
        });
        ((DialogFragment) fm.findFragmentByTag(SEND_MENU)).dismiss();
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) info.findViewById(R.id.refresh_layout);
        // The pull shows the spinner, which the reload ends.
        refresh.setRefreshing(true);
        // The pull is made on the row showing "Receipts", and the wait below holds until the
        // reload turns the spinner off.
        FolderTestSupport.pullToRefresh(info.getWindow().getDecorView(), "Receipts");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !refresh.isRefreshing();
            }
        });
        FolderTestSupport.settle();
        // No menu after the refresh settles shows the send menu appears only on the first load.
        assertNull(fm.findFragmentByTag(SEND_MENU));
    }

    @Test
    public void theOriginatorStopsTheCollection() throws Exception {
        final OriginatorCollectionInfoActivity activity = openAsOriginator();

        // The presenter's dialog is opened directly instead of through a menu tap, and
        // confirmDialog accepts it.
        activity.operatePresenter.showCloseDialog(activity.adapter.getCollection());
        confirmDialog();

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls the adapter's collection until its closed flag is set; the store is then
                // checked too.
                return activity.adapter.getCollection().is_closed;
            }
        });
        assertTrue(server.getStore().processes.get(1L).is_closed);
    }

    @Test
    public void theOriginatorSeesTheSubmittedFilesAndRemovesAParticipant() throws Exception {
        final OriginatorCollectionInfoActivity activity = openAsOriginator();
        CollectionItem submitted = null;
        // The loop keeps the last CollectionItem row; if there is none, submitted stays null and
        // the next line throws.
        for (Object row : activity.adapter.getItems()) {
            if (row instanceof CollectionItem) {
                submitted = (CollectionItem) row;
            }
        }
        assertEquals("bo-week1.txt", submitted.item.name);

        // The second actor in the adapter's list is removed; the wait checks by identity that it
        // has left.
        final CollectionActor chen = activity.adapter.getAllActors().get(1);
        activity.operatePresenter.showRemoveActorDialog(1, chen, false);
        confirmDialog();

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !activity.adapter.getAllActors().contains(chen);
            }
        });
        // One actor left in the server's store confirms the removal reached the server as well as
        // the list.
        assertEquals(1, server.getStore().processActors.size());
    }

    @Test
    public void aParticipantUploadsAndSubmitsAFile() throws Exception {
        final ParticipantCollectionInfoActivity activity = openAsParticipant();
        File report = new File(app.getCacheDir(), "chen-week1.txt");
        try (FileWriter writer = new FileWriter(report)) {
            writer.write("chen's report");
        }

        activity.uploadHelper.addRecordFromJson(1, 1, report.getPath());

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The existing submission plus this upload make two.
                return server.getStore().submissions.size() == 2;
            }
        });
    }

    @Test
    public void aParticipantWhoUploadedNothingIsToldSo() throws Exception {
        ParticipantCollectionInfoActivity activity = openAsParticipant();
        FolderTestSupport.waitForText(activity.getWindow().getDecorView(), app.getString(R.string.no_record));
    }

    @Test
    public void aParticipantsPhotoIsUploadedAndSubmitted() throws Exception {
        // Granting storage permission up front keeps the upload flow from stopping at a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ParticipantCollectionInfoActivity activity = openAsParticipant();
        activity.findViewById(R.id.btn_upload).performClick();
        FolderTestSupport.settle();
        FolderTestSupport.tapRow(activity.getWindow().getDecorView(), app.getString(R.string.take_photo));
        // The camera writes the photo into the file it was given.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write("a photo".getBytes("UTF-8"));
        }
        // Returning RESULT_OK to the screen starts the upload of the written photo.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);

        final Store store = server.getStore();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return store.submissions.size() == 2;
            }
        });
        // The second submission in the map's iteration order is taken as the new photo; the first
        // is the one already in the store.
        Store.Submission photo = new ArrayList<>(store.submissions.values()).get(1);
        // The store keys items by "file_" followed by the submission's file id.
        String name = store.items.get("file_" + photo.file_id).name;
        assertTrue(name, name.startsWith("IMG_") && name.endsWith(".jpg"));
    }

    @Test
    public void aParticipantWhoOpenedTheCollectionFromAMessageRefreshesAfterItsLoadFailed() throws Exception {
        CoreDataManager.init(app);
        ServerTestSupport.logIn(app, "chen@mingyuan.test", "chen-pass-3");
        JsonObject invitation = new JsonObject();
        invitation.addProperty("process_id", 1);
        invitation.addProperty("process_name", "Weekly reports");
        invitation.addProperty("actor_name", "Ann Admin");
        // Puts a process_collection message for process 1 into the store so the messages tab has a
        // row to tap.
        server.getStore().addMessage(3, "process_collection", "process_1", invitation);
        // The first load of the collection is refused; later ones are answered.
        final String path = "/api/v1/process/get_info";
        // The original route is kept so the wrapper can hand every load after the first back to
        // it.
        final StubServer.Route info = server.getRoute(path);
        final AtomicInteger loads = new AtomicInteger();
        server.route(path, new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                // The first load throws an ApiError with status 500; the counter also records how
                // many loads were made.
                if (loads.incrementAndGet() == 1) {
                    throw new ApiError(500, "service_error", "The server is busy");
                }
                return info.answer(request);
            }
        });
        // Kept in the field so tearDown destroys the main screen.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        FolderTestSupport.openTab(main.get(), app.getString(R.string.main_tab_messages));
        FolderTestSupport.tapRow(main.get().getSupportFragmentManager().findFragmentByTag("messages").getView(), "Weekly reports");
        ParticipantCollectionInfoActivity activity = Robolectric.buildActivity(ParticipantCollectionInfoActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A toast is the only sign that the first load failed.
                return ShadowToast.getLatestToast() != null;
            }
        });

        // Nothing shows in the list yet to pull it by, so its refresh layout is pulled.
        pullToRefresh(activity);
        FolderTestSupport.waitForText(activity.getWindow().getDecorView(), "Weekly reports");
        // Two loads: the refused first one and the one the pull made.
        assertEquals(2, loads.get());
    }

    @Test
    public void aParticipantsUploadGoesOnWhenTheScreenIsRotated() throws Exception {
        ServerTestSupport.logIn(app, "chen@mingyuan.test", "chen-pass-3");
        ActivityController<ParticipantCollectionInfoActivity> screen = Robolectric.buildActivity(ParticipantCollectionInfoActivity.class,
                new Intent(app, ParticipantCollectionInfoActivity.class).putExtra("collection", weeklyReports())).setup();
        File report = new File(app.getCacheDir(), "chen-week1.txt");
        try (FileWriter writer = new FileWriter(report)) {
            writer.write("chen's report");
        }
        // The server takes the file only when the screen has been rotated.
        final String path = "/api/v1/process/upload";
        final StubServer.Route upload = server.getRoute(path);
        // sending tells the test the request has reached the server; rotated holds the server's
        // thread until the screen is recreated.
        final CountDownLatch sending = new CountDownLatch(1);
        final CountDownLatch rotated = new CountDownLatch(1);
        server.route(path, new StubServer.Route() {
            @Override
            public Object answer(Request request) {
                sending.countDown();
                try {
                    // The wait is bounded at 10 seconds so a test that never counts down does not
                    // hang the server thread forever.
                    rotated.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return upload.answer(request);
            }
        });
        screen.get().uploadHelper.addRecordFromJson(1, 1, report.getPath());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sending.getCount() == 0;
            }
        });

        // Recreating the activity while the upload request is still held mimics a rotation in
        // mid-upload.
        screen.recreate();
        // Released only after recreate, so the answer arrives to the new activity instance.
        rotated.countDown();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.getStore().submissions.size() == 2;
            }
        });
        // The recreated screen, not the old one, must show the uploaded file's name.
        FolderTestSupport.waitForText(screen.get().getWindow().getDecorView(), "chen-week1.txt");
    }
}
