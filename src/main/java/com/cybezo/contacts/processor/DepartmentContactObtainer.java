/*
 * Supplies a department's members to the TaskDataObtainer flow. loadFromNetwork asks for the first
 * PAGE_SIZE members of getDepartment(). loadFromLibrary gives no stored copy, and onDataReceived
 * passes the result on to the subclass's onDataObtained.
 */
package com.cybezo.contacts.processor;

import com.cybezo.department.model.DepartmentGetInterface;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.dataObtainer.ObtainerRegisterable;
import com.cybezo.framework.dataObtainer.TaskDataObtainer;
import com.cybezo.model.DataTypes;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.DepartmentApi;
import com.cybezo.network.scene.NetEngine;

/**
 * Loads the first members of getDepartment() from the server (has_more tells of the others); an
 * error goes to the page and gives null.
 */
public abstract class DepartmentContactObtainer extends TaskDataObtainer implements DepartmentGetInterface, ObtainerRegisterable {
    public static final int PAGE_SIZE = 50;

    public DepartmentContactObtainer(BasePageInterface page) {
        super(page);
    }

    public abstract void onDataObtained(boolean isFresh, DataTypes.DepartmentContactsBundle data);

    @Override
    public Object loadFromNetwork() {
        try {
            return NetEngine.getInstance().request(DepartmentApi.getDepartmentMembers(getDepartment().getId(), PAGE_SIZE)).execute();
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
        // isFresh is the inverse of isLocal. The cast requires the data to be a
        // DepartmentContactsBundle or null.
        onDataObtained(!isLocal, (DataTypes.DepartmentContactsBundle) data);
    }
}
