/*
 * Binds one contact-list row for a RecyclerView to a department, group or contact. A row shows an
 * icon or letter avatar, a name with bracketed tags, an info line, an optional label and an
 * optional checkbox. Each plain bind method hides the checkbox and clears the label. Each
 * WithActions variant calls its plain bind first, then shows the checkbox again, makes a row tap
 * toggle it and gives the icon area its own click listener. The placeholder drawable passed to
 * every bind is kept and handed to the list divider decoration through getDivider.
 */
package com.cybezo.contacts.holder;

import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.baseutils.SpannableHelper;
import com.cybezo.mingyuan.R;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

public class ContactItemHolderV2 extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
    protected Context context;

    /**
     * ViewBinder.bind fills every view field from these ids in the constructor, and most uses
     * below check for null first.
     */
    @ViewBind(id = R.id.icon_area)
    private View iconArea;
    @ViewBind(id = R.id.image)
    private ImageView icon;
    @ViewBind(id = R.id.image_text)
    private TextView iconText;
    @ViewBind(id = R.id.name)
    private TextView name;
    @ViewBind(id = R.id.radioSelected)
    private CheckBox checkBox;
    @ViewBind(id = R.id.info)
    private TextView info;
    @ViewBind(id = R.id.tag)
    private TextView text_tag;
    @ViewBind(id = R.id.label, textId = R.string.department_manager)
    private TextView text_label;
    @ViewBind(id = R.id.background)
    private View background;
    /**
     * Drawable returned to the divider decoration for this row, replaced on every bind.
     */
    private Drawable placeholder;

    public ContactItemHolderV2(View itemView) {
        super(itemView);
        context = itemView.getContext();
        ViewBinder.bind(this, itemView);
    }

    /**
     * Returns false whenever the checkbox is hidden, so a row bound without actions never counts
     * as checked, whatever state the hidden box still holds.
     */
    final boolean isCheckBoxChecked() {
        if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
            return checkBox.isChecked();
        }
        return false;
    }

    /**
     * Keeps the row background in step with the checked state. The box itself is only changed
     * while it is visible, but the background is set whenever the view exists.
     */
    private void applyChecked(boolean checked) {
        if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
            checkBox.setChecked(checked);
        }
        if (background != null) {
            background.setBackgroundResource(checked ? R.color.item_checked_background : R.drawable.listview_item_bg);
        }
    }

    @Override
    public Drawable getDivider(int position) {
        return placeholder;
    }

    /**
     * 隐藏多选框
     */
    protected void hideCheckBox() {
        if (checkBox != null) {
            checkBox.setVisibility(View.GONE);
            // Dropping the listener means a later programmatic setChecked on this recycled row
            // cannot reach the listener of an item bound here earlier.
            checkBox.setOnCheckedChangeListener(null);
        }
        // The box is already GONE here, so this only resets the background to the unchecked look.
        applyChecked(false);
    }

    public void setPlaceholder(Drawable placeholder) {
        this.placeholder = placeholder;
    }

    /**
     * 绑定部门
     */
    public void bindDepartment(Department department, Drawable placeholder) {
        setIconResource(R.drawable.vector_circle_department);
        bindName(department.getName(), false);
        // The info line is the member count formatted into the member_by_count string.
        setInfoText(itemView.getResources().getString(R.string.member_by_count, department.getUser_count()));
        // Hiding the checkbox and clearing the label stops a recycled row from keeping state from
        // an item bound earlier with actions or a label.
        hideCheckBox();
        setPlaceholder(placeholder);
        setLabelText(null);
    }

    /**
     * 绑定部门=> 带点击事件
     */
    public void bindDepartmentWithActions(Department department, Drawable placeholder, boolean checked, boolean enabled,
                                          final CompoundButton.OnCheckedChangeListener listener, View.OnClickListener onClickListener) {
        // The plain bind must run first because it hides the checkbox, and bindCheckBox then shows
        // it again with the given state and listener.
        bindDepartment(department, placeholder);
        bindCheckBox(checked, enabled, listener);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the box fires the listener set by bindCheckBox, so a tap on the row and
                // a tap on the box report the same way.
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
        // A disabled row ignores taps, and bindCheckBox disables the box itself with the same
        // flag.
        itemView.setEnabled(enabled);
        if (iconArea != null) {
            // The icon area has its own listener, so a tap there runs onClickListener instead of
            // toggling the row.
            iconArea.setOnClickListener(onClickListener);
        }
    }

    /**
     * 绑定联系人=> 带点击事件
     */
    public void bindContactWithActions(Contact contact, Drawable placeholder, boolean checked, boolean enabled, final boolean current_user,
                                       final CompoundButton.OnCheckedChangeListener listener, View.OnClickListener onClickListener) {
        // Same sequence as bindDepartmentWithActions: plain bind, then checkbox, row toggle,
        // enabled state and icon-area listener.
        bindContact(contact, current_user, placeholder);
        bindCheckBox(checked, enabled, listener);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
        itemView.setEnabled(enabled);
        if (iconArea != null) {
            iconArea.setOnClickListener(onClickListener);
        }
    }

    /**
     * 绑定联系人=> 不带点击事件
     */
    public void bindContact(Contact contact, boolean current_user, Drawable placeholder) {
        setPlaceholder(placeholder);
        bindNameWithStatus(contact.getName(), contact.is_active(), current_user);
        showUserIcon(contact);
        final String login;
        // The info line depends on how the contact logs in. Phone login shows the phone only if it
        // is public, and otherwise the phone_not_public text. Email login shows the email, or the
        // login when the email is null. Any other kind shows the login.
        if (contact.isLoginByPhone()) {
            if (contact.is_phone_public()) {
                login = contact.getPhone();
            } else {
                login = context.getString(R.string.phone_not_public);
            }
        } else if (contact.isLoginByEmail()) {
            login = contact.getEmail() == null ? contact.getLogin() : contact.getEmail();
            // Writes the chosen value back into the contact, so after this bind getEmail returns
            // the login when the email was null.
            contact.setEmail(login);
        } else {
            login = contact.getLogin();
        }
        setInfoText(login);
        hideCheckBox();
        setLabelText(null);
    }

    /**
     * 绑定联系人=> 带标签
     */
    public void bindContactWithLabel(Contact contact, boolean current_user, boolean manager, Drawable placeholder) {
        bindContact(contact, current_user, placeholder);

        setPlaceholder(placeholder);
        // setLabelText hides the label for the empty string, so non-managers get no label and
        // managers get the department_manager text.
        setLabelText(manager ? context.getString(R.string.department_manager) : "");
    }

    public void bindContactWithLabelAndActions(Contact contact, boolean current_user, boolean manager, Drawable placeholder,
                                               boolean checked, boolean enabled, final CompoundButton.OnCheckedChangeListener listener, View.OnClickListener onClickListener) {
        // bindContactWithLabel must run before bindCheckBox, because the bindContact inside it
        // hides the checkbox.
        bindContactWithLabel(contact, current_user, manager, placeholder);
        bindCheckBox(checked, enabled, listener);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
        itemView.setEnabled(enabled);
        if (iconArea != null) {
            iconArea.setOnClickListener(onClickListener);
        }
    }

    /**
     * 绑定群组=> 不带点击事件
     */
    public void bindGroup(Group group, Drawable placeholder) {
        setIconResource(R.drawable.vector_circle_group);
        // The group's current-user flag adds the include_me tag after the name.
        bindName(group.getName(), group.isCurrent_user());
        setInfoText(itemView.getResources().getString(R.string.member_by_count, group.getUser_count()));
        hideCheckBox();
        setPlaceholder(placeholder);
        setLabelText(null);
    }

    /**
     * 绑定群组=> 带点击事件
     */
    public void bindGroupWithActions(Group group, Drawable placeholder, boolean checked, boolean enabled,
                                     final CompoundButton.OnCheckedChangeListener listener, View.OnClickListener onClickListener) {
        // Same sequence as the other WithActions methods, with the group icon and member count
        // from bindGroup.
        bindGroup(group, placeholder);
        bindCheckBox(checked, enabled, listener);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        });

        itemView.setEnabled(enabled);
        if (iconArea != null) {
            iconArea.setOnClickListener(onClickListener);
        }
    }

    /**
     * UserItemHolderTools draws both the letter avatar and the remote picture, and also handles
     * inactive contacts and recycled views.
     */
    protected void showUserIcon(User contact) {
        UserItemHolderTools.bindUserIcon(icon, iconText, contact);
    }

    /**
     * An empty tag hides the tag view. Otherwise the text goes through SpannableHelper.highlight
     * with the not_accepted_with_bracket string and the user_not_accessed_text color before it is
     * shown.
     */
    protected void setTagText(String tagText) {
        if (text_tag != null) {
            if (TextUtils.isEmpty(tagText)) {
                text_tag.setVisibility(View.GONE);
            } else {
                text_tag.setVisibility(View.VISIBLE);
                CharSequence charSequence = SpannableHelper.highlight(tagText, context.getString(R.string.not_accepted_with_bracket),
                        ContextCompat.getColor(context, R.color.user_not_accessed_text));
                text_tag.setText(charSequence);
            }
        }
    }

    /**
     * Names are always black here. The tag holds include_me_with_bracket only for the current
     * user, and an empty tag hides the tag view.
     */
    public void bindName(String group_name, boolean current_user) {
        setNameText(group_name);
        setNameColor(R.color.black);
        StringBuilder tag = new StringBuilder();
        if (current_user) {
            tag.append(context.getString(R.string.include_me_with_bracket));
        }
        setTagText(tag.toString());
    }

    public void bindNameWithStatus(String name, boolean is_active, boolean current_user) {
        setNameText(name);
        // Inactive names are greyed with the subtitle color.
        setNameColor(is_active ? R.color.black : R.color.apapter_item_subtitle);
        // Tags are joined in order, so an inactive current user shows me_with_bracket followed by
        // not_active_with_bracket. An active user who is not the current one gets an empty tag,
        // which hides the tag view.
        StringBuilder tag = new StringBuilder();
        if (current_user) {
            tag.append(context.getString(R.string.me_with_bracket));
        }
        if (!is_active) {
            tag.append(context.getString(R.string.not_active_with_bracket));
        }
        setTagText(tag.toString());
    }

    /**
     * Appends each extra string straight after the text. When called with only a name, the varargs
     * array is empty rather than null, so the builder branch still runs and a null name shows as
     * an empty string.
     */
    protected void setNameText(String text, String... colorTextList) {
        if (name != null) {
            if (colorTextList != null) {
                StringBuilder stringBuilder = new StringBuilder(TextUtils.isEmpty(text) ? "" : text);
                for (String colorString : colorTextList) {
                    stringBuilder.append(colorString);
                }
                name.setText(stringBuilder.toString());
            } else
                name.setText(text);
        }
    }

    /**
     * The listener is cleared before applyChecked so that restoring the state of a recycled row
     * fires no listener. The caller's listener is attached afterwards, so it only hears later
     * changes.
     */
    protected void bindCheckBox(boolean checked, boolean enabled, final CompoundButton.OnCheckedChangeListener listener) {
        if (checkBox != null) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setOnCheckedChangeListener(null);
            applyChecked(checked);
            checkBox.setOnCheckedChangeListener(listener);
            checkBox.setEnabled(enabled);
        }
    }

    /**
     * Null or empty text hides the label, and any other text shows it.
     */
    protected void setLabelText(String text) {
        if (text_label != null) {
            if (TextUtils.isEmpty(text)) {
                text_label.setVisibility(View.GONE);
            } else {
                text_label.setVisibility(View.VISIBLE);
                text_label.setText(text);
            }

        }
    }

    protected void setInfoText(String tips) {
        if (info != null) {
            info.setText(tips);
        }
    }

    /**
     * Fixed icons for departments and groups go through resetIcon, which also stops any avatar
     * load left over from a contact bound earlier to this row.
     */
    protected void setIconResource(int iconId) {
        UserItemHolderTools.resetIcon(icon, iconText, iconId);
    }

    protected void setNameColor(int color_id) {
        if (name != null) {
            name.setTextColor(ContextCompat.getColor(context, color_id));
        }
    }

}
