package com.cybezo.folderlist.folderpage.select;

/**
 * A page whose child pages share one picking of rows.
 */
public interface MultiSelectManageInterface<T> {
    MultiSelectPresenter<T> getMultiSelectPresenter();
}
