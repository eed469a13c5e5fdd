package com.cybezo.contacts.detail.department;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.contacts.detail.group.GroupDetailFragment;
import com.cybezo.framework.BaseFragment;
import com.cybezo.mingyuan.R;
import com.cybezo.model.department.Department;

/**
 * A department collaborating on a folder ("department_info"): its name and member count, whether
 * it includes the user ("contain_me") and whether it has accepted ("has_accept").
 */
public class DepartmentDetailFragment extends BaseFragment {

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        Department department = (Department) getArguments().getSerializable("department_info");
        return GroupDetailFragment.bind(inflater, R.drawable.vector_circle_department, department.getName(),
                department.getUser_count(), getArguments(), true);
    }
}
