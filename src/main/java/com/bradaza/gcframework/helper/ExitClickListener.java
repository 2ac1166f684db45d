/*
 * Dialog button handler that exits the app through AppExitUtil on every click, whichever button
 * was pressed.
 */
package com.bradaza.gcframework.helper;

import android.content.DialogInterface;

import com.bradaza.gcframework.utils.AppExitUtil;

/**
 * 确认点击事件
 */
class ExitClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppExitUtil.exitApp();
    }
}
