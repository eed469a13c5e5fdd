/*
 * Holds the collaboration state of one folder: member entries in collab_users_info and group
 * entries in collab_groups_info, plus lists of existing contacts and invalid identifiers. Most
 * queries scan collab_users_info in order and return the first match, so list order decides which
 * owner or current-user entry wins. The owner lookup feeds isInsideContact, isCollabOwner and
 * isEmptyCollaber. The update, remove and append methods rely on Collaber.equals, which compares
 * collab_id and member id.
 */
package com.cybezo.model;

import android.content.Context;

import com.cybezo.model.collabrole.CollaberRole;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.utils.SettingProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件夹协作信息
 */
public class FolderCollaber implements Serializable {


    public ArrayList<Collaber> collab_groups_info = new ArrayList<>();//协作群组

    public ArrayList<Collaber> collab_users_info = new ArrayList<>();
    public List<String> identifiers_invalid;
    /**
     * 内部 外部 老邮箱
     */
    public ArrayList<Contact> exists_users;
    public ArrayList<Contact> old_phone_users;

    /**
     * 判断存在列表中是否 包含 用户内部用户
     *
     * @param enterpriseId
     */
    public boolean hasExistInInsideCollaber(long enterpriseId) {
        if (exists_users != null) {
            for (Contact contact : exists_users) {
                // Entries with enterprise 0 never count as inside, because enterpriseId must also
                // be positive.
                if (contact.getEnterprise_id() == enterpriseId && enterpriseId > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断存在列表中是否 包含 用户外发用户
     *
     * @param enterpriseId
     */
    public boolean hasExistInOutsideCollaber(long enterpriseId) {
        if (exists_users != null) {
            for (Contact contact : exists_users) {
                // A contact is skipped only when it shares the enterprise and at least one side is
                // non-zero; with enterpriseId 0 and a contact also at 0 the test fails, so that
                // contact counts as outside.
                if (contact.getEnterprise_id() == enterpriseId && (contact.getEnterprise_id() > 0 || enterpriseId > 0)) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 判断存在列表是否非空
     */
    public boolean hasExist() {
        return exists_users != null && !exists_users.isEmpty();
    }

    /**
     * 获取用户外部协作用户
     */
    public ArrayList<Collaber> getOutSideCollaber(long enterpriseId) {
        ArrayList<Collaber> outSideCollabers = new ArrayList<>();
        for (Collaber collaber : collab_users_info) {
            // An entry with no member reference reports enterprise 0, so for a positive
            // enterpriseId it lands in the outside list.
            if (!collaber.isInsideCollaber(enterpriseId)) {
                outSideCollabers.add(collaber);
            }
        }
        return outSideCollabers;
    }

    /**
     * 是否包含用户的外部协作用户
     */
    public boolean hasOutsideCollaber() {
        for (Collaber collaber : collab_users_info) {
            // Inside or outside is judged against the owner entry through isInsideContact, not
            // against a passed enterprise id.
            if (!isInsideContact(collaber)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取内部的协作用户列表
     *
     * @param enterpriseId
     */
    public ArrayList<Collaber> getInsideCollaber(long enterpriseId) {
        ArrayList<Collaber> insideCollabers = new ArrayList<>();
        for (Collaber collaber : collab_users_info) {
            if (collaber.isInsideCollaber(enterpriseId)) {
                insideCollabers.add(collaber);
            }
        }
        return insideCollabers;
    }

    /**
     * 是否包含内部的协作用户
     */
    public boolean hasInsideCollaber() {
        for (Collaber collaber : collab_users_info) {
            if (isInsideContact(collaber)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 账户之间的联系人
     * 自己的内部联系人 group
     */
    public boolean isInsideContact(Collaber insideCollaber) {
        // With no owner, the answer ignores the argument. It is true if any group entry is marked
        // current_user. With an owner, the enterprises of the two entries are compared.
        Collaber own = getCollaberOwner();
        if (own == null) {
            for (Collaber collaber : collab_users_info)
            {
                if(collaber.isGroup()&&collaber.current_user)
                {
                    return true;
                }
            }
            return false;
        } else {
            // The owner entry itself is always judged inside, since it is compared with its own
            // enterprise.
            return own.getEnterprise_id() == insideCollaber.getEnterprise_id();
        }
    }

    /**
     * 判断是否包含参数1标识的用户
     *
     * @param user
     */
    public boolean isInCollaber(User user) {
        for (Collaber collaber : collab_users_info) {
            // A group entry marked current_user makes the answer true for any user; the contact id
            // is compared first, so each entry reached needs a non-null user.
            if(collaber.user.getId() == user.getId()||(collaber.isGroup()&&collaber.current_user)) return true;
        }
        return false;
    }
    public Collaber getCurrentUserCollaber(Context context)
    {
        Collaber currentUserCollaber=null;
        // Reads the user info stored in settings; its id is compared with each plain contact
        // entry.
        Contact contact = SettingProvider.getUserInfo(context);
        if (collab_users_info != null) {
            for (Collaber collaber: collab_users_info) {
                // A group or department entry counts only when marked current_user.
                if(collaber.isGroup()||collaber.isDepartment())
                {
                    if(collaber.current_user)
                    {
                        // 群组/部门匹配时记下，继续查找直接匹配的用户
                        currentUserCollaber=collaber;
                    }
                    continue;
                }
                if (collaber.user.getId() == contact.getId()) {
                   return collaber;
                }
            }
        }
        // A direct contact match is returned at once; otherwise the last group or department entry
        // marked current_user is returned, or null if there is none.
        return currentUserCollaber;
    }
    /**
     * 获取创建者
     */
    public Collaber getCollaberOwner() {
        if(collab_users_info != null){
            for (Collaber collaber : collab_users_info) {
                // Takes the first entry whose final_role equals the owner role name or that is a
                // group marked current_user; final_role must be non-null on each entry checked.
                if (collaber.final_role.equals(CollaberRole.owner.name())||(collaber.isGroup()&&collaber.current_user)) {
                    return collaber;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * 判断用户是否是创建者
     *
     * @param user
     */
    public boolean isCollabOwner(Contact user) {
        Collaber collaberOwner = getCollaberOwner();
        // Compares by contact id against the owner entry's user.
        if (collaberOwner != null && collaberOwner.user.getId() == user.getId()) {
            return true;
        }
        return false;
    }

    /**
     * 协作用户列表是否为空
     */
    public boolean isEmptyCollaber() {
        // True when there is no owner entry or the list is empty, so a list with members but no
        // owner still counts as empty.
        return !(getCollaberOwner() != null && collab_users_info.size() != 0);
    }


    /**
     * 更新过当前的协作会员
     *
     * @param targetCollab
     */
    public void updateCollaber(Collaber targetCollab) {
        if (collab_users_info != null) {
            // The lookup uses Collaber.equals, so the stored entry with the same collab_id and
            // member id is replaced by the passed object.
            if (collab_users_info.contains(targetCollab)) {
                int position = collab_users_info.indexOf(targetCollab);
                collab_users_info.set(position, targetCollab);
            }
        }
    }

    /**
     * 移除该位置的对用户的协作成员成员
     *
     * @param tartgetCollaber
     */
    public void removeCollaber(Collaber tartgetCollaber) {
        if (collab_users_info != null) {
            if (collab_users_info.contains(tartgetCollaber)) {
                // remove also goes through equals and drops the first matching entry.
                collab_users_info.remove(tartgetCollaber);
            }
        }
    }

    /**
     * 添加已有协作用户集合
     *
     * @param targetCollabers
     */
    public void appendCollaber(ArrayList<Collaber> targetCollabers) {
        // Each element goes through the single-item overload, so entries that are duplicates by
        // equals are skipped, including repeats inside targetCollabers.
        if (collab_users_info == null) {
            collab_users_info = new ArrayList<>();
        }
        for (Collaber targetCollaber : targetCollabers) {
            appendCollaber(targetCollaber);
        }
    }

    /**
     * 添加单个协作用户
     *
     * @param collaber
     */
    public void appendCollaber(Collaber collaber) {
        if (collab_users_info == null) {
            collab_users_info = new ArrayList<>();
        }
        if (!collab_users_info.contains(collaber)) {
            collab_users_info.add(collaber);
        }
    }


    /**
     * 判断这个协作目录中是否有该联系人
     *
     * @param contactEmail
     */
    public boolean isInsideCollaber(String contactEmail, Collaber collaber) {
        if (collab_users_info != null) {
            for (Collaber insideCollaber : collab_users_info) {
                // A match needs the same login and a shared positive enterprise id; contactEmail
                // must be non-null, and each entry reached needs a user.
                if (contactEmail.equals(insideCollaber.user.getLogin())
                        &&collaber.user.getEnterprise_id()==insideCollaber.user.getEnterprise_id()&& collaber.user.getEnterprise_id() > 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
