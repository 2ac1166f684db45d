/*
 * Runs two invisible helper activities for the SDK: a splash screen that hands the initialization
 * result to the game, and a screen that asks for runtime permissions. The splash end and
 * initialization end can happen in either order, so the init result is kept in static fields, and
 * whichever of onFinished and completeInit runs second delivers it. If login is disabled in the
 * SDK config, a blocking dialog replaces delivery. PermissionActivity takes its state from the
 * shared GCPermissionUtil.instance: it requests whatever that holds as denied, reports back to it,
 * and closes.
 */
package com.bradaza.gcframework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.bradaza.gcframework.callback.GCInterfaceCallback;
import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.config.ConfigKeys;
import com.bradaza.gcframework.config.ConfigStore;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.helper.GcSplashHelper;
import com.bradaza.gcframework.utils.GCLogUtil;
import com.bradaza.gcframework.utils.GCPermissionUtil;

import java.util.List;

/**
 * GC一个Activity类，其内部包含了启动屏和权限的类；
 */
public class GCActivity {
    /**
     * GCSplashActivity
     *
     * GC启动屏Activity类
     */
    public static class GCSplashActivity extends Activity {
        /**
         * Assigned in onCreate before the splash callback is registered, so it is already set
         * whenever splashFinished is true and completeInit uses it to show the dialog or finish
         * the splash.
         */
        public static GCSplashActivity instance;

        /**
         * Public flag set once onCreate has run; nothing in this class clears it.
         */
        public static boolean created = false;
        /**
         * These statics carry the init result between completeInit and the splash callback, and
         * they outlive any one activity instance.
         */
        private static boolean splashFinished = false;
        private static boolean initSuccess = false;
        private static String initMessage = null;
        private static GCInterfaceCallback initCallback = null;

        /**
         * FLAG_ACTIVITY_NEW_TASK lets ctx be a non-Activity context such as the application.
         */
        public static void start(Context ctx) {
            Intent intent = new Intent(ctx, GCSplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);

            GCLogUtil.debug("GCSplashActivity start");
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The window ignores touches, and the flags are added before super.onCreate so they
            // apply from the start.
            int flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
            getWindow().addFlags(flags);
            super.onCreate(savedInstanceState);

            GCLogUtil.debug("GCSplashActivity onCreate");

            instance = this;
            created = true;

            // onFinished runs once the helper's splash completes; it records splashFinished so a
            // later completeInit knows it may deliver at once.
            GcSplashHelper.getInstance().showSplash(this, new GcSplashHelper.GcSplashCompleteCallback() {
                @Override
                public void onFinished() {
                    GCLogUtil.debug("splash onfinish" + GCGlobalConfig.getInstance().getIsInitStatus());
                    splashFinished = true;
                    // If the global init status is still false, nothing else happens here and the
                    // result waits for completeInit.
                    if (GCGlobalConfig.getInstance().getIsInitStatus()) {
                        // When login is disabled, the splash is not finished and no init callback
                        // is called.
                        if (ConfigConstants.LOGIN_DISABLED.equals(GCGlobalConfig.getInstance().getGCSdkConfigBean().getEnableLogin())) {
                            try {
                                AlertDialog alertDialog = new AlertDialog.Builder(instance)
                                        .setTitle(ConfigStore.getInstance().getValue(ConfigKeys.LOGIN_DISABLED_TITLE))
                                        .setMessage(GCGlobalConfig.getInstance().getGCSdkConfigBean().getLoginDisableMsg())
                                        .setCancelable(false)
                                        .setPositiveButton(android.R.string.ok, null)
                                        .create();
                                alertDialog.show();

                                // The empty listener replaces AlertDialog's default button
                                // handler, so tapping OK does not dismiss it; with
                                // setCancelable(false) the dialog stays open.
                                if (alertDialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                                    Button okButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                    okButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    });
                                }
                            } catch (Exception e) {
                                // If the dialog cannot be built or shown, the same message is
                                // shown as a long Toast instead.
                                Toast.makeText(GCSplashActivity.instance, GCGlobalConfig.getInstance().getGCSdkConfigBean().getLoginDisableMsg(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // The result is delivered here only if completeInit already stored a
                            // callback and a non-null message; for example, completeInit(true,
                            // null, cb) before the splash ends means no callback from this path.
                            finish();
                            if (initCallback != null && getInitMessage() != null) {
                                GCGlobalConfig.getInstance().setIsInitStatus(true);
                                if (initSuccess) {
                                    initCallback.onSuccess(getInitMessage());
                                } else {
                                    initCallback.onFailed(getInitMessage());
                                }
                            }
                        }
                    }
                }
            });
        }

        @Override
        protected void onDestroy() {
            // Lets the splash helper drop what it holds for this activity.
            GcSplashHelper.getInstance().release();
            super.onDestroy();
        }

        /**
         * Stores the result in all cases, but acts on it only when the splash has already
         * finished; otherwise onFinished delivers it later.
         */
        public static void completeInit(boolean success, String msg, GCInterfaceCallback initCallback) {
            GCLogUtil.debug("init onfinish" + splashFinished);
            GCSplashActivity.initSuccess = success;
            GCSplashActivity.initMessage = msg;
            GCSplashActivity.initCallback = initCallback;

            if(splashFinished) {
                if(ConfigConstants.LOGIN_DISABLED.equals(GCGlobalConfig.getInstance().getGCSdkConfigBean().getEnableLogin())) {
                    try {
                        AlertDialog alertDialog = new AlertDialog.Builder(instance)
                                .setTitle(ConfigStore.getInstance().getValue(ConfigKeys.LOGIN_DISABLED_TITLE))
                                .setMessage(GCGlobalConfig.getInstance().getGCSdkConfigBean().getLoginDisableMsg())
                                .setCancelable(false)
                                .setPositiveButton(android.R.string.ok, null)
                                .create();
                        alertDialog.show();

                        if (alertDialog.getButton(DialogInterface.BUTTON_POSITIVE) != null){
                            Button okButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                        }
                    } catch (Exception e) {
                        Toast.makeText(instance, GCGlobalConfig.getInstance().getGCSdkConfigBean().getLoginDisableMsg(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Any exception from finishing the splash is printed and ignored, so the
                    // status update and callback below still run.
                    try {
                        instance.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Set before the callback runs, so code called from onSuccess or onFailed sees
                    // init as complete.
                    GCGlobalConfig.getInstance().setIsInitStatus(true);
                    if (initSuccess) {
                        initCallback.onSuccess(initMessage);
                    } else {
                        initCallback.onFailed(initMessage);
                    }
                }
            }
        }

        /**
         * Delivers the init result at once with no splash involved; activity is used only to host
         * the login-disabled dialog or its Toast fallback.
         */
        public static void finishWithoutShowing(final Activity activity, boolean success, String message, GCInterfaceCallback initCallback) {
            GCLogUtil.debug("onFinishNoShowing");

            if(ConfigConstants.LOGIN_DISABLED.equals(GCGlobalConfig.getInstance().getGCSdkConfigBean().getEnableLogin())) {
                try {
                    AlertDialog alertDialog = new AlertDialog.Builder(activity)
                            .setTitle(ConfigStore.getInstance().getValue(ConfigKeys.LOGIN_DISABLED_TITLE))
                            .setMessage(GCGlobalConfig.getInstance().getGCSdkConfigBean().getLoginDisableMsg())
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.ok, null)
                            .create();
                    alertDialog.show();

                    if (alertDialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                        Button okButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }
                }catch (Exception e) {
                    Toast.makeText(activity, GCGlobalConfig.getInstance().getGCSdkConfigBean().getLoginDisableMsg(), Toast.LENGTH_LONG).show();
                }
            } else {
                GCGlobalConfig.getInstance().setIsInitStatus(true);
                if (success) {
                    initCallback.onSuccess(message);
                } else {
                    initCallback.onFailed(message);
                }
            }
        }

        /**
         * Package-private read of the stored init message, used by the splash callback.
         */
        static String getInitMessage() {
            return initMessage;
        }
    }

    /**
     * PermissionActivity
     *
     * 权限请求的Activity类
     */
    public static class PermissionActivity extends Activity {
        /**
         * FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context.
         */
        public static void start(Context ctx) {
            GCLogUtil.debug("gcpermission permissionactivity start");
            Intent intent = new Intent(ctx, PermissionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            GCLogUtil.debug("gcpermission permissionactivity oncreate");
            int flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
            getWindow().addFlags(flags);
            super.onCreate(savedInstanceState);

            // GCPermissionUtil.instance must be set before start is called; without it the screen
            // logs an error and closes.
            if (GCPermissionUtil.instance == null) {
                Log.e("GCPermissionUtil", "request permissions failed");
                finish();
                return;
            }
            GCLogUtil.debug("aaaaaaaaaaaaa");

            GCPermissionUtil permissionsUtil = GCPermissionUtil.instance;
            // Gives the permission callback this activity before any request is made.
            if (permissionsUtil.permissionCallback != null)
                permissionsUtil.permissionCallback.onActivityCreate(this);

            // Nothing to ask for when every permission is already granted, so the screen closes at
            // once.
            if(permissionsUtil.isAllGranted(this)) {
                finish();
                return;
            }

            GCLogUtil.debug("bbbbbbbbbbbbbbbbbb");

            // An empty denied list closes the screen; a null list skips both the request and
            // finish.
            List<String> deniedList = permissionsUtil.deniedPermissions;
            if (deniedList != null) {
                int deniedCount = deniedList.size();
                if (deniedCount <= 0) {
                    finish();
                    return;
                }

                /**
                 * 未允许的权限申请
                 */
                GCLogUtil.debug("gcpermission requestPermission dialog");
                String[] permissions = deniedList.toArray(new String[deniedCount]);
                // Request code 1 is not checked when the result arrives.
                requestPermissions(permissions, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Every result, whatever the request code or outcome, goes to the shared util with
            // this activity, and the screen then closes.
            GCPermissionUtil.instance.onPermissionsResult(this);
            finish();
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Any touch closes the screen and is consumed, so it never reaches the views.
            finish();
            return true;
        }
    }
}
