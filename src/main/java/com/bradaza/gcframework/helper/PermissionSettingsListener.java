/*
 * Dialog button listener that hands every click to GCPermissionUtil.openAppSettings, ignoring
 * which button or dialog raised it.
 */
package com.bradaza.gcframework.helper;

import android.content.DialogInterface;

import com.bradaza.gcframework.utils.GCPermissionUtil;

class PermissionSettingsListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GCPermissionUtil.openAppSettings();
    }
}
