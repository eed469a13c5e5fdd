/*
 * Checks that server JSON is read into the app's model types through the JSON helper, with no
 * server or database involved. Search hits become folders or files according to each entry's
 * "type" field. Messages carry a content bundle that is chosen by their own "type". The
 * deserializers are registered once before any test, and both tests parse literal strings and
 * assert on the models' getters.
 */
package com.cybezo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cybezo.json.JSON;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.item.SearchItem;
import com.cybezo.model.message.Message;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServerJsonTest {

    /**
     * Runs once for the class; JUnit needs the method to be static. The assertions below expect
     * search entries to come back as FolderItem or FileItem subclasses, which depends on these
     * adapters.
     */
    @BeforeClass
    public static void registerAdapters() {
        // As CybezoApplication registers them at start.
        JSON.registerAdapter(SearchItem.class, new SearchItem.SearchItemJsonDeserializer());
        JSON.registerAdapter(BaseItem.class, new BaseItem.BaseItemJsonDeserializer());
    }

    @Test
    public void searchResultsAreFoldersOrFilesByType() {
        // Both items have id 7 but differ in "type". The folder's full_space is an object for
        // department 3, while the file's full_space is an empty string. "shared" and "lock_user"
        // are given values that the asserts expect to be read back as null.
        DataTypes.SearchResultBundle bundle = JSON.fromJson("{\"page_number\":1,\"page_count\":3,\"items\":["
                + "{\"type\":\"folder\",\"id\":7,\"name\":\"Plans\",\"folder_type\":\"department_main\","
                + "\"full_space\":{\"type\":\"department_space\",\"department\":{\"id\":3,\"name\":\"R&D\"}}},"
                + "{\"type\":\"file\",\"id\":7,\"name\":\"plan.pdf\",\"file_version_key\":\"v7\",\"hit_num\":2,"
                + "\"shared\":1,\"lock_user\":[],\"full_space\":\"\"}]}", DataTypes.SearchResultBundle.class);

        BaseItem folder = bundle.getData().get(0).getItem();
        SearchItem fileHit = bundle.getData().get(1);
        assertTrue(folder instanceof FolderItem && ((FolderItem) folder).isDepartmentFolder());
        // Traced: full_space type "department_space" with department id 3 gives
        // "department_space_3".
        assertEquals("department_space_3", folder.getSpaceType());
        assertEquals("v7", ((FileItem) fileHit.getItem()).getFile_version_key());
        assertEquals(2, fileHit.getHit_num());
        // This is page_count 3 from the JSON, not the number of items in the list.
        assertEquals(3, bundle.pageCount());
        // Same id, other kind: not the same item.
        assertTrue(!folder.equals(fileHit.getItem()));
        // A JSONIgnore field is not read; empty values stand for no value.
        assertNull(fileHit.getItem().getShared());
        assertNull(fileHit.getItem().getLock_user());
        assertNull(fileHit.getItem().getFull_space());
    }

    @Test
    public void messageBundleIsReadByItsType() {
        // The third message lists most_recent_message before its "type", while the other two list
        // it after.
        List<Message> messages = JSON.fromJsonList("["
                + "{\"id\":1,\"type\":\"share_link\",\"unread_count\":2,"
                + "\"most_recent_message\":{\"item_name\":\"plan.pdf\",\"unique_name\":\"ab12\"}},"
                + "{\"id\":2,\"type\":\"process_collection\",\"most_recent_message\":{\"process_id\":42}},"
                + "{\"id\":3,\"most_recent_message\":{\"review_id\":5},\"type\":\"review\"}]", Message.class);

        Message.ShareItemBundle share = messages.get(0).getMessageContent(Message.ShareItemBundle.class);
        assertEquals("ab12", share.unique_name);
        assertEquals(2, messages.get(0).getUnReadCount());
        // getMessageContent is told which bundle class to read the content as; process_id 42 comes
        // from the second message.
        assertEquals(42, messages.get(1).getMessageContent(Message.CollectionBundle.class).process_id);
        // The bundle came before the type, so it could not be told apart and is dropped.
        assertEquals(-1, messages.get(2).getReviewID());

        // Writing the first message out and reading it back keeps its share bundle, so toJson
        // writes the content in a form that fromJson can read again.
        Message again = JSON.fromJson(JSON.toJson(messages.get(0)), Message.class);
        assertEquals("plan.pdf", again.getMessageContent(Message.ShareItemBundle.class).item_name);
    }
}
