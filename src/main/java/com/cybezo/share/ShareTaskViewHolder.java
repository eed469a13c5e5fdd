/*
 * Fills an already inflated share panel for one item and one share link, and turns taps on it into
 * listener calls. The constructor looks up the child views, wires the delete, edit and create
 * clicks to an OnOperateShareLinkListener, and fills a non-scrolling four-column grid of share
 * channels whose taps pass the channel's label to an OnChooseItemClickListener. Both panels start
 * hidden until bindShareLink gets a non-null link; it then renders the item, the link URL and,
 * through updateShareInfo, the four permission texts. Both listeners must be set before the user
 * can tap, because the click handlers call them without checking for null.
 */
package com.cybezo.share;

import adapterdelegates.ItemClickListener;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.baseutils.TimeUtils;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes.SharedLink;
import com.cybezo.model.access.Access;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;
import com.cybezo.utils.Utils;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.utils.ViewUtils;
import com.cybezo.widget.view.GridSpacingItemDecoration;
import com.bridemex.ServiceConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShareTaskViewHolder {
    private Context context;
    private View rootView;

    /**
     * Replaced by each bindShareLink and updateShareInfo call; the delete and edit handlers read
     * this field when tapped, so they act on the latest link rather than the one passed to the
     * constructor.
     */
    SharedLink shareLink;
    /**
     * Fixed at construction: every bindShareLink renders this same item, whatever link it
     * receives.
     */
    private BaseItem item;
    /**
     * When true, bindShareLink keeps the bottom panel hidden even though the main panel becomes
     * visible.
     */
    private boolean hideBottom;

    private View mainView;

    private ImageView iconView;
    private TextView nameView;
    private TextView infoView;
    private TextView urlView;
    private ImageView deleteView;
    private TextView personPermissionView;
    private TextView downloadPermissionView;
    private TextView expireTimeView;
    private TextView lockPermissionView;
    private View editView;

    private LinearLayout bottomView;

    private TextView createView;

    OnOperateShareLinkListener operateShareLinkListener;
    OnChooseItemClickListener chooseItemListener;

    public ShareTaskViewHolder(Context context, View rootView, SharedLink shareLink, BaseItem item, boolean hideBottom) {
        this.context = context;
        this.rootView = rootView;
        this.shareLink = shareLink;
        this.item = item;
        this.hideBottom = hideBottom;
        initViews();
    }

    public void initViews() {
        mainView = rootView.findViewById(R.id.ll_share_link_main_view);
        iconView = (ImageView) rootView.findViewById(R.id.iv_item_icon);
        nameView = (TextView) rootView.findViewById(R.id.tv_item_name);
        infoView = (TextView) rootView.findViewById(R.id.tv_item_info);
        urlView = (TextView) rootView.findViewById(R.id.tv_share_url);
        deleteView = (ImageView) rootView.findViewById(R.id.iv_delete);
        personPermissionView = (TextView) rootView.findViewById(R.id.tv_permission_person);
        downloadPermissionView = (TextView) rootView.findViewById(R.id.tv_permission_download);
        expireTimeView = (TextView) rootView.findViewById(R.id.tv_permission_time);
        lockPermissionView = (TextView) rootView.findViewById(R.id.tv_permission_lock);
        editView = rootView.findViewById(R.id.ll_edit);
        bottomView = (LinearLayout) rootView.findViewById(R.id.ll_bottom_view);
        createView = (TextView) rootView.findViewById(R.id.tv_create);

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside the anonymous class `shareLink` is the outer field, not the constructor
                // argument, so the link current at tap time is deleted.
                ShareTaskViewHolder.this.operateShareLinkListener.onDeleteShareLink(shareLink);
            }
        });
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operateShareLinkListener.onEditPermission(shareLink);
            }
        });
        RecyclerView gridView = (RecyclerView) rootView.findViewById(R.id.grid_share_file);
        // Four columns; the decoration below is given the same span count of 4, and the two values
        // must change together.
        GridLayoutManager layoutManager = new NonScrollableGridLayoutManager(context, 4);
        gridView.setLayoutManager(layoutManager);
        gridView.addItemDecoration(new GridSpacingItemDecoration(4, SystemHelper.dpToPx(context, 2f), SystemHelper.dpToPx(context, 16f), false));
        // The channel list is built once here, so a change to the current user's info after
        // construction does not add or remove the colleague entry.
        ShareAdapter adapter = new ShareAdapter(context, buildShareItems());
        // The forwarder reads chooseItemListener when a tap happens, so that listener may be set
        // after construction but before the first tap.
        adapter.setItemClickListener(new ChooseItemForwarder());
        gridView.setAdapter(adapter);

        createView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operateShareLinkListener.onCreateShareLink();
            }
        });

        // Both panels stay hidden until bindShareLink receives a non-null link.
        mainView.setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);
    }

    /**
     * A null link is ignored: no view changes, so a holder that has never been bound stays hidden.
     */
    public void bindShareLink(SharedLink shareLink) {
        if (shareLink != null) {
            this.shareLink = shareLink;
            loadItemIcon(item);
            nameView.setText(item.name);
            ItemHolderTools.updateItemDesc(context, item, infoView);
            // The URL comes from the link combined with the configured share base URL.
            urlView.setText(this.shareLink.getUrl(ServiceConfig.getShareUrl()));
            updateShareInfo(shareLink);
            mainView.setVisibility(View.VISIBLE);
            // The main panel is always shown here; only the bottom panel depends on hideBottom.
            if (!hideBottom) {
                bottomView.setVisibility(View.VISIBLE);
            } else {
                bottomView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The type icon is resolved first because it serves both as the thumbnail call's fallback
     * resource and as the direct image when no thumbnail applies.
     */
    public void loadItemIcon(BaseItem item) {
        if (iconView != null) {
            int idRes = FileIconUtils.getIconType(item);
            idRes = ImageLoaderHelper.getIconResource(idRes);
            // Only file items that report a thumbnail load one, keyed by the file version key and
            // item id.
            if (item instanceof FileItem && FileIconUtils.hasThumbnail(context, item)) {
                ImageLoaderHelper.getInstance(context).displayThumbnail(iconView, ((FileItem) item).getFile_version_key(), item.id, idRes);
            } else {
                // Any thumbnail display pending on this view is cancelled before the fixed icon is
                // set, so an earlier request cannot later replace it.
                ImageLoaderHelper.getInstance(context).cancelDisplay(iconView);
                iconView.setImageResource(idRes);
            }
        }
    }

    public void setOperateShareLinkListener(OnOperateShareLinkListener l) {
        this.operateShareLinkListener = l;
    }

    public void setChooseItemClickListener(OnChooseItemClickListener listener) {
        this.chooseItemListener = listener;
    }

    /**
     * 构建分享的item
     */
    protected ArrayList<HashMap<String, Object>> buildShareItems() {
        ArrayList<HashMap<String, Object>> shareItems = new ArrayList<HashMap<String, Object>>();
        UserInfo currentUser = SettingProvider.getUserInfo(context);
        if (currentUser != null && !currentUser.isPersonal_user()) {
            HashMap<String, Object> itemColleague = new HashMap<String, Object>();
            itemColleague.put("ItemImage", R.drawable.send_colleague);
            itemColleague.put("Color", R.color.color_send_colleague);
            itemColleague.put("ItemText", context.getString(R.string.Contacts));
            shareItems.add(itemColleague);
        }

        HashMap<String, Object> itemWx = new HashMap<String, Object>();
        itemWx.put("ItemImage", R.drawable.send_wx);
        itemWx.put("Color", R.color.color_send_wx);
        itemWx.put("ItemText", context.getString(R.string.qq_msg));
        shareItems.add(itemWx);

        HashMap<String, Object> itemQq = new HashMap<String, Object>();
        itemQq.put("ItemImage", R.drawable.send_qq);
        itemQq.put("Color", R.color.color_send_qq);
        itemQq.put("ItemText", context.getString(R.string.QQ));
        shareItems.add(itemQq);

        HashMap<String, Object> itemDingding;
        itemDingding = new HashMap<String, Object>();
        itemDingding.put("ItemImage", R.drawable.send_dingding);
        itemDingding.put("Color", R.color.color_send_dingding);
        itemDingding.put("ItemText", context.getString(R.string.dingding));
        shareItems.add(itemDingding);

        HashMap<String, Object> itemSms = new HashMap<String, Object>();
        itemSms.put("ItemImage", R.drawable.send_sms);
        itemSms.put("Color", R.color.color_send_sms);
        itemSms.put("ItemText", context.getString(R.string.sms));
        shareItems.add(itemSms);

        HashMap<String, Object> itemMail = new HashMap<String, Object>();
        itemMail.put("ItemImage", R.drawable.send_email);
        itemMail.put("Color", R.color.color_send_email);
        itemMail.put("ItemText", context.getString(R.string.email));
        shareItems.add(itemMail);

        HashMap<String, Object> item = new HashMap<String, Object>();
        item.put("ItemImage", R.drawable.share_copy);
        item.put("Color", R.color.color_share_copy);
        item.put("ItemText", context.getString(R.string.copy_url));
        shareItems.add(item);

        return shareItems;
    }


    /**
     * Hands on only the entry's label, so a listener tells the channels apart by the localized
     * text, not by position or resource id.
     */
    public class ChooseItemForwarder implements ItemClickListener<Map<String, Object>> {

        @Override
        public void onItemClick(View view, Map<String, Object> model, int position) {
            chooseItemListener.onChooseItemClick(model.get("ItemText").toString());
        }
    }

    /**
     * Sets the four permission texts from the link and stores it as the current link; it can also
     * be called on its own after a permission edit. A null link is not handled here.
     */
    public void updateShareInfo(SharedLink shareLink) {
        this.shareLink = shareLink;
        // The public-access-disabled flag outranks the access value: when set, the text is
        // members-only whatever access holds.
        if (this.shareLink.is_share_link_public_access_disabled()) {
            personPermissionView.setText(context.getString(R.string.only_company_member_can_visit));
        } else {
            // A missing access value counts as open, as do "open" and "public"; any other value,
            // e.g. a company-only setting, shows members-only.
            if (this.shareLink.access == null || Access.open.name().equals(this.shareLink.access) || "public".equals(this.shareLink.access)) {
                personPermissionView.setText(context.getString(R.string.everyone_can_visit));
            } else {
                personPermissionView.setText(context.getString(R.string.only_company_member_can_visit));
            }
        }

        if (this.shareLink.couldDownload()) {
            downloadPermissionView.setText(context.getString(R.string.downloadable));
        } else {
            downloadPermissionView.setText(context.getString(R.string.disallowed_download));
        }

        // due_time is a numeric string; null means no expiry. Otherwise it is parsed with
        // Long.valueOf, so a non-numeric value throws NumberFormatException.
        if (this.shareLink.due_time == null) {
            expireTimeView.setText(context.getString(R.string.never_expired));
        } else {
            if (Utils.isExpired(Utils.convertTime(Long.valueOf(this.shareLink.due_time)))) {
                expireTimeView.setText(context.getString(R.string.expired));
            } else {
                // The remaining-time text is trimmed before being placed into the expire-by format
                // string.
                String info = TimeUtils.formatRemainingTime(context.getResources(), Utils.convertTime(Long.valueOf(this.shareLink.due_time)));
                info = info.trim();
                expireTimeView.setText(context.getString(R.string.expire_by_days, info));
            }
        }

        if (this.shareLink.password_protected) {
            lockPermissionView.setText(context.getString(R.string.has_set_pwd));
        } else {
            lockPermissionView.setText(context.getString(R.string.has_not_set_pwd));
        }
    }

    /**
     * A plain RecyclerView adapter whose framework callbacks are final and delegate to typed
     * create and bind methods, so subclasses work with ShareItemViewHolder directly.
     */
    static class ShareAdapter extends RecyclerView.Adapter {
        final ArrayList<HashMap<String, Object>> items;
        ItemClickListener<Map<String, Object>> itemClickListener;
        private LayoutInflater inflater;

        private Context context;

        public ShareAdapter(Context context, ArrayList<HashMap<String, Object>> items) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        public ShareItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.share_gridview_item, parent, false);
            return new ShareItemViewHolder(view);
        }

        public void setItemClickListener(ItemClickListener<Map<String, Object>> itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        /**
         * Binds the entry's image, tint and label, then installs a click handler only when a
         * listener exists. Otherwise it clears any handler left from an earlier bind of a recycled
         * holder.
         */
        public void bindItemViewHolder(final ShareItemViewHolder holder, final int position) {
            holder.bind(items.get(position));
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the tap happens, not captured at bind time, so
                        // the entry matches the holder's current adapter position.
                        int index = holder.getAdapterPosition();
                        itemClickListener.onItemClick(v, items.get(index), index);
                    }
                });
            } else {
                holder.itemView.setOnClickListener(null);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates ShareItemViewHolder.
            this.bindItemViewHolder((ShareItemViewHolder) holder, position);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.createItemViewHolder(parent, viewType);
        }
    }

    /**
     * One grid cell; ViewBinder fills the annotated icon and text fields from the inflated cell
     * layout.
     */
    static class ShareItemViewHolder extends RecyclerView.ViewHolder {
        @ViewBind(id = R.id.share_image)
        private ImageView icon;
        @ViewBind(id = R.id.shareText)
        private TextView text;

        public ShareItemViewHolder(View itemView) {
            super(itemView);
            ViewBinder.bind(this, itemView);
        }

        /**
         * The icon is drawn tinted with the entry's colour. The null checks skip a view the cell
         * layout does not provide, and the Integer casts require the values to be boxed ints, as
         * buildShareItems stores them.
         */
        public void bind(Map<String, Object> model) {
            if (icon != null) {
                ViewUtils.setTintedImage(icon, (Integer) model.get("ItemImage"), (Integer) model.get("Color"));
            }
            if (text != null) {
                text.setText(model.get("ItemText").toString());
            }
        }


    }

    /** A tap on one channel of the grid, by its shown label. */
    public interface OnChooseItemClickListener {
        /**
         * The argument is the same localized string shown in the cell.
         */
        void onChooseItemClick(String item);
    }

    /**
     * Refusing vertical scrolling leaves the grid fixed at its full set of rows, so vertical drags
     * over it are not consumed by the grid itself.
     */
    class NonScrollableGridLayoutManager extends GridLayoutManager {

        NonScrollableGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }
    }
}
