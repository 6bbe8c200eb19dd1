package com.selbelia.afc.utils;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions for any Activity. The answer is caught by a headless fragment, so the
 * Activity needs no onRequestPermissionsResult of its own.
 */
public class PermissionUtils {
    private static final String FRAGMENT_TAG = "PermissionUtils";
    private static final int REQUEST_CODE = 0x5A;

    /**
     * onGranted when all permissions are (or become) granted; otherwise onDenied, with true when
     * a denied permission may not be asked again ("don't ask again").
     */
    public static void requestMultiPermission(Activity activity, String[] permissions, OnPermissionCheckListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onGranted();
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before Android 6 a permission not granted at install can't be asked for.
            listener.onDenied(true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.listener = listener;
        FragmentManager fragmentManager = activity.getFragmentManager();
        fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
        fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * The same request, reporting "don't ask again" through onDenied(true).
     */
    public static void requestMultiPermissionAndIsNeverRefuse(Activity activity, String[] permissions, OnPermissionCheckListener listener) {
        requestMultiPermission(activity, permissions, listener);
    }

    public static void jumpToAppSettingPage(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static class OnPermissionCheckListener {
        protected final Activity activity;

        public OnPermissionCheckListener(Activity activity) {
            this.activity = activity;
        }

        public void onGranted() {
        }

        public void onDenied(boolean hasAlwaysDenied) {
        }
    }

    /**
     * Asks for the permissions and removes itself when the answer comes.
     */
    public static class RequestFragment extends Fragment {
        OnPermissionCheckListener listener;

        public RequestFragment() {
            setRetainInstance(true);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (listener == null || requestCode != REQUEST_CODE) {
                return;
            }
            // No results means the request was interrupted: a plain denial.
            boolean granted = grantResults.length > 0;
            boolean alwaysDenied = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    if (!shouldShowRequestPermissionRationale(permissions[i])) {
                        alwaysDenied = true;
                    }
                }
            }
            if (granted) {
                listener.onGranted();
            } else {
                listener.onDenied(alwaysDenied);
            }
        }
    }
}
