/*
 * Checks the server side of share links through the app's own network calls, against a stub server
 * started for each test with Ann logged in. shareFile and the inline callables run their calls
 * through ServerTestSupport.inBackground. refusal turns a failed call into the NetworkException
 * type it carried, and fails the test if the call succeeded. open builds a callable that fetches a
 * link by its unique name and a password through NetEngine, so one opener serves both the accepted
 * and the refused cases.
 */
package com.cybezo.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.cybezo.model.DataTypes;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.ServerTestSupport;
import com.cybezo.network.restful.ShareLinkApi;
import com.cybezo.network.scene.NetEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import server.Store;
import server.StubServer;

/**
 * Share links against the replacement server, through the app's calls: created with a password
 * and opened with it, refused when the password or expiry is wrong, listed, sent to colleagues and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkServerTest {
    private Application app;
    private StubServer server;
    private NetworkManager manager;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Started before logging in and stopped in tearDown, so each test runs against a server
        // instance of its own.
        server = ServerTestSupport.startServer(app);
        ServerTestSupport.logIn(app, "ann@mingyuan.test", "ann-pass-1");
        manager = NetworkManager.getInstance(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the settings for a new link. Password protection is on exactly when a password is
     * given, so an empty string still counts as a password while null means none.
     */
    private static DataTypes.ShareAction action(String password, String dueTime) {
        DataTypes.ShareAction action = new DataTypes.ShareAction();
        action.password_protected = password != null;
        action.password = password;
        action.due_time = dueTime;
        return action;
    }

    private DataTypes.ShareResponse shareFile(final long id, final DataTypes.ShareAction action) throws Exception {
        return ServerTestSupport.inBackground(new Callable<DataTypes.ShareResponse>() {
            @Override
            public DataTypes.ShareResponse call() throws Exception {
                return manager.shareFile(id, action);
            }
        });
    }

    /**
     * Returns the NetworkException type behind a refused call. inBackground must report the
     * failure as an ExecutionException whose cause is that exception; any other cause ends in a
     * ClassCastException. A call that succeeds reaches fail, which throws, so the final return is
     * never used.
     */
    private NetworkException.NetExcep refusal(Callable<?> call) throws Exception {
        try {
            ServerTestSupport.inBackground(call);
        } catch (ExecutionException e) {
            return ((NetworkException) e.getCause()).getExceptionType();
        }
        fail("the server accepted the call");
        return null;
    }

    private Callable<DataTypes.SharedLink> open(final String uniqueName, final String password) {
        return new Callable<DataTypes.SharedLink>() {
            @Override
            public DataTypes.SharedLink call() throws Exception {
                // Opens a link by its unique name and the given password. The callable is only
                // built here; it runs when passed to inBackground or refusal.
                return NetEngine.getInstance().request(ShareLinkApi.getSharedLink(uniqueName, password)).execute();
            }
        };
    }

    @Test
    public void aLinkWithAPasswordOpensOnlyWithIt() throws Exception {
        // The same link is opened three times: with no password, with a wrong one and with the
        // right one. Only the last returns the link, with its item, file 11 named plan.docx.
        String name = shareFile(11, action("s3cret", com.cybezo.utils.Utils.defaultDueTime())).unique_name;
        assertEquals(NetworkException.NetExcep.share_link_password_required, refusal(open(name, null)));
        assertEquals(NetworkException.NetExcep.share_link_invalid_password, refusal(open(name, "guess")));
        DataTypes.SharedLink link = ServerTestSupport.inBackground(open(name, "s3cret"));
        assertEquals("plan.docx", link.item.name);
        assertTrue(link.password_protected);
    }

    @Test
    public void refusedSettings() throws Exception {
        // An empty password is refused as invalid, because action marks any non-null password,
        // even an empty one, as protected.
        assertEquals(NetworkException.NetExcep.share_link_invalid_password, refusal(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return manager.shareFile(11, action("", "never_expire"));
            }
        }));
        // A due time in the past is refused, even for a link without a password.
        assertEquals(NetworkException.NetExcep.share_link_invalid_due_time, refusal(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return manager.shareFile(11, action(null, "2001-01-01"));
            }
        }));
    }

    @Test
    public void linksAreListedSentAndDeleted() throws Exception {
        // Two links on the same file. Only the id of the later one is kept, to check the order of
        // the listing.
        shareFile(11, action(null, "never_expire"));
        final long second = shareFile(11, action(null, "never_expire")).id;
        DataTypes.GetShareLinksResponse page = ServerTestSupport.inBackground(new Callable<DataTypes.GetShareLinksResponse>() {
            @Override
            public DataTypes.GetShareLinksResponse call() throws Exception {
                return manager.getFileShareLinks(11, 1);
            }
        });
        // Page 1 lists both links, and the later one comes first.
        assertEquals(2, page.total_count);
        assertEquals(second, page.share_links.get(0).id);

        assertTrue(ServerTestSupport.inBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Sends the link to user 2 and to the group for department 4, with a note and null
                // as the last argument. The call's Boolean result must be true.
                return manager.shareLinkToMembers(second, Arrays.asList(2L), Collections.singletonList(Store.DEPARTMENT_GROUP_BASE + 4), "have a look", null);
            }
        }));
        // The store's message list is read directly. Its last entry is taken as a message from
        // this send and must be of type share_link and carry the note.
        Store.Message last = server.getStore().messages.get(server.getStore().messages.size() - 1);
        assertEquals(3, server.getStore().messages.size()); // Bo, and Chen and Dara of department 4
        assertEquals("share_link", last.type);
        assertTrue(last.content.contains("have a look"));

        // Deletes the first listed link, which is the later one made above. Opening it afterwards
        // with no password is then refused as not found.
        final DataTypes.SharedLink link = page.share_links.get(0);
        assertTrue(ServerTestSupport.inBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return manager.deleteSharedLink(link);
            }
        }));
        assertEquals(NetworkException.NetExcep.resource_not_found, refusal(open(link.unique_name, null)));
    }
}
