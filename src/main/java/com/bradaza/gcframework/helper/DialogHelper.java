/*
 * Shows three kinds of alert dialogs on whichever activity ActivityUtil reports as top, returning
 * silently when there is none. The logout dialog also triggers an SDK logout and exits the game on
 * OK. The confirm dialog can exit the app on OK. The announcement dialog shows a custom layout
 * with no button. All three are non-cancelable, so back presses and outside touches do not close
 * them.
 */
package com.bradaza.gcframework.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.bradaza.gcframework.GcFramework;
import com.bradaza.gcframework.callback.GCFrameworkCallback;
import com.bradaza.gcframework.config.ConfigKeys;
import com.bradaza.gcframework.config.ConfigStore;
import com.bradaza.gcframework.utils.ActivityUtil;
import com.bradaza.gcframework.utils.AppExitUtil;
import com.bradaza.gcframework.utils.GCResourcesUtil;
import com.bradaza.gcframework.utils.ResolutionUtil;
import com.google.gson.JsonObject;

public class DialogHelper {

    public static void showLogoutDialog(String msg) {

        // A null message falls back to the stored logout text; an empty string is shown as it is.
        if (msg == null) {
            //从本地获取
            msg = ConfigStore.getInstance().getValue(ConfigKeys.LOGOUT_MSG);
        }


        Activity activity = ActivityUtil.getTopActivity();

        // With no top activity, neither the logout nor the dialog happens.
        if (activity == null) {
            return;
        }

        //退出登录
        String gameUserInfoJson = new JsonObject().toString();
        // Gson serialises an empty JsonObject as "{}", so the logout carries no user data. The
        // callbacks ignore the result, and the dialog below is shown right away without waiting
        // for the logout to finish.
        GcFramework.getInstance().sdkLogout(activity, gameUserInfoJson, new GCFrameworkCallback() {
            @Override
            public void onCancel(String data) {

            }

            @Override
            public void onFailed(String data) {

            }

            @Override
            public void onSuccess(String data) {

            }
        });

        // 下线提示
        new AlertDialog.Builder(activity)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 游戏退出
                        AppExitUtil.exitGame();
                    }
                }).setCancelable(false).create().show();
    }


    /**
     * exitOnConfirm is unboxed when OK is pressed, so it must not be null; when false, OK only
     * closes the dialog.
     */
    public static void showConfirmDialog(String title, String msg, Boolean exitOnConfirm) {
        Activity activity = ActivityUtil.getTopActivity();

        if (activity == null) {
            return;
        }

        // 通用提示
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (exitOnConfirm) {
                            // 游戏退出
                            AppExitUtil.exitApp();
                        }
                    }
                }).setCancelable(false).create().show();
    }

    public static void showAnnouncementDialog(String title, String msg, Boolean confirmFlag) {
        Activity activity = ActivityUtil.getTopActivity();

        if (activity == null) {
            return;
        }

        // 公告提示
        View v = View.inflate(activity, GCResourcesUtil.getLayoutId(activity, "gc_dialog_announcement"), null);

        TextView tv = (TextView) v.findViewById(
                GCResourcesUtil.getId(activity, "textView5")
        );
        // Both null and empty messages are replaced by the built-in maintenance notice.
        if (msg == null || "".equals(msg)) {
            msg = "您好！ 服务器正在维护中，感谢您的理解与支持，请您稍后再试。 ";
        }
        tv.setText(msg);

        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setView(v)
                .setCancelable(false)
                .create();

        alertDialog.show();
        // The size is applied after show(), because the window is laid out when the dialog is
        // shown; 360 by 240 dp is converted to pixels for this activity's density.
        alertDialog.getWindow().setLayout(
                ResolutionUtil.dp2px(activity, 360F),
                ResolutionUtil.dp2px(activity, 240F));
    }

}
