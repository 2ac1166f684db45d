/*
 * Fetches and changes a user's avatar. getAvatar sends user, platform, server and role identifiers
 * and passes the reply to the caller's onSuccess with the data array, or to onFailed. setAvatar
 * checks an SDK config switch, asks for storage and camera permissions, and opens a crop builder
 * that writes into the directory the constructor picked. It then hands the resulting file path to
 * setAvatarToServer, which uploads the file under a generated name and sends the returned URL to
 * the server. Every outcome reaches the caller's callback through runOnUiThread, so callers can
 * touch views from it.
 */
package com.bradaza.gcframework.controller;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Environment;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bradaza.gcframework.callback.GCDataCallbackInterface;
import com.bradaza.gcframework.callback.GCInterfaceCallback;
import com.bradaza.gcframework.callback.GCOssUploadCallback;
import com.bradaza.gcframework.config.a;
import com.bradaza.gcframework.config.b;
import com.bradaza.gcframework.config.c;
import com.bradaza.gcframework.config.d;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.global.GCGlobalGame;
import com.bradaza.gcframework.global.GCGlobalUser;
import com.bradaza.gcframework.helper.GCPermissionHelper;
import com.bradaza.gcframework.helper.e;
import com.bradaza.gcframework.helper.h;
import com.bradaza.gcframework.helper.k;
import com.bradaza.gcframework.utils.GCAvatarUtil;
import com.bradaza.gcframework.utils.GCLogUtil;
import com.bradaza.gcframework.utils.aq;
import com.bradaza.gcframework.utils.o;
import com.bradaza.gcframework.utils.x;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;

/**
 * :user个人信息相关接口<br>
 * 主要功能:用户个人信息的获取及设置
 */

public class GCAvatarController extends GCBaseController {

    private File tempFile;
    private File CropTempFile;

    /**
     * Directory path given to the avatar builder in setAvatar. It is set once, in the constructor,
     * and is either relative to public external storage or absolute inside the app's files
     * directory.
     */
    private String tempFilePath;

    /**
     * Directory named by tempFilePath. The constructor creates it if it is missing.
     */
    private File tempFileDir;

    private GCInterfaceCallback gcInterfaceCallback;

    // 裁剪图片的宽(Integer)
    private int outputX;
    // 裁剪图片的高(Integer)
    private int outputY;
    // 裁剪框的X方向比例(Integer),如果要裁剪成宽是高的2倍,则为2
    private int aspectX;
    // 裁剪框的Y方向比例(Integer)
    private int aspectY;

    // 请求相机
    private static final int REQUEST_CAMERA = 100;
    // 请求相册
    private static final int REQUEST_GALLERY = 101;
    // 请求裁剪
    private static final int REQUEST_CROP = 102;

    /**
     * setAvatar passes the aspect constants to the crop builder, so the crop box is always 1:1.
     */
    public static final int DEFAULT_CROP_OUTPUTX = 400;
    public static final int DEFAULT_CROP_OUTPUTY = 400;
    public static final int DEFAULT_CROP_ASPECTX = 1;
    public static final int DEFAULT_CROP_ASPECTY = 1;

    /**
     * Reads the activity from GCGlobalConfig, so that context must be set before this controller
     * is built, or the permission check throws.
     */
    GCAvatarController() {
        // Public external storage is used only when write permission is already granted and d.t is
        // false. Any other case falls back to the app's private files directory.
        if (ContextCompat.checkSelfPermission(GCGlobalConfig.getInstance().getActivityContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED && !d.t) {
            tempFilePath = d.d + d.l;
            tempFileDir = Environment.getExternalStoragePublicDirectory(tempFilePath);
        } else {
            tempFilePath = GCGlobalConfig.getInstance().getActivityContext().getFilesDir().toString() + d.l;
            // Already an absolute path in the app's own files, not one under external storage.
            tempFileDir = new File(tempFilePath);
        }
        // mkdirs creates every missing parent, so the builder has a place to write on first use.
        // It does nothing when the directory already exists.
        if (!tempFileDir.exists()) {
            tempFileDir.mkdirs();
        }
    }

    /** 获取头像 */
    public void getAvatar(JsonObject args, final GCInterfaceCallback interfaceCallback) {
        // Starts from the base controller's shared parameters and adds the identifiers the avatar
        // query needs.
        JsonObject publicParams = super.makePublicParams();
        publicParams.addProperty("gcOpenId", GCGlobalUser.getInstance().getGcOpenid());
        publicParams.addProperty("gcUserName", GCGlobalUser.getInstance().getGcUserName());
        publicParams.addProperty("platform", d.x);
        publicParams.addProperty("serverId", GCGlobalGame.getInstance().getGameServerId());
        // args must hold "roleIds". Gson's get returns null for a missing key, so getAsString
        // would then throw before any request is sent.
        publicParams.addProperty("roleId", args.get("roleIds").getAsString());
        // The reply is posted back with runOnUiThread, so interfaceCallback always runs on the UI
        // thread whatever thread the reply arrives on.
        com.bradaza.gcframework.d.b.a().b(publicParams, new GCDataCallbackInterface() {
            @Override
            public void onSuccess(String serverResponse) {
                final JsonObject jsonObject = e.a().fromJson
                        (serverResponse, JsonObject.class);
                // A missing errCode or one at or below zero counts as success. For example,
                // errCode 0 or -1 takes this branch, while errCode 3 goes to onFailed with that
                // code and the server's msg.
                if (!jsonObject.has("errCode") || jsonObject.get("errCode").getAsInt() <= 0) {
                    GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Success also requires "data" to be a JSON array. An object or a
                            // missing key is reported as a failure with the localized c.ap message
                            // instead.
                            if (!jsonObject.has("data") || !jsonObject.get("data").isJsonArray()) {
                                GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String resultJsonString = x.a(a.ah,
                                                b.getInstance().getValue(c.ap));
                                        interfaceCallback.onFailed(resultJsonString);
                                    }
                                });
                                return;
                            }
                            JsonArray data = jsonObject.get("data").getAsJsonArray();
                            // The errCode falls back to 0 when it is absent. "msg" must be present
                            // here, or getAsString throws inside the UI runnable.
                            String resultJsonString = x.a(jsonObject.has("errCode") ? jsonObject.get("errCode").getAsInt() : 0, jsonObject.get("msg").getAsString(), data);
                            interfaceCallback.onSuccess(resultJsonString);
                        }
                    });
                } else {
                    GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Passes the server's own code and message through unchanged.
                            String resultJsonString = x.a(jsonObject.get("errCode").getAsInt(), jsonObject.get("msg").getAsString());
                            interfaceCallback.onFailed(resultJsonString);
                        }
                    });
                }
            }

            @Override
            public void onFailed(final String resultJsonString) {
                GCLogUtil.b(resultJsonString);
                GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The transport failure text is appended to the localized message, so the
                        // caller sees both the generic reason and the raw detail.
                        String errJsonString = x.a(a.ah,
                                b.getInstance().getValue(c.ap) + resultJsonString);
                        interfaceCallback.onFailed(errJsonString);
                    }
                });
            }
        });
    }

    /** 设置头像 */
    public void setAvatar(final GCInterfaceCallback interfaceCallback) {
        // The feature is off when o.a reports true for the config bean, or when enableUploadAvatar
        // equals d.U. The caller then gets onCancel and a toast-style message from aq.a, and no
        // permission prompt appears.
        try {
            if (o.a(GCGlobalConfig.getInstance().getGCSdkConfigBean())
                    || d.U.equals(GCGlobalConfig.getInstance().getGCSdkConfigBean().getEnableUploadAvatar())) {
                String resultJsonString = x.a(a.c, b.getInstance().getValue(c.K));
                interfaceCallback.onCancel(resultJsonString);
                aq.a(b.getInstance().getValue(c.aj));
                return;
            }
        } catch (Exception ex) {
            // Any exception while reading the config is logged and treated as a cancel, so a
            // broken config never opens the picker.
            com.bradaza.gcframework.helper.d.a(x.a(ex));
            interfaceCallback.onCancel(x.a(a.c, b.getInstance().getValue(c.K)));
            return;
        }

        // Permission groups for storage and camera are requested together. The grant listener runs
        // only after both have been handled by GCPermissionHelper.
        String permissions[] = {"android.permission-group.STORAGE", "android.permission-group.CAMERA"};
        GCPermissionHelper.a(k.a(), new GCPermissionHelper.OnPermissionGrantedListener() {
            @Override
            public void onPermissionGranted() {
                // The activity context is cast to FragmentActivity, so this path needs the global
                // activity to be one. The chain sets the title color, the output directory, a 1:1
                // crop at 256 by 256, and three localized dialog labels.
                new GCAvatarUtil.a((FragmentActivity) GCGlobalConfig.getInstance().getActivityContext())
                        .a(true)
                        // 选择框标题颜色
                        .a(Color.BLACK)
                        .a(tempFilePath)
                        // 裁剪显示（裁剪比例，裁剪宽高）
                        .b(true).a(DEFAULT_CROP_ASPECTX, DEFAULT_CROP_ASPECTY).b(256, 256)
                        // 弹出框文字
                        .a(b.getInstance().getValue(c.aQ), b.getInstance().getValue(c.aR),
                                b.getInstance().getValue(c.K))
                        // 设置头像回调接口
                        .a(new GCAvatarUtil.CallBack() {
                            @Override
                            public void callback(String result) {
                                //上传服务器，获取url用于公告统一
                                if (result == null) {
                                    // A null result means the user backed out of picking or
                                    // cropping. This is a cancel, not a failure, so nothing is
                                    // uploaded.
                                    String resultJsonString = x.a(a.c, b.getInstance().getValue(c.K));
                                    interfaceCallback.onCancel(resultJsonString);
                                    return;
                                }
                                // The non-null result is a local file path, used as the upload
                                // source.
                                setAvatarToServer(result, interfaceCallback);
                            }
                        });
            }
        }, new GCPermissionHelper.OnPermissionDeniedListener() {
            @Override
            public void onPermissionDenied() {
                // Denying either permission ends with onCancel and the localized c.ai message.
                String resultJsonString = x.a(a.c, b.getInstance().getValue(c.ai));
                interfaceCallback.onCancel(resultJsonString);
            }
        }, permissions);
    }

    /**
     * oss文件上传,然后调用服务器接口保存图片.
     */
    private void setAvatarToServer(String filePath, final GCInterfaceCallback interfaceCallback) {
        // Role id, open id and channel id all appear in the remote file name and the request. If
        // any of them is null, the call fails at once, before a dialog is shown or an upload
        // starts.
        if (GCGlobalGame.getInstance().getRoleId() == null
                || GCGlobalUser.getInstance().getGcOpenid() == null || GCGlobalConfig.getInstance().getChannelId() == null) {
            String resultJsonString = x.a(a.ad, b.getInstance().getValue(c.ao));
            interfaceCallback.onFailed(resultJsonString);
        } else {
            // The dialog cannot be cancelled by the user, so every branch below must dismiss it.
            // Otherwise the screen stays blocked.
            final ProgressDialog mProgressDialog = new ProgressDialog(GCGlobalConfig.getInstance().getActivityContext());
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage(b.getInstance().getValue(c.aT));
            mProgressDialog.show();
            // Seconds, not milliseconds, end the name. For example, gameId 7, channel 3, open id
            // u1, role r9 and time 1700000123456 ms give "7/3/u1_r9_1700000123.jpg".
            String fileName = GCGlobalConfig.getInstance().getGameId() + "/" + GCGlobalConfig.getInstance().getChannelId() + "/" + GCGlobalUser.getInstance().getGcOpenid() + "_" + GCGlobalGame.getInstance().getRoleId() + "_" + System.currentTimeMillis() / 1000 + ".jpg";
            // The upload callback's response is taken as the stored file's URL and forwarded to
            // the server below.
            h.a().a(filePath, fileName, new GCOssUploadCallback() {
                @Override
                public void onSuccess(String response) {

                    // GCAvatarController.super is needed because a plain super inside the
                    // anonymous class would refer to the callback's own superclass.
                    JsonObject publicParams = GCAvatarController.super.makePublicParams();
                    publicParams.addProperty("gameId", GCGlobalConfig.getInstance().getGameId());
                    publicParams.addProperty("gcOpenId", GCGlobalUser.getInstance().getGcOpenid());
                    publicParams.addProperty("gcUserName", GCGlobalUser.getInstance().getGcUserName());
                    publicParams.addProperty("platform", d.x);
                    publicParams.addProperty("serverId", GCGlobalGame.getInstance().getGameServerId());
                    publicParams.addProperty("roleId", GCGlobalGame.getInstance().getRoleId());
                    // The server records the URL from the upload step, not the local path.
                    publicParams.addProperty("fileUrl", response);
                    GCLogUtil.b(publicParams);
                    com.bradaza.gcframework.d.b.a().a(publicParams, new GCDataCallbackInterface() {
                        @Override
                        public void onSuccess(String serverResponse) {
                            final JsonObject jsonObject = e.a().fromJson
                                    (serverResponse, JsonObject.class);
                            // This is the same rule as in getAvatar, written the other way round:
                            // only a present errCode above zero is a failure.
                            if (jsonObject.has("errCode") && jsonObject.get("errCode").getAsInt() > 0) {
                                GCGlobalConfig.getInstance().getActivityContext()
                                        .runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mProgressDialog.dismiss();
                                                String resultJsonString = x.a(jsonObject.get("errCode").getAsInt(),
                                                        jsonObject.get("msg").getAsString());
                                                interfaceCallback.onFailed(resultJsonString);
                                            }
                                        });
                            } else {
                                // On success the caller receives a fixed localized message with
                                // code a.a, not the server's payload. The dialog is dismissed
                                // after the callback runs.
                                final String resultJsonString = x.a(a.a,
                                        b.getInstance().getValue(c.am));
                                GCGlobalConfig.getInstance().getActivityContext()
                                        .runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                interfaceCallback.onSuccess(resultJsonString);
                                                mProgressDialog.dismiss();
                                            }
                                        });

                            }
                        }

                        @Override
                        public void onFailed(final String resultJsonString) {
                            // A failed server save still leaves the file uploaded. The caller is
                            // told only about the failure text.
                            mProgressDialog.dismiss();
                            GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    interfaceCallback.onFailed(resultJsonString);
                                }
                            });
                        }
                    });
                }

                @Override
                public void onError(final String resultJsonString) {
                    mProgressDialog.dismiss();
                    // An upload error is logged under a.l before it is passed on. The server
                    // request is never made in this case.
                    com.bradaza.gcframework.helper.d.a(a.l,
                            resultJsonString);
                    GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            interfaceCallback.onFailed(resultJsonString);
                        }
                    });
                }
            });
        }
    }
}
