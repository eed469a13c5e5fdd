package com.cybezo.coredata;

import android.content.Context;

import com.cybezo.model.department.Department;
import com.cybezo.utils.SettingProvider;

/**
 * The departments the app keeps for the signed-in user.
 */
public class DepartmentService {
    private static DepartmentService instance;
    private final Context context;

    private DepartmentService(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DepartmentService getInstance(Context context) {
        if (instance == null) {
            instance = new DepartmentService(context);
        }
        return instance;
    }

    /**
     * The department the organisation pages start from: the root department of the signed-in
     * user's enterprise, as the saved user has it; null without one.
     */
    public Department getCurrentDepartment() {
        return SettingProvider.getUserInfo(context) == null ? null : SettingProvider.getUserInfo(context).getRootDepartment();
    }
}
