/*
 * Holds one collaborator entry on a shared folder, which is exactly one of a contact, a group or a
 * department, decided by which reference is non-null. getEnterprise_id and getUserID test
 * department first, then group, then contact, so that order decides the type if more than one is
 * set. The flags at the end feed the permission helpers, and equality combines collab_id with the
 * member id.
 */
package com.cybezo.model;

import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;

import java.io.Serializable;

/**
 * Description :
 * 保存协作成员信息
 */

public class Collaber implements Serializable, Cloneable {
    public Contact user;
    public Group group;
    public Department department;

    public boolean current_user;

    public String final_real_role;
    public String final_role;


    public long collab_id;//协作者的协作id
    public boolean accepted;
    public boolean direct_role;


    /**
     * 扩展字段，用于标记该协作人信息的类型 及用户 组 部门
     */
    public boolean is_group;
    /**
     * 当前用户是否有权限操作该协作人
     */
    public boolean is_editable;
    /**
     * true=== 自动创建的群组成员
     * false=== 人工创建的群组成员以及个人协作人
     */
    public boolean is_system_created;
    /**
     * 当前用户是否有权限退出文件夹
     */
    public boolean quit_collab_allowed;


    /**
     * 拷贝生成一个新的Collab实例
     */

    @Override
    public Collaber clone() throws CloneNotSupportedException {
        // super.clone() runs only for its check and its result is dropped; a fresh instance is
        // filled field by field and shares the same user, group and department objects.
        // final_real_role and is_system_created are not assigned, so the copy keeps their
        // defaults.
        super.clone();
        Collaber newCollab = new Collaber();
        newCollab.user = this.user;
        newCollab.group = this.group;
        newCollab.department = this.department;
        newCollab.current_user = this.current_user;
        newCollab.final_role = this.final_role;
        newCollab.direct_role = this.direct_role;
        newCollab.accepted = this.accepted;
        newCollab.collab_id = this.collab_id;
        newCollab.is_editable = this.is_editable;
        newCollab.is_group = this.is_group;
        newCollab.quit_collab_allowed = this.quit_collab_allowed;
        return newCollab;
    }

    @Override
    public boolean equals(Object o) {
        // Two entries match only when both collab_id and getUserID agree, and getUserID on either
        // side needs its contact, group or department set.
        return o instanceof Collaber && collab_id == ((Collaber) o).collab_id&&getUserID()==((Collaber) o).getUserID();
    }

    public Collaber() {
    }

    /**
     * Sorts the User into the department, group or contact slot by runtime type; anything that is
     * neither a Department nor a Group is cast to Contact.
     */
    public Collaber(User user, String role) {
        this.final_role = role;
        if (user instanceof Department) {
            this.department = (Department) user;
        } else if (user instanceof Group) {
            this.group = (Group) user;
        } else {
            this.user = (Contact) user;
        }
    }

    public long getEnterprise_id() {
        // Returns 0 when no member reference is set.
        if (isDepartment() && department != null) {
            return department.getEnterprise_id();
        } else if (isGroup() && group != null) {
            return group.getEnterprise_id();
        } else if (user != null) {
            return user.getEnterprise_id();
        } else {
            return 0;
        }
    }

    public String getInviterString() {
        // Joins the member id and role with a colon, so id 42 with role r gives 42:r.
        return getUserID() + ":" + final_role;
    }

    public long getUserID(){
        // A department is identified by its group_id, not by its own id.
        return isDepartment()?department.getGroup_id():isGroup()?group.getId():user.getId();
    }
    /**
     * 判断当前协作者是否是 部门 类型的协作者
     */
    public boolean isDepartment() {
        return department != null;
    }

    public boolean isGroup() {
        return group != null;
    }

    /**
     * 根据协作者的 enterpriseID判断协作者的用户类型
     */

    public boolean isInsideCollaber(long enterpriseId) {
        return getEnterprise_id() == enterpriseId;
    }

    /**
     * 是否可以退出协作文件夹
     */
    public boolean shouldExitCollabFolder() {
        return quit_collab_allowed;
    }

    /**
     * 是否可以设置该协作者的角色
     */
    public boolean shouldEditRole() {
        // Editing the role and removing the entry both need the edit right together with a role
        // granted directly on this entry.
        return is_editable && direct_role;
    }

    /**
     * 是否可以删除
     */
    public boolean shouldRemoveCollaber() {
        return is_editable && direct_role;
    }


}
