package com.cybezo.folderlist.folderpage.select;

/**
 * A page whose list can pick several rows at once: it shows or hides its check boxes and redoes
 * its title bar.
 */
public interface IMultiSelectView<T> {
    void onSelectModeChanged(boolean showCheckBox);

    /**
     * The picked rows changed; the title bar tells how many.
     */
    void refreshActionLayout();
}
