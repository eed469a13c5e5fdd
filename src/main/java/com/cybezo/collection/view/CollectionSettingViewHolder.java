/*
 * Holds the views of a collection settings form and fills them in one of three ways: for an
 * existing collection, for a new one, or for launching one. The constructor binds the annotated
 * fields to views under the root view. Each bind method then fills the title, thumbnail, folder
 * name, description, deadline and the anonymous-or-members choice from a Collection. The deadline
 * row switches between an edit icon when no deadline is set and a close icon when a date is shown.
 * Callers pass in click behaviour through the set...Listener methods, and the anyone and
 * not-anyone wrappers also update the check marks and member selector.
 */
package com.cybezo.collection.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybezo.baseutils.SpannableHelper;
import com.cybezo.baseutils.TimeUtils;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.mingyuan.R;
import com.cybezo.model.collection.Collection;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

public class CollectionSettingViewHolder {
    /**
     * Shown only while a deadline is displayed; tapping it resets the row to "none". Its
     * visibility is always set opposite to ivDeadlineEdit.
     */
    @ViewBind(id = R.id.btn_close)
    ImageView ivClose;
    @ViewBind(id = R.id.fl_confirm)
    private FrameLayout flConfirm;
    @ViewBind(id = R.id.tv_confirm)
    private TextView tvConfirm;
    @ViewBind(id = R.id.iv_folder)
    private ImageView ivFolder;
    @ViewBind(id = R.id.rl_anyone)
    private RelativeLayout rlAnyone;
    @ViewBind(id = R.id.iv_anyone)
    ImageView ivAnyone;
    /**
     * Member selector row. It is visible only while the not-anyone option is the chosen one.
     */
    @ViewBind(id = R.id.ll_contact_select)
    LinearLayout llSelector;
    @ViewBind(id = R.id.rl_not_anyone)
    private RelativeLayout rlNotAnyone;
    @ViewBind(id = R.id.iv_not_anyone)
    ImageView ivNotAnyone;
    @ViewBind(id = R.id.tv_description)
    private TextView tvDescription;
    @ViewBind(id = R.id.iv_deadline_edit)
    ImageView ivDeadlineEdit;
    @ViewBind(id = R.id.ll_deadline)
    private LinearLayout llDeadline;
    @ViewBind(id = R.id.ll_description)
    private LinearLayout llDescription;
    @ViewBind(id = R.id.tv_deadline)
    TextView tvDeadline;
    @ViewBind(id = R.id.tv_folder_name)
    private TextView tvFolderName;
    @ViewBind(id = R.id.tv_participant_desc)
    private TextView tvParticipantDesc;
    @ViewBind(id = R.id.et_title)
    private EditText etTitle;
    /**
     * Used for string lookups and thumbnail loading, so it must stay valid as long as this holder
     * is used.
     */
    Context context;
    /**
     * Each bind method applies this through an InputFilter.LengthFilter. Edits made after the
     * filter is set are cut off at 30 characters.
     */
    private final int maxTitleLength = 30; //标题长度限制

    /**
     * ViewBinder.bind must run before anything else here, because every annotated field is null
     * until it does.
     */
    public CollectionSettingViewHolder(Context context, View rootView) {
        this.context = context;
        ViewBinder.bind(this, rootView);
        String remarkInfo = this.context.getString(R.string.info_of_collection_members);
        // The label reads the members text, then a space, then the remark. Only the remark part is
        // drawn in grey by highlightPart.
        String participantDesc = this.context.getString(R.string.members_of_collection) + " " + remarkInfo;
        SpannableHelper.highlightPart(tvParticipantDesc, remarkInfo, participantDesc, Color.parseColor("#76828f"));

        // Clearing only changes what is displayed. This class keeps no deadline value, so the
        // caller's own state must be reset separately.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvDeadline.setText(CollectionSettingViewHolder.this.context.getString(R.string.none));
                ivClose.setVisibility(View.GONE);
                ivDeadlineEdit.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The value goes straight to TimeUtils.formatTime. That is the same call bindCollection makes
     * with collection.expired times 1000, so pass the value in that same scale.
     */
    public void showDeadline(long deadline) {
        tvDeadline.setText(TimeUtils.formatTime(deadline));
        ivClose.setVisibility(View.VISIBLE);
        ivDeadlineEdit.setVisibility(View.GONE);
    }

    public void addTitleWatcher(TextWatcher watcher) {
        etTitle.addTextChangedListener(watcher);
    }


    /**
     * The caller's listener runs first, then the check marks and selector change.
     * setOnClickListener makes the row clickable again, so calling this after bindCollection or
     * bindLaunchCollection overrides their setClickable(false).
     */
    public void setAnyoneClickListener(final View.OnClickListener listener) {
        rlAnyone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                ivAnyone.setVisibility(View.VISIBLE);
                ivNotAnyone.setVisibility(View.INVISIBLE);
                llSelector.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fills the form for an existing collection. Its anonymity cannot be changed here, and its
     * saved deadline is shown.
     */
    public void bindCollection(Collection collection) {
        etTitle.setEnabled(true);
        etTitle.setText(collection.name);
        etTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxTitleLength)});
        ItemHolderTools.updateThumbPic(context, collection.item, ivFolder);
        setDescription(collection.description);
        // An expired value of zero or less means there is no deadline. A positive value is in
        // seconds and is scaled to milliseconds by 1000L. The long literal keeps the product out
        // of int range, which would otherwise overflow above about 2,147,483 seconds.
        if (collection.expired <= 0) {
            tvDeadline.setText(context.getString(R.string.none));
            ivDeadlineEdit.setVisibility(View.VISIBLE);
            ivClose.setVisibility(View.GONE);
        } else {
            tvDeadline.setText(TimeUtils.formatTime(collection.expired * 1000L));
            ivDeadlineEdit.setVisibility(View.GONE);
            ivClose.setVisibility(View.VISIBLE);
        }
        // Both rows are locked, and only the row matching is_anonymous stays visible.
        rlAnyone.setClickable(false);
        rlNotAnyone.setClickable(false);
        tvFolderName.setText(collection.item.name);
        tvConfirm.setText(context.getString(R.string.save));
        if (collection.is_anonymous) {
            rlAnyone.setVisibility(View.VISIBLE);
            ivAnyone.setVisibility(View.VISIBLE);
            rlNotAnyone.setVisibility(View.GONE);
            llSelector.setVisibility(View.GONE);
        } else {
            rlAnyone.setVisibility(View.GONE);
            rlNotAnyone.setVisibility(View.VISIBLE);
            ivNotAnyone.setVisibility(View.VISIBLE);
            llSelector.setVisibility(View.VISIBLE);
        }
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both show the optional-input placeholder.
     */
    public void setDescription(String description) {
        if (TextUtils.isEmpty(description)) {
            tvDescription.setText(context.getString(R.string.optional_input));
        } else {
            tvDescription.setText(description);
        }
    }

    /**
     * Only recolours the label. flConfirm stays clickable, so the confirm listener still fires
     * while the label is grey.
     */
    public void setConfirmEnabled(boolean enabled) {
        if (enabled) {
            tvConfirm.setTextColor(Color.parseColor("#3ba0f2"));
        } else {
            tvConfirm.setTextColor(Color.parseColor("#dbdcdd"));
        }
    }

    public void setNotAnyoneClickListener(final View.OnClickListener listener) {
        rlNotAnyone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                ivAnyone.setVisibility(View.INVISIBLE);
                ivNotAnyone.setVisibility(View.VISIBLE);
                llSelector.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Fills the form for a new collection. The title gets a hint instead of text, and both
     * anonymity rows become selectable.
     */
    public void bindNewCollection(Collection collection) {
        etTitle.setEnabled(true);
        etTitle.setHint(context.getString(R.string.collection_title_hint));
        etTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxTitleLength)});
        ItemHolderTools.updateThumbPic(context, collection.item, ivFolder);
        rlAnyone.setClickable(true);
        rlNotAnyone.setClickable(true);
        tvDeadline.setText(context.getString(R.string.none));
        tvFolderName.setText(collection.item.name);
        tvConfirm.setText(context.getString(R.string.initiate_collection));
        setDescription(collection.description);
        // Only the check marks and selector change here. The visibility of both rows is left as it
        // was, so the user can still pick either one.
        if (collection.is_anonymous) {
            ivAnyone.setVisibility(View.VISIBLE);
            ivNotAnyone.setVisibility(View.INVISIBLE);
            llSelector.setVisibility(View.GONE);
        } else {
            ivAnyone.setVisibility(View.INVISIBLE);
            ivNotAnyone.setVisibility(View.VISIBLE);
            llSelector.setVisibility(View.VISIBLE);
        }
        ivDeadlineEdit.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.GONE);
    }


    public void setDescriptionClickListener(View.OnClickListener listener) {
        llDescription.setOnClickListener(listener);
    }

    /**
     * Same as bindCollection except for two things: the deadline always starts at "none" whatever
     * expired holds, and the confirm label reads launch instead of save.
     */
    public void bindLaunchCollection(Collection collection) {
        etTitle.setEnabled(true);
        etTitle.setText(collection.name);
        etTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxTitleLength)});
        ItemHolderTools.updateThumbPic(context, collection.item, ivFolder);
        rlAnyone.setClickable(false);
        rlNotAnyone.setClickable(false);
        tvDeadline.setText(context.getString(R.string.none));
        tvFolderName.setText(collection.item.name);
        tvConfirm.setText(context.getString(R.string.lauch_collection));
        setDescription(collection.description);
        if (collection.is_anonymous) {
            rlAnyone.setVisibility(View.VISIBLE);
            ivAnyone.setVisibility(View.VISIBLE);
            rlNotAnyone.setVisibility(View.GONE);
            llSelector.setVisibility(View.GONE);
        } else {
            rlAnyone.setVisibility(View.GONE);
            rlNotAnyone.setVisibility(View.VISIBLE);
            ivNotAnyone.setVisibility(View.VISIBLE);
            llSelector.setVisibility(View.VISIBLE);
        }
        ivDeadlineEdit.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.GONE);
    }

    public void setDeadlineClickListener(View.OnClickListener listener) {
        llDeadline.setOnClickListener(listener);
    }

    /**
     * Marks flConfirm clickable explicitly and then attaches the listener.
     */
    public void setConfirmClickListener(View.OnClickListener listener) {
        flConfirm.setClickable(true);
        flConfirm.setOnClickListener(listener);
    }
}
