/*
 * Binds one feed entry into the feed_item layout. It joins the actors' names, turns the action
 * name into a localized verb followed by the affected objects' names, and builds one child view
 * per target with a separate FeedTarItemDelegate. Target views, comment_action and
 * file_view_action all route clicks to the action listener with the view's id, so the listener
 * tells them apart by id and reads the target from a target view's tag. A long press on the row
 * goes to the long-click listener.
 */
package com.cybezo.folderlist.folderpage.feed;

import adapterdelegates.ItemActionClickListener;
import adapterdelegates.ItemLongClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.mingyuan.R;
import com.cybezo.model.Feed;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;

import java.util.Collections;
import java.util.List;

/**
 * A row of an item's feed: who did what to which items, and the items it was done in or to (each
 * a view feed_item tagged with its Feed.FeedItem). A comment offers comment_action, a feed of a file
 * file_view_action; a tap on those is an action, a tap on the row opens the actor.
 */
public class FeedItemDelegate extends ListAdapterDelegate<Feed> {
    /**
     * Indexed by Feed.Action.ordinal(), so the strings must stay in the enum's declaration order;
     * an action beyond the array's end would throw ArrayIndexOutOfBoundsException.
     */
    private static final int[] ACTION_TEXTS = {R.string.feed_action_collab, R.string.feed_action_collection,
            R.string.feed_action_restore, R.string.feed_action_move, R.string.feed_action_leave, R.string.feed_action_update,
            R.string.feed_action_rename, R.string.feed_action_copy, R.string.feed_action_save, R.string.feed_action_upload,
            R.string.feed_action_delete, R.string.feed_action_create, R.string.feed_action_comment};
    private final Context context;
    /**
     * The item whose feed this is; a FileItem here lets file_view_action appear.
     */
    private final BaseItem about;
    private final FeedTarItemDelegate targetDelegate;
    private ItemLongClickListener<Feed> longClickListener;
    private ItemActionClickListener<Feed> actionClickListener;

    public FeedItemDelegate(Context context, BaseItem about) {
        this.context = context;
        this.about = about;
        this.targetDelegate = new FeedTarItemDelegate(context);
    }

    public void setOnItemLongClickListener(ItemLongClickListener<Feed> longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setOnItemActionClickListener(ItemActionClickListener<Feed> actionClickListener) {
        this.actionClickListener = actionClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.feed_item, parent, false)) {
        };
    }

    @Override
    protected void onBindItem(final Feed feed, final int pos, RecyclerView.ViewHolder holder, List<Object> payloads) {
        View row = holder.itemView;
        StringBuilder actors = new StringBuilder();
        // A null actor list leaves the name blank; two actors A and B give "A, B".
        for (int i = 0; feed.getActors() != null && i < feed.getActors().size(); i++) {
            actors.append(i > 0 ? ", " : "").append(feed.getActors().get(i).getName());
        }
        ((TextView) row.findViewById(R.id.feed_actor)).setText(actors);
        Feed.Action action = null;
        // Matches feed.getAction() against each constant's name; an unknown or null action leaves
        // action null.
        for (Feed.Action value : Feed.Action.values()) {
            action = value.name().equals(feed.getAction()) ? value : action;
        }
        // Without a match the raw action string is shown, or "null" when it is null. Each object's
        // name then follows after a space, e.g. the verb then " a.txt b.txt".
        StringBuilder what = new StringBuilder(action != null ? context.getString(ACTION_TEXTS[action.ordinal()]) : String.valueOf(feed.getAction()));
        for (BaseItem object : feed.getObjects() != null ? feed.getObjects() : Collections.<BaseItem>emptyList()) {
            what.append(' ').append(object.name);
        }
        ((TextView) row.findViewById(R.id.feed_action)).setText(what);
        LinearLayout targets = (LinearLayout) row.findViewById(R.id.feed_targets);
        // Holders are reused, so old target views are cleared before this feed's are added.
        targets.removeAllViews();
        for (Feed.FeedItem target : feed.getTargets()) {
            RecyclerView.ViewHolder targetHolder = targetDelegate.onCreateViewHolder(targets);
            targetDelegate.onBindItem(target, pos, targetHolder, Collections.emptyList());
            // The id and tag let the action listener recognize a target click and read which
            // Feed.FeedItem was tapped.
            targetHolder.itemView.setId(R.id.feed_item);
            targetHolder.itemView.setTag(target);
            onAction(targetHolder.itemView, feed);
            targets.addView(targetHolder.itemView);
        }
        View comment = row.findViewById(R.id.comment_action);
        // Shown only for comment feeds.
        comment.setVisibility(action == Feed.Action.comment ? View.VISIBLE : View.GONE);
        onAction(comment, feed);
        View view = row.findViewById(R.id.file_view_action);
        // Shown when the feed belongs to a file and the action is not a delete.
        view.setVisibility(about instanceof FileItem && action != Feed.Action.delete ? View.VISIBLE : View.GONE);
        onAction(view, feed);
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(v, pos, feed, 0);
                }
                // Consumes the long press only when a listener was set.
                return longClickListener != null;
            }
        });
    }

    private void onAction(View view, final Feed feed) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionClickListener != null) {
                    // The view's id is passed as the action, telling comment_action,
                    // file_view_action and feed_item apart.
                    actionClickListener.onActionClick(v, feed, v.getId());
                }
            }
        });
    }
}
