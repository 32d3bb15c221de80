/*
 * Requests runtime permissions through a chain of steps. handlePermission drops the permissions
 * that are already granted and flattens the rest into one array of Android permission strings. It
 * then attaches a PermissionRequestFragment whose onAnswer lambda leads back into deliver, and
 * asks the system through that fragment. When the system answers, onRequestPermissionsResult turns
 * the results into one all-or-nothing flag, removes the fragment and calls onAnswer. deliver then
 * shows the denial dialog if one is wanted and passes the flag on.
 */
package com.syrino.android.presenters.permission;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.views.utils.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Asks the user for device permissions at run time. The consumer gets true when every permission
 * asked for is granted, and false otherwise. Permissions already granted answer at once; the
 * others are requested through a small fragment without a view that the main activity hosts
 * while the system dialog is up. Unless told otherwise, a refusal also shows the dialog that
 * leads to the app's settings.
 */
public final class DevicePermissionHandler
{
    /**
     * Each constant groups one or more Android permission strings under a display-name resource,
     * so LOCATION asks for both fine and coarse location in one request.
     */
    public enum Permission
    {
        CAMERA(R.string.permission_name_camera, Manifest.permission.CAMERA),
        CONTACTS(R.string.permission_name_contacts, Manifest.permission.READ_CONTACTS),
        LOCATION(R.string.permission_name_location, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
        STORAGE(R.string.permission_name_storage, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        private final int friendlyNameRes;
        private final String[] devicePermissions;

        Permission(int friendlyNameRes, String... devicePermissions)
        {
            this.friendlyNameRes = friendlyNameRes;
            this.devicePermissions = devicePermissions;
        }

        public String getFriendlyName()
        {
            return StringUtil.getString(friendlyNameRes);
        }

        /**
         * Checked against the application context; it stops at the first string not granted, so
         * LOCATION with only coarse location allowed counts as not granted.
         */
        boolean isGranted()
        {
            for (String devicePermission : devicePermissions)
            {
                if (ContextCompat.checkSelfPermission(MBApplication.getContext(), devicePermission) != PackageManager.PERMISSION_GRANTED)
                {
                    return false;
                }
            }
            return true;
        }
    }

    private static final String REQUEST_FRAGMENT_TAG = "device_permission_request";
    /**
     * Results that arrive with any other code are ignored by the fragment.
     */
    private static final int REQUEST_CODE = 7301;

    private DevicePermissionHandler()
    {
    }

    public static void handlePermission(MNConsumer<Boolean> onResult, Permission... permissions)
    {
        handlePermission(true, onResult, permissions);
    }

    /**
     * An empty permissions array leaves missing empty, so the consumer gets true without any
     * request.
     */
    public static void handlePermission(boolean showDeniedDialog, MNConsumer<Boolean> onResult, Permission... permissions)
    {
        List<Permission> missing = new ArrayList<>();
        List<String> devicePermissions = new ArrayList<>();
        for (Permission permission : permissions)
        {
            if (permission.isGranted()) continue;

            missing.add(permission);
            for (String devicePermission : permission.devicePermissions)
            {
                devicePermissions.add(devicePermission);
            }
        }

        if (missing.isEmpty())
        {
            MNCallback.safeInvoke(onResult, true);
            return;
        }

        FragmentActivity activity = MBApplication.getMainActivity();
        // Once the fragment manager has saved its state, commitNow would throw
        // IllegalStateException, so the request is answered false instead.
        if (activity == null || activity.getSupportFragmentManager().isStateSaved())
        {
            Timber.w("No activity to ask for permissions: %s", missing);
            MNCallback.safeInvoke(onResult, false);
            return;
        }

        Timber.d("Requesting Permissions: %s", missing);
        PermissionRequestFragment request = new PermissionRequestFragment();
        // The lambda is set before the fragment is attached so it is in place before any result
        // can arrive; it captures only the permissions that were missing.
        request.onAnswer = granted -> deliver(showDeniedDialog, onResult, missing, granted);
        activity.getSupportFragmentManager()
                .beginTransaction()
                .add(request, REQUEST_FRAGMENT_TAG)
                .commitNow();
        // commitNow attached the fragment synchronously, which requestPermissions needs, because a
        // fragment that is not attached cannot start the request.
        request.requestPermissions(devicePermissions.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * The granted flag covers the whole request, so on a denial each asked permission is checked
     * again and only those still missing are named. For example, if CAMERA and LOCATION were asked
     * and only the camera was allowed, the single-permission dialog shows LOCATION.
     */
    private static void deliver(boolean showDeniedDialog, MNConsumer<Boolean> onResult, List<Permission> asked, boolean granted)
    {
        Timber.d("Permissions %s: %s", asked, granted ? "granted" : "denied");
        if (!granted && showDeniedDialog)
        {
            List<Permission> denied = new ArrayList<>();
            for (Permission permission : asked)
            {
                if (!permission.isGranted()) denied.add(permission);
            }

            if (denied.size() == 1) DialogHelper.showPermissionDeniedDialog(denied.get(0));
            else DialogHelper.showMultiplePermissionsDeniedDialog(denied.toArray(new Permission[0]));
        }
        // Called after any dialog is shown, with the same flag the fragment computed.
        MNCallback.safeInvoke(onResult, granted);
    }

    /**
     * Hosts one system permission request and removes itself once it is answered. The answer is
     * lost if the activity is recreated while the request is up.
     */
    public static class PermissionRequestFragment extends Fragment
    {
        /**
         * Set by handlePermission right after construction; it is a plain field, so it is not kept
         * if the fragment is recreated.
         */
        private MNConsumer<Boolean> onAnswer;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
        {
            if (requestCode != REQUEST_CODE) return;

            // An empty result array, as when the request is interrupted, starts the flag at false.
            // Otherwise every result must be granted: [GRANTED, DENIED] gives false.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults)
            {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }

            // commitAllowingStateLoss lets the removal go through even if the activity has already
            // saved its state. The removal is only queued, so the fragment may still be attached
            // when the callback runs.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            MNCallback.safeInvoke(onAnswer, granted);
        }
    }
}
