/*
 * Contract for a trash view that also lists external coactors, reports the selected type id and
 * handles picking a company.
 */
package com.cybezo.folderlist.trash.view;

import com.cybezo.model.DataTypes.ExternalCoactor;

import java.util.List;

public interface ITrashExternalView extends ITrashView {
    void setCoactors(List<ExternalCoactor> result);

    String getSelectedTypeId();

    void onChooseCompany();
}
