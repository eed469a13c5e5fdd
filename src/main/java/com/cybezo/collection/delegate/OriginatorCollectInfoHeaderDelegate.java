/*
 * Binds the collection header at the top of the originator's list. The view holder maps its six
 * text views through ViewBind, and onBindItem fills them from one Collection. The folder name
 * takes the listener given to setClickListener, but only when the collection has a folder item.
 * The listener is read at bind time, so it must be set before binding to take effect.
 */
package com.cybezo.collection.delegate;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.mingyuan.R;
import com.cybezo.model.collection.Collection;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

import java.util.List;

/**
 * The originator's header: the collection's name, state, folder (tapped to open it), deadline and
 * description.
 */
public class OriginatorCollectInfoHeaderDelegate extends ListAdapterDelegate<Collection> {
    private Context context;
    /**
     * Set by the owner through setClickListener and handed to the folder name at each bind. It is
     * null until then, which leaves the folder name with no tap action.
     */
    private View.OnClickListener clickListener;

    public OriginatorCollectInfoHeaderDelegate(Context context) {
        this.context = context;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_originator_collection_info_header, parent, false));
    }

    @Override
    protected void onBindItem(Collection collection, int pos, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tvTitle.setText(collection.name);
        // Expired or closed wins over the validity flag, so a closed collection that is still
        // valid shows the expired string. Otherwise a valid collection shows in progress, and an
        // invalid one shows the invalid string.
        int state = collection.is_expired || collection.is_closed ? R.string.is_expired
                : collection.is_valid ? R.string.in_progress : R.string.is_invalid;
        viewHolder.tvStatus.setText(context.getString(state));
        viewHolder.tvFolderName.setText(collection.item == null ? "" : collection.item.name);
        // With no folder the listener is cleared, so a recycled header that once had a folder
        // cannot open one for a collection without it.
        viewHolder.tvFolderName.setOnClickListener(collection.item == null ? null : clickListener);
        viewHolder.tvCollectionId.setText(collection.serial_number);
        // expired is in seconds; zero or below means no deadline
        viewHolder.tvDeadline.setText(collection.expired <= 0 ? context.getString(R.string.none)
                : DateFormat.format("yyyy-MM-dd HH:mm", collection.expired * 1000L));
        // An empty or null description hides the field instead of leaving a blank gap.
        viewHolder.tvDescription.setVisibility(TextUtils.isEmpty(collection.description) ? View.GONE : View.VISIBLE);
        viewHolder.tvDescription.setText(collection.description);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @ViewBind(id = R.id.tv_title)
        TextView tvTitle;
        @ViewBind(id = R.id.tv_status)
        TextView tvStatus;
        @ViewBind(id = R.id.tv_folder_name)
        TextView tvFolderName;
        @ViewBind(id = R.id.tv_collection_id)
        TextView tvCollectionId;
        @ViewBind(id = R.id.tv_deadline)
        TextView tvDeadline;
        @ViewBind(id = R.id.tv_description)
        TextView tvDescription;

        ViewHolder(View view) {
            super(view);
            ViewBinder.bind(this, view);
        }
    }
}
