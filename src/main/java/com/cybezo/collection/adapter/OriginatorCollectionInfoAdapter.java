/*
 * Builds one flat display list for a collection's originator view: the collection header at index
 * 0, an optional two-string progress row, and then one of two bodies. In uploaded mode the body is
 * the finished actors, each followed by its items; otherwise it is the unfinished actors alone. A
 * shared empty row is added when the current body's list is empty. showUploadedActors and
 * showUnfinishedActors rebuild everything after the header rows and set uploadedMode. Finished
 * actors are paged five at a time: resetPaging sets the page count, getPageActorIds gives each
 * page's ids, and addActorItems appends the actors loaded for a page. The collection must be set
 * before updateEmptyState or isNonAnonymousValid run, because they read its flags with no null
 * check.
 */
package com.cybezo.collection.adapter;

import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Context;
import android.text.TextUtils;

import com.cybezo.folderlist.adapters.element.VerticalEmptyDelegate;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.collection.Collection;
import com.cybezo.model.collection.CollectionActor;
import com.cybezo.model.collection.CollectionItem;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 负责管理发起者模式线的页面的成员列表当前页数等基本业务的adapter
 */

public class OriginatorCollectionInfoAdapter extends ListDelegationAdapter<Serializable> {

    /**
     * One instance is reused for both modes and found by indexOf; updateEmptyContent rewrites its
     * text before each placement.
     */
    private VerticalEmptyDelegate.Element emptyElement;
    private Collection collection;
    /**
     * This list object is itself the progress row in displayList, so it is located with indexOf.
     * The row-clearing loops keep it because they spare ArrayList rows.
     */
    private ArrayList<String> progressTexts;
    /**
     * In uploaded mode these decide the paging and the empty state; unfinishedActors does the same
     * in the other mode.
     */
    private List<CollectionActor> finishedActors;
    private List<CollectionActor> unfinishedActors;

    /**
     * Number of five-actor pages over finishedActors, set by resetPaging.
     */
    private int pageCount;
    private int currentPage;

    /**
     * Finished actors whose items are loaded so far; the uploaded-mode rows are rebuilt from this
     * list.
     */
    private List<DataTypes.ActorWithItems> actorItems;

    private Context context;

    //仅仅是往跟踪记录里删除数据 而不重新请求
    public void removeActor(CollectionActor actor) {

        // A finished actor's row is followed by its item rows only if its page was loaded, so both
        // cases are handled.
        if (finishedActors.contains(actor)) {
            DataTypes.ActorWithItems targetAwith = null;
            for (int i = 0; i < actorItems.size(); i++) {
                if (actorItems.get(i).getCollectionActor().equals(actor)) {
                    targetAwith = actorItems.get(i);
                    break;
                }
            }
            if (targetAwith != null) {
                // The index is taken before removal so the range starts at the actor's row. The
                // actor and its items are contiguous, so with the actor at 5 and 2 items the call
                // is notifyItemRangeRemoved(5, 3). Notification is sent only in uploaded mode,
                // where the rows are shown.
                int actorIndex = displayList.indexOf(actor);
                List<CollectionItem> items = targetAwith.process_items;
                displayList.remove(actor);
                displayList.removeAll(items);
                if (uploadedMode) {
                    notifyItemRangeRemoved(actorIndex, items.size() + 1);
                }
                actorItems.remove(targetAwith);
            } else {
                // The actor's page is not loaded, so at most its own row is on screen.
                int actorIndex = displayList.indexOf(actor);
                displayList.remove(actor);
                if (uploadedMode && actorIndex != -1) {
                    notifyItemRemoved(actorIndex);
                }
            }

            finishedActors.remove(actor);
            // A finished actor counts toward both totals, while an unfinished one lowers only
            // total_count. An actor in neither list changes no counts, but the header and empty
            // row are still refreshed. An anonymous collection has no progress to count.
            if (collection.progress != null) {
                collection.progress.total_count--;
                collection.progress.finished_count--;
            }
        } else if (unfinishedActors.contains(actor)) {
            // Unfinished actors are shown only in unfinished mode, so the notification is sent
            // only then.
            int actorIndex = displayList.indexOf(actor);
            displayList.remove(actor);
            if (!uploadedMode) {
                notifyItemRemoved(actorIndex);
            }
            unfinishedActors.remove(actor);
            if (collection.progress != null) {
                collection.progress.total_count--;
            }
        }
        // The header is refreshed with the "progress" payload, then the progress texts are rebuilt
        // from the new counts, then the empty row is added if the shown list has become empty.
        refreshCollection("progress");
        updateProgressText();
        updateEmptyState();
    }

    /**
     * Only file items get the deleted flag, but a row found in the list is redrawn either way; a
     * row that is not shown is left alone.
     */
    public void markItemDeleted(CollectionItem item) {
        int index = displayList.indexOf(item);
        if (index != -1) {
            if (item.item instanceof FileItem) {
                ((FileItem) item.item).set_deleted(true);
            }
            notifyItemChanged(index);
        }
    }

    public void markFileDeleted(BaseItem item) {
        CollectionItem target = null;
        // The outer loop stops once a match is found, and the inner break ends the scan of the
        // current actor's items. Matching is by equals on the wrapped item.
        for (int i = 0; i < actorItems.size() && target == null; i++) {
            List<CollectionItem> items = actorItems.get(i).process_items;
            for (int j = 0; j < items.size(); j++) {
                CollectionItem findItem = items.get(j);
                if (findItem.item.equals(item)) {
                    target = findItem;
                    break;
                }
            }
        }
        if (target != null) {
            markItemDeleted(target);
        }
    }

    /**
     * The payload lets the bound header view update part of itself instead of rebinding fully.
     */
    public void refreshCollection(String payload) {
        if (collection != null) {
            notifyItemChanged(displayList.indexOf(collection), payload);
        }
    }

    // true 显示已上传成员及其文件，false 显示未上传成员
    private boolean uploadedMode = true;


    /**
     * The first call inserts the row at index 1, right after the header, which assumes the header
     * is at 0. Later calls replace the row where it stands.
     */
    public void setProgressTexts(ArrayList<String> progressTexts) {

        if (this.progressTexts == null || this.progressTexts.size() == 0) {
            this.progressTexts = progressTexts;
            displayList.add(1, progressTexts);
            notifyItemInserted(1);
        } else {
            int index = displayList.indexOf(this.progressTexts);
            this.progressTexts = progressTexts;
            displayList.set(index, progressTexts);
            notifyItemChanged(index,"");
        }
    }

    /**
     * The lists start empty, so removal and paging calls made before data arrives see no actors.
     * No collection is set yet.
     */
    public OriginatorCollectionInfoAdapter(Context context) {
        this.context = context;
        actorItems = new ArrayList<>();
        unfinishedActors = new ArrayList<>();
        finishedActors = new ArrayList<>();
        emptyElement = new VerticalEmptyDelegate.Element("empty");
    }

    /**
     * Added actors are marked unfinished and appended; removed ones leave whichever list holds
     * them. Only the body for the current mode is rebuilt; the other is rebuilt when the mode
     * switches.
     */
    public void updateActors(List<CollectionActor> added, List<CollectionActor> removed) {
        boolean shouldUpdateUnfinished = false, shouldUpdateFinished = false;
        if (added != null && added.size() > 0) {
            for (CollectionActor elem: added) {
                elem.hasFinished = false;
            }
            shouldUpdateUnfinished = true;
            unfinishedActors.addAll(added);
        }
        if (removed != null && removed.size() > 0) {
            List<CollectionActor> finishedIntersection = intersection(finishedActors, removed);
            if (finishedIntersection.size() > 0) {
                shouldUpdateFinished = true;
                finishedActors.removeAll(finishedIntersection);
                // A finished actor's loaded items go with it, so a later rebuild does not show
                // them again.
                Iterator<DataTypes.ActorWithItems> iterator = actorItems.iterator();
                while (iterator.hasNext()) {
                    DataTypes.ActorWithItems elem = iterator.next();
                    if (finishedIntersection.contains(elem.getCollectionActor())) {
                        iterator.remove();
                    }
                }
            }
            List<CollectionActor> unfinishedIntersection = intersection(unfinishedActors, removed);
            if (unfinishedIntersection.size() > 0) {
                shouldUpdateUnfinished = true;
                unfinishedActors.removeAll(unfinishedIntersection);
            }
        }
        if (shouldUpdateFinished && uploadedMode) {
            showUploadedActors();
        }
        if (shouldUpdateUnfinished && !uploadedMode) {
            showUnfinishedActors();
        }
    }

    /**
     * Keeps the elements of large that equal an element of second, in large's order.
     */
    private List<CollectionActor> intersection(List<CollectionActor> large, List<CollectionActor> second) {
        List<CollectionActor> common = new ArrayList<>();
        for (CollectionActor elem: large) {
            if (second.contains(elem)) {
                common.add(elem);
            }
        }
        return common;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * If the current header is not in the list, as on the first call, the new one is inserted at
     * 0; otherwise it replaces the header at the same position.
     */
    public void replaceCollection(Collection collection) {

        int index = displayList.indexOf(this.collection);
        if (index == -1) {
            this.collection = collection;
            displayList.add(0, collection);
            notifyItemInserted(0);
        } else {
            displayList.set(index, collection);
            this.collection = collection;
            notifyItemChanged(index, "");
        }
    }

    /**
     * Only stores the reference: no row is inserted and nothing is notified.
     */
    public void setCollection(Collection collection) {
        this.collection = collection;
    }

    public Collection getCollection() {
        return collection;
    }


    /**
     * Stores the given list itself and resets paging to page 1 before the empty row is rechecked.
     */
    public void setFinishedActors(List<CollectionActor> actors) {
        this.finishedActors = actors;
        resetPaging();
        updateEmptyState();
    }

    private void resetPaging() {
        currentPage = 1;
        int count = finishedActors.size();
        if (count > 0) {
            // Example: 12 actors give (12 - 1) / 5 + 1 = 3 pages, 5 actors give 1, and 0 actors
            // give 0.
            pageCount = (count - 1) / 5 + 1;
        } else {
            pageCount = 0;
        }
    }


    public long[] getPageActorIds(int page) {
        long[] actorsIds = null;
        if (page <= pageCount) {
            // Up to 5 ids; the last page holds only its own actors. Example: page 3 of 12 actors
            // gives actors 10 and 11. A page beyond pageCount returns null.
            actorsIds = new long[Math.min(page * 5, finishedActors.size()) - (page - 1) * 5];
            // index fills the result array while i walks finishedActors from the page's first
            // position; pages start at 1.
            int index = 0;
            for (int i = (page - 1) * 5; i < Math.min(page * 5, finishedActors.size()); i++) {
                CollectionActor actor = finishedActors.get(i);
                actorsIds[index] = actor.id;
                index++;
            }
        }
        return actorsIds;
    }

    public void clearItems() {
        // With no progress row the body starts right after the header at 0.
        int startIndex = 1;
        if (displayList.contains(progressTexts)) {
            startIndex = displayList.indexOf(progressTexts) + 1;
        }
        // The count is taken before removal, so the body rows must follow the header rows.
        // Example: header, progress and 4 rows give size 6, start 2 and count 4.
        int rangeRemoveCount = displayList.size() - startIndex;
        for (Iterator<Serializable> iterator = displayList.iterator(); iterator.hasNext(); ) {
            Serializable row = iterator.next();
            if (!(row instanceof Collection) && !(row instanceof ArrayList)) {
                iterator.remove();
            }
        }
        // The actor lists are emptied, so paging must be reset by setFinishedActors before
        // getPageActorIds is used again.
        finishedActors.clear();
        unfinishedActors.clear();
        actorItems.clear();
        if (rangeRemoveCount > 0) {
            notifyItemRangeRemoved(startIndex, rangeRemoveCount);
        }
    }


    /**
     * Stores the given list itself; it is shown at once only in unfinished mode.
     */
    public void setUnfinishedActors(List<CollectionActor> actors) {
        this.unfinishedActors = actors;
        if (!uploadedMode) {
            showUnfinishedActors();
        }
    }


    /**
     * Each actor row is followed by its items, appended at the end, with one range insert for the
     * whole batch. In unfinished mode the actors are only stored, and showUploadedActors displays
     * them later.
     */
    public void addActorItems(List<DataTypes.ActorWithItems> actorWithItems) {
        if (actorWithItems != null) {
            actorItems.addAll(actorWithItems);
            if (uploadedMode) {
                int startIndex = displayList.size();
                for (DataTypes.ActorWithItems itemWithActor : actorWithItems) {
                    displayList.add(itemWithActor.getCollectionActor());
                    displayList.addAll(itemWithActor.process_items);
                }
                notifyItemRangeInserted(startIndex, displayList.size() - startIndex);
            }
        }
    }


    /**
     * True exactly when the collection has a progress row to show; it decides where the body
     * starts and whether unfinished mode is allowed.
     */
    public boolean isNonAnonymousValid() {
        return !collection.is_anonymous && collection.is_valid;
    }

    /**
     * Returns a new list with finished actors first, then unfinished.
     */
    public List<CollectionActor> getAllActors() {
        List<CollectionActor> actors = new ArrayList<>();
        actors.addAll(finishedActors);
        actors.addAll(unfinishedActors);
        return actors;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setActorItems(List<DataTypes.ActorWithItems> actorItems) {
        // With nothing loaded yet this works like addActorItems; otherwise it replaces the stored
        // list and rebuilds the rows in uploaded mode.
        if (this.actorItems.size() == 0) {
            addActorItems(actorItems);
        } else {
            if (actorItems != null) {
                this.actorItems = actorItems;
                if (uploadedMode) {
                    // The body starts after the progress row when there is one, otherwise after
                    // the header.
                    int startIndex = displayList.contains(progressTexts) ? displayList.indexOf(progressTexts) + 1 : displayList.indexOf(collection) + 1;
                    int rangeRemoveCount = displayList.size() - startIndex;
                    for (Iterator<Serializable> iterator = displayList.iterator(); iterator.hasNext(); ) {
                        Serializable row = iterator.next();
                        if (!(row instanceof Collection) && !(row instanceof ArrayList)) {
                            iterator.remove();
                        }
                    }

                    notifyItemRangeRemoved(startIndex, rangeRemoveCount);

                    startIndex = displayList.size();
                    for (DataTypes.ActorWithItems itemWithActor : actorItems) {
                        displayList.add(itemWithActor.getCollectionActor());
                        displayList.addAll(itemWithActor.process_items);
                    }
                    notifyItemRangeInserted(startIndex, displayList.size() - startIndex);
                }
            }
        }
    }

    /**
     * Without progress data both counts read 0. Example: total_count 10 and finished_count 4 give
     * 4 uploaded and 6 not uploaded.
     */
    public void updateProgressText() {
        if (collection == null) {
            return;
        }

        String uploaded = null;
        String notUploaded = null;
        if (collection.progress == null) {
            if (!collection.is_anonymous) {
                uploaded = context.getString(R.string.how_many_people_have_uploaded, 0);
                notUploaded = context.getString(R.string.how_many_people_have_not_uploaded, 0);

            }
        } else {
            if (!collection.is_anonymous) {
                uploaded = context.getString(R.string.how_many_people_have_uploaded, collection.progress.finished_count);
                notUploaded = context.getString(R.string.how_many_people_have_not_uploaded, (collection.progress.total_count - collection.progress.finished_count));
            }
        }
        // An anonymous collection leaves both strings null, so its progress row is neither added
        // nor changed.
        if (!TextUtils.isEmpty(uploaded) && !TextUtils.isEmpty(notUploaded)) {
            ArrayList<String> texts = new ArrayList<>();
            texts.add(uploaded);
            texts.add(notUploaded);
            setProgressTexts(texts);
        }
    }


    /**
     * Clearing the reference makes the next setProgressTexts insert the row again at index 1.
     */
    public void removeProgressText() {
        if (progressTexts != null && displayList.contains(progressTexts)) {
            int index = displayList.indexOf(progressTexts);
            displayList.remove(index);
            notifyItemRemoved(index);
            progressTexts = null;
        }
    }

    public void showUploadedActors() {
        int startIndex;
        // Only a non-anonymous valid collection has a progress row, so the body starts after it;
        // otherwise it starts after the header.
        if (isNonAnonymousValid()) {
            startIndex = displayList.indexOf(progressTexts) + 1;
        } else {
            startIndex = displayList.indexOf(collection) + 1;
        }
        int rangeRemoveCount = displayList.size() - startIndex;
        // Every row except the header and progress row is removed, the empty row included.
        for (Iterator<Serializable> iterator = displayList.iterator(); iterator.hasNext(); ) {
            Serializable row = iterator.next();
            if (!(row instanceof Collection) && !(row instanceof ArrayList)) {
                iterator.remove();
            }
        }
        notifyItemRangeRemoved(startIndex, rangeRemoveCount);

        startIndex = displayList.size();
        for (DataTypes.ActorWithItems itemWithActor : actorItems) {
            displayList.add(itemWithActor.getCollectionActor());
            displayList.addAll(itemWithActor.process_items);
        }
        notifyItemRangeInserted(startIndex, displayList.size() - startIndex);

        // The mode is set before updateEmptyState so that the empty row is judged against
        // finishedActors.
        uploadedMode = true;
        updateEmptyState();
    }

    public void showUnfinishedActors() {
        // Only a collection with a progress row can switch to unfinished mode; otherwise the mode
        // stays as it is and only the empty row is rechecked.
        if (isNonAnonymousValid()) {
            int startIndex = displayList.indexOf(progressTexts) + 1;
            int rangeRemoveCount = displayList.size() - startIndex;
            for (Iterator<Serializable> iterator = displayList.iterator(); iterator.hasNext(); ) {
                Serializable row = iterator.next();
                if (!(row instanceof Collection) && !(row instanceof ArrayList)) {
                    iterator.remove();
                }
            }

            notifyItemRangeRemoved(startIndex, rangeRemoveCount);

            startIndex = displayList.size();
            for (CollectionActor unfinished : unfinishedActors) {
                displayList.add(unfinished);
            }
            notifyItemRangeInserted(startIndex, displayList.size() - startIndex);

            uploadedMode = false;
        }
        updateEmptyState();
    }

    public void updateEmptyState() {
        updateEmptyContent();
        // The empty row goes at the end when the current mode's list is empty. If it is already
        // present it is reset in place and redrawn to show the new text.
        if (uploadedMode) {
            if (finishedActors.isEmpty()) {
                int index = displayList.indexOf(emptyElement);
                if (index == -1) {
                    displayList.add(emptyElement);
                    notifyItemInserted(displayList.size() - 1);
                } else {
                    displayList.set(index, emptyElement);
                    notifyItemChanged(index);
                }
            } else {
                int index = displayList.indexOf(emptyElement);
                if (index != -1) {
                    displayList.remove(index);
                    notifyItemRemoved(index);
                }
            }
        } else {
            if (unfinishedActors.isEmpty()) {
                int index = displayList.indexOf(emptyElement);
                if (index == -1) {
                    displayList.add(emptyElement);
                    notifyItemInserted(displayList.size() - 1);
                } else {
                    displayList.set(index, emptyElement);
                    notifyItemChanged(index);
                }
            } else {
                int index = displayList.indexOf(emptyElement);
                if (index != -1) {
                    displayList.remove(index);
                    notifyItemRemoved(index);
                }
            }
        }
    }

    private void updateEmptyContent() {
        // An invalid collection shows the permission message before anything else, with both text
        // sizes at 16. In the other cases the text depends on the mode.
        if (!collection.is_valid) {
            emptyElement.setContent(context.getString(R.string.yout_have_no_permission_to_access_this_folder));
            emptyElement.setSubContent(context.getString(R.string.the_collection_is_invalid));
            emptyElement.setContentSize(16);
            emptyElement.setSuContentSize(16);
        } else if (collection.is_closed || collection.is_expired) {
            if (uploadedMode) {
                emptyElement.setContent(context.getString(R.string.no_one_upload_file));
                emptyElement.setSubContent("");
            } else {
                emptyElement.setContent(context.getString(R.string.everyone_have_upload_files));
                emptyElement.setSubContent("");
            }
            emptyElement.setContentSize(16);
            emptyElement.setSuContentSize(12);

        } else {
            if (uploadedMode) {
                emptyElement.setContent(context.getString(R.string.no_one_upload_file));
                emptyElement.setSubContent("");
            } else {
                emptyElement.setContent(context.getString(R.string.everyone_have_upload_files));
                emptyElement.setSubContent("");
            }
            emptyElement.setContentSize(16);
            emptyElement.setSuContentSize(12);
        }
    }
}
