/*
 * Builds TagListActivity straight from an intent that carries a FileItem, without any server, and
 * checks the text the page shows. An item with one tag shows that tag's name. An item with no tags
 * and only preview permission shows the empty-page text.
 */
package com.cybezo.folderlist;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.cybezo.folderlist.tag.TagListActivity;
import com.cybezo.model.Tag;
import com.cybezo.model.item.FileItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * An item's tags as a list, or the empty page that fits what the user may do with the item.
 */
@RunWith(RobolectricTestRunner.class)
public class TagListTest {

    @Test
    public void theTagsShowOrTheEmptyPageFitsThePermission() {
        FileItem tagged = new FileItem();
        tagged.tags = new ArrayList<>();
        Tag tag = new Tag();
        tag.name = "Draft";
        tagged.tags.add(tag);
        // Exactly one view with the tag's name, so the tag is listed once.
        assertEquals(1, FolderTestSupport.findTexts(open(tagged), "Draft").size());

        FileItem viewed = new FileItem();
        // tags is left unset here, and the permissions hold only preview.
        viewed.permissions = new String[]{"preview"};
        assertEquals(1, FolderTestSupport.findTexts(open(viewed), "No tags").size());
    }

    private static View open(FileItem item) {
        // The item goes in the ItemInfo extra, the same key the feed page reads in ItemFeedTest.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagListActivity.class).putExtra("ItemInfo", item);
        return Robolectric.buildActivity(TagListActivity.class, intent).setup().get().getWindow().getDecorView();
    }
}
