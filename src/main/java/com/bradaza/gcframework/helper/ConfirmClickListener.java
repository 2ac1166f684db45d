/*
 * Dialog button handler that exits the app through AppExitUtil only when built with confirmed set
 * to true; otherwise a click does nothing.
 */
package com.bradaza.gcframework.helper;

import android.content.DialogInterface;

import com.bradaza.gcframework.utils.AppExitUtil;

/**
 * 确认点击事件
 *
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {
    final Boolean confirmed;

    ConfirmClickListener(Boolean confirmed) {
        this.confirmed = confirmed;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The Boolean is auto-unboxed here, so a null confirmed throws NullPointerException on
        // click.
        if (confirmed) {
            AppExitUtil.exitApp();
        }
    }
}
