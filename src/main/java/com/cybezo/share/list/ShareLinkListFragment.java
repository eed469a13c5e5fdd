/*
 * Lists an item's share links page by page through ShareLinkProcessor, which answers in onMessage.
 * pageNumber 0 means nothing has loaded yet. Refresh asks for page 1 and load-more asks for
 * pageNumber + 1. A page numbered 1 or less replaces the list and later pages append. A link
 * deleted in ShareTaskActivity returns through onActivityResult and is removed here, lowering
 * total by one.
 */
package com.cybezo.share.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridemex.ServiceConfig;
import com.cybezo.framework.BaseFragment;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.access.Access;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.NetworkException;
import com.cybezo.share.ShareTaskActivity;
import com.cybezo.share.event.ProcessorListener;
import com.cybezo.share.event.ShareLinkMessage;
import com.cybezo.share.event.ShareLinkProcessor;
import com.cybezo.utils.Utils;
import com.cybezo.view.CustomRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The share links made for an item, newest first, page by page (pull to refresh, load more at the
 * end), with their count or the empty page. A tap opens the link's panel; a link deleted there
 * leaves the list.
 */
public class ShareLinkListFragment extends BaseFragment implements ProcessorListener {
    /**
     * Matched in onActivityResult to recognise the link panel's result.
     */
    static final int REQUEST_SHARE_TASK = 40;

    private BaseItem item;
    private ShareLinkListHolder holder;
    private ShareLinkProcessor processor;
    /**
     * Read by the inner adapter and changed only on the UI thread, in onMessage's runnable and in
     * onActivityResult.
     */
    private final List<DataTypes.SharedLink> links = new ArrayList<>();
    private final LinkAdapter adapter = new LinkAdapter();
    /**
     * The last page number the server returned, not the one requested. It is 0 until the first
     * success.
     */
    private int pageNumber;
    /**
     * The server's count, which can exceed links.size() while pages remain unloaded.
     */
    private int total;

    public static String getFragmentTag(BaseItem item) {
        // One tag per item, for example "ShareLinkListFragment_" followed by the item's typed id,
        // so each item's list can be told apart.
        return ShareLinkListFragment.class.getSimpleName() + "_" + item.getItemTypedId();
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The item must be in the arguments under "ItemInfo" before the view is built, because the
        // holder and every load use it.
        item = (BaseItem) getArguments().getSerializable("ItemInfo");
        processor = new ShareLinkProcessor(getContext());
        View root = inflater.inflate(R.layout.fragment_share_link_list, null);
        holder = new ShareLinkListHolder(getContext(), root);
        holder.bindViews();
        holder.bindItem(item);
        holder.setupList(new LinearLayoutManager(getContext()), adapter);
        holder.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(1);
            }
        });
        holder.setLoadListener(new CustomRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // For example, after page 2 has loaded this asks for page 3.
                load(pageNumber + 1);
            }
        });
        return root;
    }

    @Override
    public void onViewReady(boolean isVisibleToUser, Bundle savedInstanceState) {
        super.onViewReady(isVisibleToUser, savedInstanceState);
        // A failed first load leaves pageNumber at 0, so the next onViewReady shows the loading
        // state and tries again.
        if (pageNumber == 0) {
            holder.showLoading();
            load(1);
        }
    }

    private void load(int page) {
        processor.getLinks(item, page, this);
    }

    @Override
    public void onMessage(final ShareLinkMessage message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isPageClosed()) {
                    return;
                }
                DataTypes.GetShareLinksResponse response = (DataTypes.GetShareLinksResponse) message.getData();
                // On failure the lists stay as they are. The load state is still updated with the
                // unchanged counts, and only NetworkException errors are handed to
                // handleException.
                if (!message.isSuccess() || response == null) {
                    holder.updateLoadState(links.size(), total);
                    if (message.getError() instanceof NetworkException) {
                        handleException((NetworkException) message.getError());
                    }
                    return;
                }
                // For example, a refresh answered with page 1 replaces everything, while load-more
                // answered with page 3 appends to the earlier pages.
                if (response.page_number <= 1) {
                    links.clear();
                }
                if (response.share_links != null) {
                    links.addAll(response.share_links);
                }
                pageNumber = response.page_number;
                total = response.total_count;
                showLinks();
            }
        });
    }

    private void showLinks() {
        adapter.notifyDataSetChanged();
        holder.updateLoadState(links.size(), total);
        holder.showLinkCount(total);
        // The empty page is only ever hidden here; nothing in this method shows it when total is
        // 0.
        if (total > 0) {
            holder.hideEmptyPage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The panel returns a deleted link.
        if (requestCode == REQUEST_SHARE_TASK && resultCode == Activity.RESULT_OK && data != null
                && links.remove(data.getSerializableExtra("SharedLink"))) {
            total--;
            showLinks();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void openLink(DataTypes.SharedLink link) {
        Intent intent = new Intent(getContext(), ShareTaskActivity.class)
                .putExtra("ItemInfo", item).putExtra("SharedLink", link).putExtra("hide_bottom_button", true);
        startActivityForResult(intent, REQUEST_SHARE_TASK);
    }

    class LinkAdapter extends RecyclerView.Adapter<LinkAdapter.LinkHolder> {
        class LinkHolder extends RecyclerView.ViewHolder {
            final TextView url;
            final TextView info;

            LinkHolder(View itemView) {
                super(itemView);
                url = (TextView) itemView.findViewById(R.id.tv_share_url);
                info = (TextView) itemView.findViewById(R.id.tv_share_info);
            }
        }

        @Override
        public LinkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LinkHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.share_link_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final LinkHolder row, int position) {
            // Positions index links directly, which stays valid because every change to links is
            // followed by notifyDataSetChanged in showLinks.
            final DataTypes.SharedLink link = links.get(position);
            row.url.setText(link.getUrl(ServiceConfig.getShareUrl()));
            // Compared by enum name: "company" shows the company-only text, and any other value,
            // including null, shows the everyone text.
            String access = getString(Access.company.name().equals(link.access) ? R.string.only_company_member_can_visit : R.string.everyone_can_visit);
            // A null due_time reads as never expiring, a past one as expired, and any other is
            // shown as its formatted due time.
            String expiry = link.due_time == null ? getString(R.string.never_expired)
                    : Utils.isExpired(Utils.convertTime(Long.valueOf(link.due_time))) ? getString(R.string.expired)
                    : Utils.formatDueTime(Long.valueOf(link.due_time));
            row.info.setText(access + " · " + expiry);
            row.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLink(link);
                }
            });
        }

        @Override
        public int getItemCount() {
            return links.size();
        }
    }
}
