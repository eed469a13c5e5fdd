package com.cybezo.contacts.addcontact.view;

/**
 * The host of the colleague pickers: the pages ask it to finish with their selection, or to open
 * the department and group pages.
 */
public interface IColleagueSelectManageView {
    /**
     * Finishes the picker with the ticked entries as "selected_list".
     */
    void onSelectConfirmed();

    void showDepartmentSelect();

    void showGroupSelect();

    /**
     * The department page was closed: the selections of the sub-pages are dropped.
     */
    void resetSubSelection();
}
