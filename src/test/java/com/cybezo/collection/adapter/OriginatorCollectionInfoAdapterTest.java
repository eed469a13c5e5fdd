/*
 * Drives an OriginatorCollectionInfoAdapter built on the Robolectric application, with no server,
 * over a locally built collection. The first test feeds seven finished actors and reads back the
 * page count and each page's actor ids. The second checks that removeActor lowers the collection's
 * progress counts and, for an anonymous collection with no progress object, still removes the
 * actor.
 */
package com.cybezo.collection.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cybezo.model.collection.Collection;
import com.cybezo.model.collection.CollectionActor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The originator's list pages the finished actors five at a time; the last page asks only for its
 * own actors.
 */
@RunWith(RobolectricTestRunner.class)
public class OriginatorCollectionInfoAdapterTest {

    @Test
    public void actorPagesHoldFiveIdsAndTheLastOnlyItsOwn() {
        OriginatorCollectionInfoAdapter adapter = new OriginatorCollectionInfoAdapter(RuntimeEnvironment.getApplication());
        Collection collection = new Collection();
        collection.is_valid = true;
        adapter.replaceCollection(collection);
        List<CollectionActor> actors = new ArrayList<>();
        // Actor ids 11 to 17: seven actors split into a full page of five (11–15) and a second
        // page of two (16–17).
        for (int i = 1; i <= 7; i++) {
            CollectionActor actor = new CollectionActor();
            actor.id = 10 + i;
            actors.add(actor);
        }

        adapter.setFinishedActors(actors);

        assertEquals(2, adapter.getPageCount());
        assertArrayEquals(new long[]{11, 12, 13, 14, 15}, adapter.getPageActorIds(1));
        assertArrayEquals(new long[]{16, 17}, adapter.getPageActorIds(2));
        // Pages are numbered from 1, and a page past the last returns null rather than an empty
        // array.
        assertNull(adapter.getPageActorIds(3));
    }

    @Test
    public void removingAnActorLowersTheCountsAndAnAnonymousCollectionHasNone() {
        OriginatorCollectionInfoAdapter adapter = new OriginatorCollectionInfoAdapter(RuntimeEnvironment.getApplication());
        Collection collection = new Collection();
        collection.is_valid = true;
        collection.progress = new Collection.Progress();
        collection.progress.total_count = 2;
        collection.progress.finished_count = 1;
        adapter.replaceCollection(collection);
        CollectionActor finished = new CollectionActor();
        finished.id = 11;
        CollectionActor unfinished = new CollectionActor();
        unfinished.id = 12;
        adapter.setFinishedActors(new ArrayList<>(Collections.singletonList(finished)));
        adapter.setUnfinishedActors(new ArrayList<>(Collections.singletonList(unfinished)));

        // Removing a finished actor lowers both counts on the adapter's collection: total 2 to 1
        // and finished 1 to 0.
        adapter.removeActor(finished);
        assertEquals(1, collection.progress.total_count);
        assertEquals(0, collection.progress.finished_count);

        // The anonymous collection has progress set to null, so this removal must not rely on the
        // progress object, and afterwards no actor remains.
        collection.is_anonymous = true;
        collection.progress = null;
        adapter.removeActor(unfinished);
        assertTrue(adapter.getAllActors().isEmpty());
    }
}
