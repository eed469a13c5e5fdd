/*
 * Checks the comparators that BaseItemSort.create builds for each sort key and direction. It sorts
 * plain FileItem and FolderItem lists and compares the resulting names. item fills the fields the
 * comparator reads and sets the type from the object's class. sorted sorts a copy of the items, so
 * each call starts from the order given.
 */
package com.cybezo.sort;

import static org.junit.Assert.assertEquals;

import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The order of a folder list: items just made on top, then the folders, then the chosen key in the
 * chosen direction, ties broken by name, time and size.
 */
public class BaseItemSortTest {

    /**
     * The type follows the class: folder for a FolderItem, file for anything else.
     */
    private static BaseItem item(BaseItem item, String name, long size, long modifiedAt) {
        item.name = name;
        item.size = size;
        item.modified_at = modifiedAt;
        item.type = item instanceof FolderItem ? "folder" : "file";
        return item;
    }

    /**
     * Sorting a copy leaves the shared array in its original order between calls.
     */
    private static List<String> sorted(Sort.Type type, Sort.Order order, BaseItem... items) {
        List<BaseItem> list = new ArrayList<>(Arrays.asList(items));
        Collections.sort(list, BaseItemSort.create(type, order).getComparator());
        List<String> names = new ArrayList<>();
        for (BaseItem item : list) {
            names.add(item.name);
        }
        return names;
    }

    @Test
    public void foldersComeFirstThenTheChosenKey() {
        BaseItem[] items = {item(new FileItem(), "b.txt", 30, 1), item(new FolderItem(), "Zeta", 0, 2),
                item(new FileItem(), "A.txt", 10, 3), item(new FileItem(), "c.txt", 20, 3), item(new FolderItem(), "alpha", 0, 1)};
        // Names compare without regard to case here: alpha comes before Zeta.
        assertEquals(Arrays.asList("alpha", "Zeta", "A.txt", "b.txt", "c.txt"), sorted(Sort.Type.name, Sort.Order.asc, items));
        assertEquals(Arrays.asList("Zeta", "alpha", "c.txt", "b.txt", "A.txt"), sorted(Sort.Type.name, Sort.Order.desc, items));
        // By time, descending: A.txt and c.txt tie at 3, and the tie is broken by name ascending,
        // so A.txt comes first. The folders Zeta (2) and alpha (1) follow the descending time.
        assertEquals(Arrays.asList("Zeta", "alpha", "A.txt", "c.txt", "b.txt"), sorted(Sort.Type.time, Sort.Order.desc, items));
        // Both folders tie at size 0 and come out as alpha, then Zeta. The files run 10, 20, 30.
        assertEquals(Arrays.asList("alpha", "Zeta", "A.txt", "c.txt", "b.txt"), sorted(Sort.Type.size, Sort.Order.asc, items));
        // Any order but asc is desc.
        assertEquals(sorted(Sort.Type.size, Sort.Order.desc, items), sorted(Sort.Type.size, null, items));
    }

    @Test
    public void anItemJustMadeStaysOnTop() {
        BaseItem made = item(new FileItem(), "zz.txt", 1, 1);
        // setNewInsert puts zz.txt ahead of both the folder and a.txt, although by name it would
        // come last.
        made.setNewInsert(true);
        assertEquals(Arrays.asList("zz.txt", "Folder", "a.txt"),
                sorted(Sort.Type.name, Sort.Order.asc, item(new FileItem(), "a.txt", 5, 5), item(new FolderItem(), "Folder", 0, 0), made));
    }
}
