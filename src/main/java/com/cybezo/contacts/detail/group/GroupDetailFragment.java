/*
 * Shows the card of a group, and through the static bind also the card of a department, with its
 * icon, name, member count and a marks line. createArguments packs the bundle that onCreateView
 * reads. bind fills the shared layout, and the two collaboration marks appear only when flags is
 * true. DepartmentDetailFragment always passes true, while a group passes its "as_collaber"
 * argument.
 */
package com.cybezo.contacts.detail.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.framework.BaseFragment;
import com.cybezo.mingyuan.R;
import com.cybezo.model.user.Group;

/**
 * A group's card: its name and member count; as a collaborator also whether it includes the user
 * and whether it has accepted.
 */
public class GroupDetailFragment extends BaseFragment {

    /**
     * containMe and hasAccept take effect only when asCollaber is true; otherwise bind skips them.
     */
    public static Bundle createArguments(Group group, boolean containMe, boolean hasAccept, boolean asCollaber) {
        Bundle args = new Bundle();
        args.putSerializable("group_info", group);
        args.putBoolean("contain_me", containMe);
        args.putBoolean("has_accept", hasAccept);
        args.putBoolean("as_collaber", asCollaber);
        return args;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        Group group = (Group) getArguments().getSerializable("group_info");
        return bind(inflater, R.drawable.vector_circle_group, group.getName(), group.getUser_count(), getArguments(),
                getArguments().getBoolean("as_collaber"));
    }

    /** The card of a group or department; with flags its collaboration marks. */
    public static View bind(LayoutInflater inflater, int icon, String name, int count, Bundle args, boolean flags) {
        // Inflated without a parent, so the root's layout params from the XML are dropped and the
        // caller places the view.
        View view = inflater.inflate(R.layout.fragment_group_detail, null);
        ((ImageView) view.findViewById(R.id.group_icon)).setImageResource(icon);
        ((TextView) view.findViewById(R.id.group_name)).setText(name);
        ((TextView) view.findViewById(R.id.group_count)).setText(inflater.getContext().getString(R.string.member_by_count_with_bracket, count));
        StringBuilder marks = new StringBuilder();
        // Marks are appended in a fixed order, not-accepted before include-me. For example, flags
        // true, has_accept false and contain_me true gives both marks. With flags false the line
        // is empty. A missing has_accept reads as false, so it shows as not accepted.
        if (flags && !args.getBoolean("has_accept")) {
            marks.append(inflater.getContext().getString(R.string.not_accepted_with_bracket));
        }
        if (flags && args.getBoolean("contain_me")) {
            marks.append(inflater.getContext().getString(R.string.include_me_with_bracket));
        }
        ((TextView) view.findViewById(R.id.group_marks)).setText(marks);
        return view;
    }
}
