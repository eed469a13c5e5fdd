/*
 * Runs the app's collection requests end to end against a StubServer started before and stopped
 * after each test, switching the logged-in user between the seeded originator and participants.
 * Each request goes through the NetEngine singleton on a background thread via send. The refusal
 * helper instead expects the request to fail and hands back the server's error type. The tests
 * cover paging a folder's collections, creating with and without participants, editing, closing
 * and reopening, listing and removing participants, and a participant's upload and submit. The
 * tests share no state except the logged-in session, which as() replaces.
 */
package com.cybezo.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.cybezo.json.JSON;
import com.cybezo.model.DataTypes;
import com.cybezo.model.collection.Collection;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.ServerTestSupport;
import com.cybezo.network.restful.ProcessApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.network.scene.NetParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import server.StubServer;

/**
 * File collections through the app's ProcessApi against the replacement server, with the seeded
 * originator Ann and participants Bo and Chen: collection 1 "Weekly reports" on folder 1 "Projects", where
 * Bo (actor 11) has submitted one file and Chen (actor 12) none.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionServerTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Registered before the server starts and before any request, so that responses with
        // fields typed BaseItem are read through BaseItemJsonDeserializer; the FolderItem check in
        // the creation test depends on the concrete type it yields.
        JSON.registerAdapter(BaseItem.class, new BaseItem.BaseItemJsonDeserializer());
        server = ServerTestSupport.startServer(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Replaces the current session; every later request in the test runs as this user until the
     * next call.
     */
    private void as(String login, String password) throws Exception {
        ServerTestSupport.logIn(app, login, password);
    }

    /**
     * Runs the blocking execute() off the test thread and returns the parsed response; a failing
     * request comes back from inBackground as an ExecutionException, which refusal unwraps.
     */
    private <T> T send(final NetParams<T> params) throws Exception {
        return ServerTestSupport.inBackground(new Callable<T>() {
            @Override
            public T call() throws NetworkException {
                return NetEngine.getInstance().request(params).execute();
            }
        });
    }

    /**
     * Expects the request to be refused and returns the NetworkException's type taken from the
     * ExecutionException's cause; a success fails the test, and other exceptions propagate
     * unchanged.
     */
    private NetworkException.NetExcep refusal(NetParams<?> params) throws Exception {
        try {
            send(params);
        } catch (java.util.concurrent.ExecutionException e) {
            return ((NetworkException) e.getCause()).getExceptionType();
        }
        // fail throws an AssertionError, so the return below only satisfies the compiler.
        fail("the server accepted " + params);
        return null;
    }

    /**
     * Builds an unsaved collection on folder id 1, the seeded folder, with only a name and the
     * anonymous flag set; participants are passed separately to createProcess.
     */
    private Collection newCollection(String name, boolean anonymous) {
        FolderItem folder = new FolderItem();
        folder.id = 1;
        Collection collection = new Collection(folder);
        collection.name = name;
        collection.is_anonymous = anonymous;
        return collection;
    }

    @Test
    public void aFoldersCollectionsArePagedNewestFirst() throws Exception {
        as("ann@mingyuan.test", "ann-pass-1");
        // Ten new collections plus the seeded one give eleven on folder 1; an anonymous collection
        // is created with a null participant array.
        for (int i = 0; i < 10; i++) {
            send(ProcessApi.createProcess(newCollection("Batch " + i, true), null));
        }

        // The first argument is the page, starting at 1. With 11 collections and two pages, a
        // second page of 2 means 9 on the first; "Batch 9", created last, leads page one, and the
        // oldest, seeded "Weekly reports", is the last entry of page two.
        DataTypes.CollectionListResponse first = send(ProcessApi.listProcesses(1, 1));
        DataTypes.CollectionListResponse second = send(ProcessApi.listProcesses(2, 1));

        assertEquals(2, first.page_count);
        assertEquals("Batch 9", first.processes.get(0).name);
        assertEquals(2, second.processes.size());
        assertEquals("Weekly reports", second.processes.get(1).name);
    }

    @Test
    public void startingANamedCollectionInvitesThePeopleAndNeedsSomeone() throws Exception {
        as("ann@mingyuan.test", "ann-pass-1");
        // A named (non-anonymous) collection with participant ids 2 and 3 starts with
        // progress.total_count 2, one per invited participant.
        Collection created = send(ProcessApi.createProcess(newCollection("Receipts", false), new long[]{2, 3})).process;

        assertEquals(2, created.progress.total_count);
        assertTrue(created.item instanceof FolderItem);
        // The same request with an empty participant array is refused, so a named collection needs
        // at least one participant.
        assertEquals(NetworkException.NetExcep.action_validation_error,
                refusal(ProcessApi.createProcess(newCollection("Nobody", false), new long[0])));
        as("chen@mingyuan.test", "chen-pass-3");
        // The invited participant can now read the collection by the id the create response
        // returned.
        assertEquals("Receipts", send(ProcessApi.getProcessInfo(created.id)).process.name);
    }

    @Test
    public void editingStoppingAndRelaunchingACollection() throws Exception {
        as("ann@mingyuan.test", "ann-pass-1");
        Collection collection = send(ProcessApi.getProcessInfo(1)).process;
        collection.name = "Weekly reports 2";

        // The new participant set {3, 4} replaces {2, 3}: the response lists 2 as removed and 4 as
        // added, while 3 stays and appears in neither list.
        DataTypes.EditCollectionResponse edited = send(ProcessApi.updateProcess(collection, new long[]{3, 4}));
        assertEquals("Weekly reports 2", edited.process.name);
        assertEquals(2L, edited.delete_actors.get(0).actor_id);
        assertEquals(4L, edited.add_actors.get(0).actor_id);

        assertTrue(send(ProcessApi.closeProcess(collection)).success);
        as("chen@mingyuan.test", "chen-pass-3");
        // Once closed, a participant asking for upload information gets process_is_stopped rather
        // than an upload URL.
        assertEquals(NetworkException.NetExcep.process_is_stopped, refusal(ProcessApi.getPreUploadInfo(1)));

        as("ann@mingyuan.test", "ann-pass-1");
        // The local copy is set open explicitly and sent with null participant ids; the response
        // shows it reopened.
        collection.is_closed = false;
        assertFalse(send(ProcessApi.updateProcess(collection, null)).process.is_closed);
    }

    @Test
    public void theOriginatorSeesWhoSubmittedTheirFilesAndRemovesAParticipant() throws Exception {
        as("ann@mingyuan.test", "ann-pass-1");
        DataTypes.CollectionActorsResponse actors = send(ProcessApi.getProcessActors(1));
        assertEquals("Bo Sales", actors.process_actors_finished.get(0).actor.getName());
        assertEquals("Chen Engineer", actors.process_actors_unfinished.get(0).actor.getName());

        // The id passed here is the participant's actor id (11), not the user id; the answer holds
        // that actor's submitted items.
        DataTypes.ActorWithItems bo = send(ProcessApi.getProcessActorItems(1, new long[]{11})).process_actors.get(0);
        assertEquals("bo-week1.txt", bo.process_items.get(0).item.name);

        // Removing actor 12, the only unfinished participant, empties the unfinished list and also
        // takes away that user's read access to the collection.
        assertTrue(send(ProcessApi.deleteProcessActors(1, new long[]{12})).success);
        assertTrue(send(ProcessApi.getProcessActors(1)).process_actors_unfinished.isEmpty());
        as("chen@mingyuan.test", "chen-pass-3");
        assertEquals(NetworkException.NetExcep.resource_access_denied, refusal(ProcessApi.getProcessInfo(1)));
    }

    @Test
    public void aParticipantUploadsIntoTheFolderAndSubmits() throws Exception {
        as("chen@mingyuan.test", "chen-pass-3");
        // The upload URL comes from the collection and is posted to directly with a plain
        // OkHttpClient, outside NetEngine; the network call runs inside inBackground like the
        // others.
        final String url = send(ProcessApi.getPreUploadInfo(1)).upload_url;
        String answer = ServerTestSupport.inBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("file", "chen-week1.txt", RequestBody.create(MediaType.parse("text/plain"), "chen's report"))
                        .build();
                return new OkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).execute().body().string();
            }
        });
        // The upload answer is a FileItem in the collection's folder 1; size 13 is the byte length
        // of the ASCII body "chen's report".
        FileItem uploaded = JSON.fromJson(answer, FileItem.class);
        assertEquals(1, uploaded.parent_folder_id);
        assertEquals(13, uploaded.size);

        // Submitting the uploaded file's id ties it to the caller's actor entry in the collection.
        DataTypes.CollectionUploadResponse submitted = send(ProcessApi.submitProcessFiles(1, new long[]{uploaded.id}));
        assertEquals("chen-week1.txt", submitted.process_items.get(0).item.name);
        // With null actor ids the server answers with the caller's own entry, here actor 12 with
        // the one submitted file.
        DataTypes.ActorWithItems mine = send(ProcessApi.getProcessActorItems(1, null)).process_actors.get(0);
        assertEquals(12L, mine.getCollectionActor().id);
        assertEquals(1, mine.process_items.size());
    }
}
