/*
 * Draws TitleElements from the element_title layout. Each bind sets the title, then sets up the
 * action text: hidden when empty, optionally wrapped with a down arrow, coloured, and wired to the
 * action listener. Other taps on the row go to the item listener set on the base delegate.
 */
package com.cybezo.folderlist.adapters.element;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.mingyuan.R;

import java.util.List;

/**
 * Shows TitleElements; a tap on the action text goes to the action listener, a tap elsewhere on
 * the row to the item listener.
 */
public class TitleElementDelegate extends ListAdapterDelegate<TitleElement> {
    private final Context context;
    private ItemClickListener<TitleElement> onActionClickListener;

    public TitleElementDelegate(Context context) {
        this.context = context;
    }

    public void setOnActionClickListener(ItemClickListener<TitleElement> onActionClickListener) {
        this.onActionClickListener = onActionClickListener;
    }

    @Override
    protected Class getDataClass() {
        return TitleElement.class;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.element_title, parent, false)) {
        };
    }

    @Override
    protected void onBindItem(final TitleElement item, final int pos, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ((TextView) holder.itemView.findViewById(R.id.element_title)).setText(item.title);
        TextView action = (TextView) holder.itemView.findViewById(R.id.operate_text);
        // The action text is hidden when it is null or empty; the remaining settings are still
        // applied to the hidden view.
        action.setVisibility(TextUtils.isEmpty(item.actionText) ? View.GONE : View.VISIBLE);
        // With ArrowDirection.down, the text is element_action_down formatted with actionText.
        // With a null direction, actionText is shown as it is.
        action.setText(item.arrowDirection == TitleElement.ArrowDirection.down ? context.getString(R.string.element_action_down, item.actionText) : item.actionText);
        // A colour of 0 falls back to element_action_text, so a reused row never keeps the
        // previous element's colour.
        action.setTextColor(item.actionTextColor != 0 ? item.actionTextColor : context.getResources().getColor(R.color.element_action_text));
        // pos is captured at bind time. A null listener clears the one left on a reused row.
        action.setOnClickListener(onActionClickListener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClickListener.onItemClick(v, item, pos);
            }
        });
    }
}
