package com.cybezo.contacts.business;

import android.app.Activity;

import com.cybezo.folderselect.PerformCallback;
import com.cybezo.model.DataTypes;
import com.cybezo.model.department.Department;
import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.DepartmentApi;
import com.cybezo.network.scene.NetEngine;

import taskpoll.execute.TaskBuilder;
import taskpoll.execute.process.BaseProcessable;
import taskpoll.execute.process.ProcessParam;

/**
 * Lookups about the signed-in user's place in the enterprise.
 */
public class ContactOperatorHelper {
    /**
     * Looks up the department the signed-in user belongs to (the first one) in the background; the
     * callback gets it, or null when the user has none or after an error, which goes to the
     * activity when it handles errors.
     */
    public static void requestDepartment(final Activity activity, final PerformCallback<Department> callback) {
        TaskBuilder.getInstance().execute(new BaseProcessable<Department>() {
            @Override
            protected Department doInBackground(ProcessParam param) {
                try {
                    DataTypes.DepartmentInfoBundle bundle = NetEngine.getInstance().request(DepartmentApi.getUserDepartment()).execute();
                    callback.onComplete(bundle.department);
                } catch (final NetworkException e) {
                    if (activity instanceof ExceptionHandleCallBack) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((ExceptionHandleCallBack) activity).handleException(e);
                            }
                        });
                    }
                    callback.onComplete(null);
                }
                return null;
            }
        });
    }
}
