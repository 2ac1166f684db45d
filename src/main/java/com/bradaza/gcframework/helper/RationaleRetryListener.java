/*
 * Dialog button listener that answers a permission rationale by calling again(true) on the
 * ShouldRequest it was built with, for any button it is attached to.
 */
package com.bradaza.gcframework.helper;

import android.content.DialogInterface;

import com.bradaza.gcframework.utils.GCPermissionUtil;

class RationaleRetryListener implements DialogInterface.OnClickListener {

    final GCPermissionUtil.OnRationaleListener.ShouldRequest shouldRequest;
    RationaleRetryListener(GCPermissionUtil.OnRationaleListener.ShouldRequest shouldRequest) {
        this.shouldRequest = shouldRequest;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        shouldRequest.again(true);
    }
}
