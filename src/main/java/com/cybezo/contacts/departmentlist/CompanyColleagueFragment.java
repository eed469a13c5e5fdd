package com.cybezo.contacts.departmentlist;

import com.cybezo.department.organization.DepartmentMemberListFragment;

/**
 * The organisation page of the contacts screen: the department of the argument "department", the
 * enterprise's root department without one, with its sub-departments and members.
 */
public class CompanyColleagueFragment extends DepartmentMemberListFragment {
}
