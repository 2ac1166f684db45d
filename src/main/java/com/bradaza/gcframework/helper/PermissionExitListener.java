/*
 * Dialog button listener that exits the app through AppExitUtil, whichever button it is attached
 * to.
 */
package com.bradaza.gcframework.helper;

import android.content.DialogInterface;

import com.bradaza.gcframework.utils.AppExitUtil;

class PermissionExitListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppExitUtil.exitApp();
    }
}
