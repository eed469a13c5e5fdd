package com.cybezo.workbench.message.view;

import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.baseutils.TimeUtils;
import com.cybezo.mingyuan.R;
import com.cybezo.model.message.Message;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SystemHelper;
import com.cybezo.view.SwipeMenuLayout;
import com.cybezo.widget.ScreenParams;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

/**
 * Abstract list row for one message. Subclasses supply the title, the descriptions, the icon and
 * the count policy, all from the most recent message bundle typed as T.
 */
public abstract class BaseMessageItemHolder<T> extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
    private Context context;
    @ViewBind(id = R.id.icon)
    private ImageView icon;
    @ViewBind(id = R.id.title)
    private TextView title;
    @ViewBind(id = R.id.unread_count_text)
    private TextView unreadCountText;
    @ViewBind(id = R.id.desc_name)
    private TextView descName;
    @ViewBind(id = R.id.desc_info)
    private TextView descInfo;
    @ViewBind(id = R.id.datetime)
    private TextView time;
    @ViewBind(id = R.id.btn_mark_as_read)
    private View markReadButton;//标记已读
    @ViewBind(id = R.id.btn_delete)
    private View deleteButton;//删除
    @ViewBind(id = R.id.unread_tip)
    private View unreadTipView;//红点
    @ViewBind(id = R.id.swipe_menu_layout)
    private SwipeMenuLayout swipeMenuLayout;
    private ScreenParams screenParams;

    private Drawable itemDrawable;

    public BaseMessageItemHolder(Context context, ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row view itself. Attaching here
        // would add it twice.
        super(LayoutInflater.from(context).inflate(R.layout.message_item_v2, parent, false));
        this.context = context;
        // Binding needs itemView, which exists only after super(). It must run before any
        // @ViewBind field is used.
        ViewBinder.bind(this, itemView);
        screenParams = new ScreenParams(context);
    }

    public void closeSwipeMenu() {
        swipeMenuLayout.close();
    }

    protected abstract int getIconResId(Message msg, T t);

    @Override
    public Drawable getDivider(int position) {
        return itemDrawable;
    }

    public void setClickListeners(View.OnClickListener deleteClickListener, View.OnClickListener markAsReadClickListener) {
        markReadButton.setOnClickListener(markAsReadClickListener);
        deleteButton.setOnClickListener(deleteClickListener);
    }

    public void bindMessage(Message msg, Drawable drawable) {
        // These two steps come before the early return. The divider and the mark-read button
        // update even when the bundle cannot be read.
        itemDrawable = drawable;
        markReadButton.setVisibility(msg.getUnread_count() > 0 ? View.VISIBLE : View.GONE);
        Message.MessageBundle messageBundle = null;
        try {
            messageBundle = msg.getMost_recent_message();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a bundle, title, time, descriptions, icon and counts keep whatever this holder
        // showed before.
        if (messageBundle == null) {
            AppDebug.debug("BaseMessageItemHolder", "此处转换子消息失败");
            return;
        }
        // The cast is unchecked under erasure. T must match the bundle's runtime type, or subclass
        // methods throw ClassCastException.
        title.setText(getTitleText(msg, (T) messageBundle));
        time.setText(TimeUtils.formatTime(context.getResources(), msg.getModified_at()));
        CharSequence name = getDescName(msg, (T) messageBundle);
        if (TextUtils.isEmpty(name)) {
            descName.setVisibility(View.GONE);
        } else {
            descName.setVisibility(View.VISIBLE);
            descName.setText(name);
        }
        CharSequence info = getDescInfo(msg, (T) messageBundle);
        if (TextUtils.isEmpty(info)) {
            descInfo.setVisibility(View.GONE);
        } else {
            descInfo.setVisibility(View.VISIBLE);
            descInfo.setText(info);
        }
        //名称最多占屏幕宽度减去82dp后的一半
        int maxDescWidth = (screenParams.getScreenWidth() - SystemHelper.dpToPx(context, 82.0F)) / 2;
        descName.setMaxWidth(maxDescWidth);
        icon.setImageResource(getIconResId(msg, (T) messageBundle));
        //处理计数
        if (msg.getUnread_count() > 0) {
            if (shouldShowUnreadCount((T) messageBundle)) {
                unreadCountText.setVisibility(View.VISIBLE);
                // Counts above 99 show as 99, so 150 shows "99".
                unreadCountText.setText(String.valueOf(msg.getUnread_count() > 99 ? 99 : msg.getUnread_count()));
                unreadTipView.setVisibility(View.GONE);
            } else {
                unreadCountText.setVisibility(View.GONE);
                unreadTipView.setVisibility(View.VISIBLE);
            }
        } else {
            unreadCountText.setVisibility(View.GONE);
            unreadTipView.setVisibility(View.GONE);
        }
    }

    @Deprecated
    protected boolean isUnreadCountEnabled() {
        return true;
    }

    protected abstract CharSequence getDescInfo(Message msg, T t);

    /**
     * Defaults to the deprecated switch. Subclasses override this to pick the number badge or the
     * plain dot.
     */
    protected boolean shouldShowUnreadCount(T t) {
        return isUnreadCountEnabled();
    }

    protected abstract CharSequence getDescName(Message msg, T t);

    protected abstract CharSequence getTitleText(Message msg, T t);
}
