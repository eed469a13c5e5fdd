package com.cybezo.department.organization;

import com.cybezo.department.model.DepartmentGetInterface;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.dataObtainer.ObtainerRegisterable;
import com.cybezo.framework.dataObtainer.TaskDataObtainer;
import com.cybezo.model.DataTypes;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.DepartmentApi;
import com.cybezo.network.scene.NetEngine;

/**
 * Loads getDepartment() with its child departments from the server; nothing is kept locally. An
 * error goes to the page and gives null.
 */
public abstract class DepartmentMemberInfoObtainer extends TaskDataObtainer implements DepartmentGetInterface, ObtainerRegisterable {
    public DepartmentMemberInfoObtainer(BasePageInterface page) {
        super(page);
    }

    public abstract void onDataObtained(boolean isFresh, DataTypes.DepartmentInfoBundle data);

    @Override
    public Object loadFromNetwork() {
        try {
            return NetEngine.getInstance().request(DepartmentApi.getDepartmentInfo(getDepartment().getId(), false)).execute();
        } catch (NetworkException e) {
            handleException(e);
            return null;
        }
    }

    @Override
    public Object loadFromLibrary() {
        return null;
    }

    @Override
    public void onDataReceived(boolean isLocal, Object data) {
        onDataObtained(!isLocal, (DataTypes.DepartmentInfoBundle) data);
    }
}
