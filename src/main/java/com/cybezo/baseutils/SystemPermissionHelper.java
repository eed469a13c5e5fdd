package com.cybezo.baseutils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The runtime permissions the app needs: checks them and asks the user for the missing ones.
 */
public class SystemPermissionHelper {
    /** Storage for the cached and downloaded files, phone state for the device's identity. */
    public static final String[] REQUIRED_PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};
    private static final String REQUEST_TAG = "permission_request";
    private static final int REQUEST_CODE = 0x51;

    public interface RequestResultListener {
        /**
         * successful is true when every permission asked for is granted.
         */
        void onResult(boolean successful);
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        return missingPermissions(context, permissions).isEmpty();
    }

    private static List<String> missingPermissions(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /**
     * True when the microphone may be used; otherwise asks the user for it (the answer comes
     * later) and returns false, so the press that wanted to record does nothing.
     */
    public static boolean checkRecordPermission(FragmentActivity activity) {
        if (hasPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO})) {
            return true;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = new String[]{Manifest.permission.RECORD_AUDIO};
        fragment.listener = new RequestResultListener() {
            @Override
            public void onResult(boolean successful) {
            }
        };
        activity.getSupportFragmentManager().beginTransaction().add(fragment, REQUEST_TAG).commitAllowingStateLoss();
        return false;
    }

    /**
     * Asks for the missing REQUIRED_PERMISSIONS; answers at once when none is missing. The
     * activity must be a FragmentActivity, which receives the user's answer.
     */
    public static void requestPermissions(Activity activity, RequestResultListener listener) {
        List<String> missing = missingPermissions(activity, REQUIRED_PERMISSIONS);
        if (missing.isEmpty()) {
            listener.onResult(true);
            return;
        }
        FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = missing.toArray(new String[missing.size()]);
        fragment.listener = listener;
        fragmentManager.beginTransaction().add(fragment, REQUEST_TAG).commitAllowingStateLoss();
    }

    /**
     * Asks once it is attached and hands the answer to the listener.
     */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        RequestResultListener listener;

        @Override
        public void onStart() {
            super.onStart();
            if (permissions != null) {
                requestPermissions(permissions, REQUEST_CODE);
                permissions = null;
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (listener != null) {
                listener.onResult(granted);
            }
        }
    }

    /**
     * Asks for storage alone, which the files chosen for upload are read from; answers at once
     * when it is granted.
     */
    public static void requestStoragePermission(Activity activity, RequestResultListener listener) {
        List<String> missing = missingPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        if (missing.isEmpty()) {
            listener.onResult(true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = missing.toArray(new String[missing.size()]);
        fragment.listener = listener;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, REQUEST_TAG)
                .commitAllowingStateLoss();
    }
}
