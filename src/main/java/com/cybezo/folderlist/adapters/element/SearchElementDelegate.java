package com.cybezo.folderlist.adapters.element;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.mingyuan.R;

import java.util.List;

/**
 * Shows SearchElements. By default the box only opens a search: a tap on the row goes to the item
 * listener. With an editor action listener the box takes the text itself.
 */
public class SearchElementDelegate extends ListAdapterDelegate<SearchElement> {
    private final Context context;
    private TextView.OnEditorActionListener onEditorActionListener;

    public SearchElementDelegate(Context context) {
        this.context = context;
    }

    /**
     * A search row of its own, outside a list (in the parent's layout): a tap on it goes to the
     * listener.
     */
    public static View createRow(Context context, ViewGroup parent, String hint, ItemClickListener<SearchElement> listener) {
        SearchElementDelegate delegate = new SearchElementDelegate(context);
        RecyclerView.ViewHolder holder = delegate.onCreateViewHolder(parent);
        delegate.setItemClickListener(listener);
        delegate.bindItem(new SearchElement(hint), 0, holder, null);
        return holder.itemView;
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        this.onEditorActionListener = onEditorActionListener;
    }

    @Override
    protected Class getDataClass() {
        return SearchElement.class;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.element_search, parent, false)) {
        };
    }

    @Override
    protected void onBindItem(SearchElement item, int pos, final RecyclerView.ViewHolder holder, List<Object> payloads) {
        EditText input = (EditText) holder.itemView.findViewById(R.id.search_input);
        input.setHint(item.hint);
        boolean editable = onEditorActionListener != null;
        input.setFocusable(editable);
        input.setFocusableInTouchMode(editable);
        input.setOnEditorActionListener(onEditorActionListener);
        // A box that is not typed into passes its taps to the row.
        input.setOnClickListener(editable ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.itemView.performClick();
            }
        });
        ImageView icon = (ImageView) holder.itemView.findViewById(R.id.search_icon);
        icon.setVisibility(item.icon == 0 ? View.GONE : View.VISIBLE);
        if (item.icon != 0) {
            icon.setImageResource(item.icon);
        }
    }
}
