/*
 * Claims the list entries that are CollectionActor objects with hasFinished set, and binds each
 * one to a row showing the participant's name. Its more button passes the row view, the actor and
 * the position to a listener set from outside.
 */
package com.cybezo.collection.delegate;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.mingyuan.R;
import com.cybezo.model.collection.CollectionActor;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

import java.util.List;

/**
 * A participant who has uploaded: the person's row above their files, with a "more" button.
 */
public class CollectionFinishedUserDelegate extends ListAdapterDelegate<CollectionActor> {
    /**
     * Used only to get the inflater for new rows.
     */
    Context context;
    private ItemClickListener<CollectionActor> moreClickListener;

    public CollectionFinishedUserDelegate(Context context) {
        this.context = context;
    }

    public void setMoreClickListener(ItemClickListener<CollectionActor> moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    @Override
    public boolean matchesDataType(Object data) {
        // Boolean.TRUE.equals treats a null hasFinished as not finished, without unboxing, so such
        // actors do not match this delegate.
        return data instanceof CollectionActor && Boolean.TRUE.equals(((CollectionActor) data).hasFinished);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_collection_user, parent, false));
    }

    @Override
    protected void onBindItem(final CollectionActor actor, final int pos, RecyclerView.ViewHolder holder, List<Object> payloads) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // An actor with no person shows an empty name instead of failing.
        viewHolder.tvName.setText(actor.actor == null ? "" : actor.actor.getName());
        // The listener is set again on each bind, so a recycled holder reports its current actor;
        // pos is the position at bind time.
        viewHolder.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (moreClickListener != null) {
                    moreClickListener.onItemClick(viewHolder.itemView, actor, pos);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @ViewBind(id = R.id.tv_name)
        TextView tvName;
        @ViewBind(id = R.id.btn_more)
        View btnMore;

        ViewHolder(View view) {
            super(view);
            // Fills the @ViewBind fields from their view ids in the inflated row.
            ViewBinder.bind(this, view);
        }
    }
}
