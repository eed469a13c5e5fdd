/*
 * Builds a folder's collaborator list as one flat list of mixed rows, each drawn by the delegate
 * that matches its type: search, title, invite or Collaber. setData fills the list, replacing any
 * earlier rows, and the listener setters route taps to the caller's callbacks. Search and invite
 * taps reach the caller as plain View clicks, while collaborator taps keep the Collaber and its
 * position.
 */
package com.cybezo.folderlist.adapters;

import adapterdelegates.ItemClickListener;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.app.Activity;
import android.view.View;

import com.cybezo.folderlist.adapters.element.CommonElement;
import com.cybezo.folderlist.adapters.element.CommonElementDelegate;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.folderlist.adapters.element.TitleElement;
import com.cybezo.folderlist.adapters.element.TitleElementDelegate;
import com.cybezo.mingyuan.R;
import com.cybezo.model.Collaber;
import com.cybezo.model.FolderCollaber;
import com.cybezo.model.collabrole.CollaberRole;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder's collaborators: a search row, an invite row for its owner and co-owners, then those of the owner's
 * enterprise and those outside it, each section under a title that stays on top.
 */
public class FolderCollaberAdapter extends ListDelegationAdapter<Object> {
    private final Activity activity;
    /**
     * The delegates that take listeners are kept in fields so that the setters can reach them
     * after construction.
     */
    private final CollaberAdapterDelegate collaberDelegate;
    private final CommonElementDelegate inviteDelegate;
    private final SearchElementDelegate searchDelegate;

    public FolderCollaberAdapter(Activity activity) {
        this.activity = activity;
        collaberDelegate = new CollaberAdapterDelegate(activity);
        inviteDelegate = new CommonElementDelegate(activity);
        searchDelegate = new SearchElementDelegate(activity);
        // The four delegates are registered once here, and setData only produces rows that these
        // delegates draw.
        addDelegate(searchDelegate);
        addDelegate(new TitleElementDelegate(activity));
        addDelegate(inviteDelegate);
        addDelegate(collaberDelegate);
    }

    public void setOnItemClickListener(ItemClickListener<Collaber> listener) {
        collaberDelegate.setItemClickListener(listener);
    }

    public void setOnInviteClickListener(final View.OnClickListener listener) {
        // Adapts the caller's View.OnClickListener by dropping the CommonElement and the position
        // and passing on only the tapped view.
        inviteDelegate.setItemClickListener(new ItemClickListener<CommonElement>() {
            @Override
            public void onItemClick(View view, CommonElement item, int position) {
                listener.onClick(view);
            }
        });
    }

    public void setOnSearchClickListener(final View.OnClickListener listener) {
        searchDelegate.setItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement item, int position) {
                listener.onClick(view);
            }
        });
    }

    public void setData(FolderCollaber folderCollaber) {
        List<Object> items = new ArrayList<>();
        items.add(new SearchElement(activity.getString(R.string.search_members)));
        List<Collaber> inside = new ArrayList<>();
        List<Collaber> outside = new ArrayList<>();
        // Splits the collaborators by isInsideContact, keeping the order of collab_users_info
        // within each section.
        for (Collaber collaber : folderCollaber.collab_users_info) {
            (folderCollaber.isInsideContact(collaber) ? inside : outside).add(collaber);
        }
        Collaber current = folderCollaber.getCurrentUserCollaber(activity);
        // Without an entry for the current user the role is null, so no invite row appears; only
        // owner and coowner get one.
        CollaberRole role = current != null ? CollaberRole.create(current.final_role) : null;
        if (role == CollaberRole.owner || role == CollaberRole.coowner) {
            items.add(new CommonElement(activity.getString(R.string.invite_collabermember), R.drawable.vector_plus_invite_corporate_member, false, true));
        }
        // A section with no members gets no title. Each title carries its section's count, so
        // three inside members put 3 into collab_inside_title.
        if (!inside.isEmpty()) {
            items.add(new TitleElement(activity.getString(R.string.collab_inside_title, inside.size())));
            items.addAll(inside);
        }
        if (!outside.isEmpty()) {
            items.add(new TitleElement(activity.getString(R.string.collab_outside_title, outside.size())));
            items.addAll(outside);
        }
        // setItems replaces the adapter's whole list with these rows.
        setItems(items);
    }
}
