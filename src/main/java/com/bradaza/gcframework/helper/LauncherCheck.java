/*
 * Compares the package manager's launch intent for this app with GCLauncherActivity, and combines
 * that result with an isGCLauncher flag stored in the SDK's preference file.
 */
package com.bradaza.gcframework.helper;

import android.content.Context;
import android.content.Intent;

import com.bradaza.gcframework.GCLauncherActivity;
import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.utils.GCUtils;
import com.bradaza.gcframework.utils.PreferenceHelper;

/**
 * Whether the app starts through GCLauncherActivity, and whether it really did.
 */
public class LauncherCheck {

    /** True when the app's launcher entry is GCLauncherActivity. */
    public boolean isLauncherEnabled() {
        Context context = GCUtils.getAppContext();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // No launch intent, or one with no component, means no launcher entry, which counts as not
        // enabled.
        return launch != null && launch.getComponent() != null
                && GCLauncherActivity.class.getName().equals(launch.getComponent().getClassName());
    }

    /** Passes when the launcher is off, or GCLauncherActivity ran and stored isGCLauncher. */
    public boolean check() {
        // The flag defaults to false, so with the launcher on and the flag never stored, the check
        // fails.
        return !isLauncherEnabled() || PreferenceHelper.getInstance(ConfigConstants.SP_FILE_NAME).getBoolean("isGCLauncher", false);
    }
}
