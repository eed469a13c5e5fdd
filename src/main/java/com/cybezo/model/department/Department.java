/*
 * Models an organisation department as a User with counts, a parent link, a '>'-separated name
 * path, slash-separated path ids and an optional in-memory child list. toTree links children from
 * a flat list by parent_id, and the private recursive helpers then walk that tree to find the
 * deepest chain, the path to a descendant, or a flattened pre-order list. Equality is by id only,
 * and the bookmark methods expose the id and a frequently-used flag.
 */
package com.cybezo.model.department;

import android.text.TextUtils;

import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.user.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class Department extends User implements IBookMarkBean {
    private static final long serialVersionUID = 792702222717448070L;
    protected int user_count;
    protected int collab_item_count;
    protected User director;
    protected long parent_id;
    protected long created;
    protected String path;
    private int children_departments_count;
    private int direct_item_count;

    private String path_ids;
    private boolean has_children_departments;
    protected long group_id;
    private List<String> permissions;

    @Override
    public boolean equals(Object o) {
        // Matches any Department with the same id, whatever its other fields hold.
        return o != null && o instanceof Department && id == ((Department) o).getId();
    }

    public ArrayList<Department> getChildren() {
        return children;
    }
    protected ArrayList<Department> children;

    /**
     * Returns a stack holding this department followed by the longest chain below it, so the top
     * is a leaf of greatest depth. Only a strictly longer chain replaces the current best, so on a
     * tie the first child in list order wins; A with children B (child D) and C gives A, B, D.
     */
    private Stack<Department> internalFindDeepest(Department department) {
        Stack<Department> result = new Stack<>();
        result.push(department);
        ArrayList<Department> children = department.getChildren();
        if (children != null && children.size() > 0) {
            Stack<Department> deepestParents = null;
            for (Department child : children) {
                Stack<Department> parents = internalFindDeepest(child);
                if (parents != null && (deepestParents == null || deepestParents.size() < parents.size())) {
                    deepestParents = parents;
                }
            }
            if (deepestParents != null) {
                result.addAll(deepestParents);
            }
        }
        return result;
    }

    /**
     * Returns the list from department down to child, or an empty list if child is not in this
     * subtree; the first child subtree that contains it is used.
     */
    private ArrayList<Department> internalFindPath(Department department, Department child) {
        ArrayList<Department> result = new ArrayList<>();
        if (department.equals(child)) {
            result.add(department);
        } else {
            ArrayList<Department> children = department.getChildren();
            if (children != null && children.size() > 0) {
                for (Department target : children) {
                    ArrayList<Department> parents = internalFindPath(target, child);
                    if (parents != null && parents.size() > 0) {
                        result.addAll(parents);
                        break;
                    }
                }
                // 只有在子树中找到目标时才加入当前部门
                if (!result.isEmpty()) {
                    result.add(0, department);
                }
            }
        }
        return result;
    }

    /**
     * Pre-order: the department comes first, then each child's whole subtree in list order.
     */
    private List<Department> internalGetTreeList(Department department) {
        List<Department> result = new ArrayList<>();
        result.add(department);
        ArrayList<Department> children = department.getChildren();
        if (children != null) {
            for (Department target : children) {
                result.addAll(internalGetTreeList(target));
            }
        }
        return result;
    }

    /**
     * Gathers the entries whose parent_id equals this id, removes them from config and recurses
     * into them, so config is consumed as the tree is built and entries never reached stay in it.
     */
    private static void internalSetChildren(Department department, List<Department> config) {
        ArrayList<Department> children = new ArrayList<>();
        for (Department d : config) {
            if (d.getParent_id() == department.getId()) {
                children.add(d);
            }
        }

        department.setChildren(children);
        config.removeAll(children);
        for (Department d : children) {
            internalSetChildren(d, config);
        }
    }

    @Override
    public BookMarkType getBookMarkType() {
        return BookMarkType.department;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setChildren(ArrayList<Department> children) {
        this.children = children;
    }

    public void setDirect_item_count(int direct_item_count) {
        this.direct_item_count = direct_item_count;
    }

    /**
     * 返回当前部门的直接条目数量
     */
    public int getDirect_item_count() {
        return direct_item_count;
    }

    public void setChildren_departments_count(int children_departments_count) {
        this.children_departments_count = children_departments_count;
    }

    /**
     * 返回当前部门的 子部门数量
     */
    public int getChildren_departments_count() {
        return children_departments_count;
    }


    public User getDirector() {
        return director;
    }

    public void setDirector(User director) {
        this.director = director;
    }

    public long getParent_id() {
        return parent_id;
    }

    public void setParent_id(long parent_id) {
        this.parent_id = parent_id;
    }

    /**
     * A parent_id of 0 marks a root.
     */
    public boolean isRoot() {
        return parent_id == 0;
    }


    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public int getUser_count() {
        return user_count;
    }

    public void setUser_count(int user_count) {
        this.user_count = user_count;
    }

    public String getPath() {
        return path;
    }

    public void setCollab_item_count(int collab_item_count) {
        this.collab_item_count = collab_item_count;
    }

    public int getCollab_item_count() {
        return collab_item_count;
    }

    public Department getDeepestChild() {
        // peek returns the last pushed entry, which is the deepest; with no children it is this
        // department itself.
        return internalFindDeepest(this).peek();
    }

    /**
     * Counts this department itself as a match, then searches the children recursively by id.
     */
    public boolean hasChild(Department child) {
        if (child != null) {
            if (equals(child)) {
                return true;
            }
            if (children != null) {
                for (Department item : children) {
                    if (item.hasChild(child)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 按 ">" 拆分部门路径
     */
    public String[] getPathArray() {
        if (path != null) {
            // split drops trailing empty parts, so A>B> gives two entries.
            return path.split(">");
        }
        return null;
    }

    /**
     * 根据 parent_id 从列表中构建当前部门的子部门树
     */
    public void toTree(List<Department> paths) {
        // The passed list is modified, because each placed department is removed from it.
        internalSetChildren(this, paths);
    }


    public ArrayList<Department> getPathByChild(Department child) {
        // Returns null for a null child and an empty list if the child is not found.
        return child == null ? null : internalFindPath(this, child);
    }

    public boolean has_children_departments() {
        // Unlike the plain getter, this is also true when children are already loaded.
        return has_children_departments || (children != null && children.size() > 0);
    }

    public boolean isHas_children_departments() {
        return has_children_departments;
    }

    public void setHas_children_departments(boolean has_children_departments) {
        this.has_children_departments = has_children_departments;
    }

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }


    //按条件截取部门路径，可去掉开头部门和末尾的当前部门名，并替换分隔符
    public String getPathByCondition(String path, boolean startFlag, boolean endFlag, String insertPath) {
        // path is the leading segment to strip when startFlag is false, and name is the trailing
        // segment to strip when endFlag is false. Example: this.path A>B>C, name C, path A, both
        // flags false gives start 2, end 3 and result B.
        int startLength = 0;
        int endLength = this.path.length();
        if (!startFlag && this.path.startsWith(path + ">")) {
            startLength = (path + ">").length();
        }
        if (!endFlag && this.path.endsWith(">" + name)) {
            endLength = endLength - (">" + name).length();
        }
        // Math.max keeps the substring range valid when the two cuts overlap.
        String result = this.path.substring(startLength, Math.max(startLength, endLength));
        // Covers a path with no '>' before the name: path C with name C gives an empty string.
        if (!endFlag && endLength == this.path.length() && result.endsWith(name)) {
            result = result.substring(0, result.length() - name.length());
        }
        if (insertPath != null && !insertPath.equals("")) {
            // Each remaining '>' is replaced by insertPath, so B>C with ' / ' gives B / C.
            result = result.replace(">", insertPath);
        }
        return result;
    }

    //获取当前部门及其所有子部门的列表
    public List<Department> getTreeList() {
        return internalGetTreeList(this);
    }

    public void setPath_ids(String path_ids) {
        this.path_ids = path_ids;
    }

    public String getPath_ids() {
        return path_ids;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    //根据路径名和 path_ids 生成路径上的部门列表
    public List<Department> getPathDepartmentArray() {
        List<Department> result = null;
        if (path_ids != null) {
            String[] pathArray = getPathArray();
            if (pathArray != null && pathArray.length > 0) {
                // The first character of path_ids is dropped before splitting on '/', so /1/2
                // gives ids 1 and 2, paired by index with the names from A>B.
                String[] idsArray = path_ids.substring(1).split("/");
                result = new ArrayList<>();
                for (int i = 0; i < pathArray.length; i++) {
                    String pathItem = pathArray[i];
                    String id;
                    try {
                        id = idsArray[i];
                    } catch (Exception e) {
                        id = null;
                    }
                    // Each entry is a new Department that holds only a name and an id and is not
                    // linked into the tree.
                    Department department = new Department();
                    department.setName(pathItem);
                    // An empty or non-digit id becomes -1.
                    department.setId(!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id) ? Long.valueOf(id) : -1);
                    result.add(department);
                }
            }
        }
        return result;
    }

    /** Marked by the user as frequently used. */
    public boolean is_frequently_used;

    @Override
    public long getItemId() {
        // Bookmarks identify a department by its id.
        return id;
    }

    @Override
    public void setMarked(boolean marked) {
        // Marking a bookmark sets is_frequently_used.
        is_frequently_used = marked;
    }
}
