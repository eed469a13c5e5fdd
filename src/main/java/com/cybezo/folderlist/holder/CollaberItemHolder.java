/*
 * Binds one collaborator row from a Collaber, which is a user, a group or a department.
 * bindCollaber picks the name, the icon and the bracketed flags for that kind of collaborator. It
 * then builds the info line from the role text and adds the effective role when that is missing or
 * different. The name, tag, icon, info and placeholder setters and the context come from
 * ContactItemHolderV2.
 */
package com.cybezo.folderlist.holder;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.cybezo.contacts.holder.ContactItemHolderV2;
import com.cybezo.mingyuan.R;
import com.cybezo.model.Collaber;
import com.cybezo.model.collabrole.CollaberRole;

/**
 * Row for one collaborator, which is a single user, a group or a department.
 */
public class CollaberItemHolder extends ContactItemHolderV2 {
    public CollaberItemHolder(View itemView) {
        super(itemView);
    }

    private String getRoleText(String role) {
        // Starts as the editor text, so any role constant not listed in the switch is shown as
        // editor.
        int roleText = R.string.editor;
        CollaberRole collaberRole = CollaberRole.create(role);
        switch (collaberRole) {
            case viewer:
                roleText = R.string.viewer;
                break;
            case editor:
                roleText = R.string.editor;
                break;
            case coowner:
                roleText = R.string.coowner;
                break;
            case uploader:
                roleText = R.string.uploader;
                break;
            case previewer:
                roleText = R.string.previewer;
                break;
            case previewer_uploader:
                roleText = R.string.previewer_uploader;
                break;
            case viewer_uploader:
                roleText = R.string.viewer_uploader;
                break;
            case owner:
                roleText = R.string.owner;
                break;
        }
        return context.getString(roleText);
    }

    public void bindCollaber(Collaber collaber, Drawable placeHold) {
        if (!collaber.is_group) {
            // An active user is shown by display name and an inactive one by login. When the login
            // is null, no name or flags are set, but the user icon is still shown.
            if (collaber.user.getLogin() != null) {
                bindCollaberUser(collaber.user.is_active() ? collaber.user.getName() : collaber.user.getLogin(), collaber.user.is_active(), collaber.current_user, collaber.accepted);
            }
            showUserIcon( collaber.user);
        } else {
            bindCollaberGroup(collaber.isDepartment() ? collaber.department.getName() : collaber.group.getName(), collaber.isDepartment() ? collaber.department.getUser_count() : collaber.group.getUser_count(), collaber.current_user, collaber.accepted);
            // isDepartment chooses the name and member-count source above and the icon here.
            if(collaber.isDepartment()){
                setIconResource(R.drawable.vector_circle_department);
            }else{
                setIconResource(R.drawable.vector_circle_group);
            }
        }
        setLabelText(null);
        // Example: if final_role resolves to viewer and final_real_role to editor, the info reads
        // the viewer text followed by has_effective_level filled with "[editor text]". An empty
        // final_real_role appends the not-available text instead, and an equal one appends
        // nothing.
        StringBuilder role = new StringBuilder(getRoleText(collaber.final_role));
        if (TextUtils.isEmpty(collaber.final_real_role)) {
            role.append(context.getString(R.string.has_effective_level, context.getString(R.string.not_available)));
        } else if (!collaber.final_real_role.equals(collaber.final_role)) {
            role.append(context.getString(R.string.has_effective_level, String.format("[%s]", getRoleText(collaber.final_real_role))));
        }
        setInfoText(role.toString());
        hideCheckBox();
        setPlaceholder(placeHold);
    }

    public void bindCollaberGroup(String name, int count, boolean isMe, boolean accepted) {
        setNameText(name,context.getString(R.string.member_by_count_with_bracket, count));
        setNameColor(R.color.black);
        StringBuilder flag = new StringBuilder();
        // Flags are joined in this order: not accepted, then includes me. With neither flag, the
        // tag text is empty.
        if (!accepted) {
            flag.append(context.getString(R.string.not_accepted_with_bracket));
        }
        if (isMe) {
            flag.append(context.getString(R.string.include_me_with_bracket));
        }
        setTagText(flag.toString());

    }

    public void bindCollaberUser(String name, boolean isActive, boolean isMe, boolean accepted) {
        setNameText(name);
        // Inactive users are drawn in the subtitle color instead of black.
        setNameColor(isActive ? R.color.black : R.color.apapter_item_subtitle);
        StringBuilder flag = new StringBuilder();
        // The not-accepted flag is skipped for inactive users, who get the not-active flag last
        // instead. For example, an inactive current user shows the me flag followed by the
        // not-active flag.
        if (!accepted && isActive) {
            flag.append(context.getString(R.string.not_accepted_with_bracket));
        }
        if (isMe) {
            flag.append(context.getString(R.string.me_with_bracket));
        }
        if (!isActive) {
            flag.append(context.getString(R.string.not_active_with_bracket));
        }
        setTagText(flag.toString());
    }
}
