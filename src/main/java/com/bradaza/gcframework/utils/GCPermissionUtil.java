/*
 * Keeps a pending permission request in the static instance from request() until
 * PermissionActivity reports back. request() checks first and answers at once when nothing is
 * denied. Otherwise it stores itself and starts the activity, which later calls
 * onPermissionsResult to recheck and report. A second request made while one is pending replaces
 * instance.
 */
package com.bradaza.gcframework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.bradaza.gcframework.GCActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission requests. request() works out which of the permissions are denied and, if
 * any are, asks for them through GCActivity.PermissionActivity; the caller's callback then gets
 * the granted and the denied ones.
 */
public class GCPermissionUtil {
    /** The request in progress, read by PermissionActivity. */
    public static GCPermissionUtil instance;
    public final PermissionCallback permissionCallback;
    /**
     * Set in request() to the permissions denied at that moment; onPermissionsResult does not
     * update it.
     */
    public List<String> deniedPermissions;
    private final List<String> permissions;

    public interface PermissionCallback {
        /** PermissionActivity was created for this request. */
        void onActivityCreate(Activity activity);

        void onResult(List<String> granted, List<String> denied);
    }

    public interface OnRationaleListener {
        interface ShouldRequest {
            void again(boolean again);
        }
    }

    private GCPermissionUtil(List<String> permissions, PermissionCallback callback) {
        this.permissions = permissions;
        this.permissionCallback = callback;
    }

    public static void request(Context context, PermissionCallback callback, String... permissions) {
        GCPermissionUtil util = new GCPermissionUtil(Arrays.asList(permissions), callback);
        util.deniedPermissions = util.denied(context);
        // All granted: the callback runs at once on the caller's thread with the full list and an
        // empty denied list, and no activity starts.
        if (util.deniedPermissions.isEmpty()) {
            callback.onResult(util.permissions, util.deniedPermissions);
            return;
        }
        // Must be set before the activity starts, since the activity finds the request through
        // this static.
        instance = util;
        GCActivity.PermissionActivity.start(context);
    }

    public boolean isAllGranted(Activity activity) {
        return denied(activity).isEmpty();
    }

    /** Called by PermissionActivity once the system answered: ends the request. */
    public void onPermissionsResult(Activity activity) {
        // Rechecks each permission now; e.g. asking for CAMERA and RECORD_AUDIO with only CAMERA
        // allowed gives granted [CAMERA] and denied [RECORD_AUDIO].
        List<String> denied = denied(activity);
        List<String> granted = new ArrayList<>(permissions);
        granted.removeAll(denied);
        // Cleared before the callback, so a callback that starts a new request does not have its
        // instance wiped afterwards.
        instance = null;
        permissionCallback.onResult(granted, denied);
    }

    /** The app's page in the system settings, where the user can grant what was refused. */
    public static void openAppSettings() {
        Context context = GCUtils.getAppContext();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private List<String> denied(Context context) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
