/*
 * Produces a device identifier once per process and keeps it in cachedId, reading a previously
 * saved copy from disk before generating a new one. A new identifier joins the getImei and
 * getAndroidId results with an underscore. It is always written to an app-private file. Below
 * Android Q, when storage write permission is granted, it is also written to a shared external
 * file. Later calls return the cached string without touching disk or permissions.
 */
package com.bradaza.gcframework.helper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.utils.AndroidIdUtil;
import com.bradaza.gcframework.utils.DeviceUtil;
import com.bradaza.gcframework.utils.FileIOUtil;
import com.bradaza.gcframework.utils.GCFileUtil;
import com.bradaza.gcframework.utils.GCLogUtil;
import com.bradaza.gcframework.utils.PhoneInfoUtil;
import com.bradaza.gcframework.utils.StringUtil;

import java.io.File;

public class DeviceIdHelper {
    /**
     * Empty means not yet resolved; if a lookup ends with an empty string, the next call runs the
     * whole lookup again.
     */
    private static String cachedId = "";

    public static String getDeviceId() {
        if ("".equals(cachedId)) {
            //没有权限返回PackageManager.PERMISSION_DENIED(-1)，有权限返回PERMISSION_GRANTED(0)
            int permission = ContextCompat.checkSelfPermission(GCGlobalConfig.getInstance().getActivityContext(),
                    "android.permission.WRITE_EXTERNAL_STORAGE");
            //内部存储路径
            File filesDir = GCGlobalConfig.getInstance().getActivityContext().getFilesDir();
            GCLogUtil.debug("Build.VERSION.SDK_INT", Build.VERSION.SDK_INT);
            //公有目录存储的设备号文件path，没有权限时为空
            String publicIdPath = "";
            //私有目录存储的设备号文件path
            String privateIdPath;
            // Without the permission, publicIdPath stays empty, so the external-file checks and
            // writes below skip it; the private path is built the same way in both branches.
            if (permission == PackageManager.PERMISSION_GRANTED) {
                //External storage file path
                publicIdPath = ConfigConstants.EXTERNAL_STORAGE_PATH + ConfigConstants.DEVICE_ID_DIR + "/"
                        + ConfigConstants.DEVICE_ID_FILE;

                //Internal storage file path
                privateIdPath = filesDir.toString() + ConfigConstants.DEVICE_ID_DIR + "/" + ConfigConstants.DEVICE_ID_FILE;

            } else {
                //Internal storage file path
                privateIdPath = filesDir.toString() + ConfigConstants.DEVICE_ID_DIR + "/" + ConfigConstants.DEVICE_ID_FILE;
            }

            // From Android Q (API 29) on, only the private file is used and the IMEI part is
            // always "0", so a freshly generated id is "0_" followed by the Android ID.
            if ((android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
                if (GCFileUtil.isFileExists(privateIdPath)) {

                    //获取本地保存的设备号
                    cachedId = FileIOUtil.readFile(privateIdPath);

                } else {
                    //没有读取到保存的设备信息，生成设备信息
                    cachedId = "0" + "_" + getAndroidId();
                    if (StringUtil.isNotEmpty(privateIdPath)) {
                        FileIOUtil.writeFile(privateIdPath, cachedId);
                    }
                }
            } else {

                // Below Q, the shared file wins over the private one; an id found there is
                // returned without being copied into the private file.
                if (GCFileUtil.isFileExists(publicIdPath)) {

                    //获取公有区本地保存的设备号
                    cachedId = FileIOUtil.readFile(publicIdPath);

                } else if (GCFileUtil.isFileExists(privateIdPath)) {
                    //获取私有区本地保存的设备号
                    cachedId = FileIOUtil.readFile(privateIdPath);

                } else {
                    //没有读取到保存的设备信息，生成设备信息
                    cachedId = getImei() + "_" + getAndroidId();
                    // A new id here is the getImei result, "_" and the Android ID, for example
                    // "0_" plus the Android ID when READ_PHONE_STATE is denied. It is saved to
                    // each non-empty path so later runs read it back instead of regenerating it.
                    if (StringUtil.isNotEmpty(publicIdPath)) {
                        FileIOUtil.writeFile(publicIdPath, cachedId);
                    }
                    if (StringUtil.isNotEmpty(privateIdPath)) {
                        FileIOUtil.writeFile(privateIdPath, cachedId);
                    }
                }
            }


            GCLogUtil.debug(cachedId);
            return cachedId;
        }

        return cachedId;
    }


    /**
     * 获取设备IMEI
     *
     * @return string
     */
    public static String getImei() {
        Activity mActivity = GCGlobalConfig.getInstance().getActivityContext();
        // Returns "0" instead of failing in three cases: there is no activity, the phone-state
        // permission is not granted, or the phone utility yields null. Callers therefore always
        // get a non-null string.
        if (mActivity == null) {
            return "0";
        }
        //没有权限返回PackageManager.PERMISSION_DENIED(-1)，有权限返回PERMISSION_GRANTED(0)
        int permission = ContextCompat.checkSelfPermission(GCGlobalConfig.getInstance().getActivityContext(),
                Manifest.permission.READ_PHONE_STATE);

        if (permission == PackageManager.PERMISSION_GRANTED) {
            if (PhoneInfoUtil.getImei() != null) {
                return PhoneInfoUtil.getImei();
            } else {
                return "0";
            }
        } else {
            return "0";
        }
    }

    /**
     * 获取设备AndroidId
     *
     * @return string
     */
    public static String getAndroidId() {
        String androidId = DeviceUtil.getAndroidId();
        // The literal's equals is called first, so a null androidId does not throw here. A null
        // value, or one equal to this hard-coded value, is replaced by an id from AndroidIdUtil,
        // with generate() run before getId() is read.
        if ("9774d56d682e549c".equals(androidId) || androidId == null) {
            AndroidIdUtil.getInstance(GCGlobalConfig.getInstance().getActivityContext()).generate();
            return AndroidIdUtil.getId();
        } else {
            return androidId;
        }
    }
}
