/*
 * Runs SDK start-up: it rejects a second init, makes the cache directory, creates and saves a
 * session id, then posts the public parameters, package name and game version to the platform. On
 * an answer, the SDK config is parsed into GCGlobalConfig and saved to preferences, and file
 * logging is switched on if enabled. The init flag is then set on the UI thread just before the
 * game's onSuccess. A failed request also sets the flag and answers onSuccess, with the fallback
 * message, so the game proceeds either way.
 */
package com.bradaza.gcframework.controller;

import com.bradaza.gcframework.bean.GCSdkConfigBean;
import com.bradaza.gcframework.callback.GCDataCallbackInterface;
import com.bradaza.gcframework.callback.GCInterfaceCallback;
import com.bradaza.gcframework.config.CallbackType;
import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.config.ConfigKeys;
import com.bradaza.gcframework.config.ConfigStore;
import com.bradaza.gcframework.request.ApiClient;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.global.GCGlobalGame;
import com.bradaza.gcframework.helper.DeviceIdHelper;
import com.bradaza.gcframework.helper.ErrorReporter;
import com.bradaza.gcframework.helper.GsonHelper;
import com.bradaza.gcframework.utils.AppExitUtil;
import com.bradaza.gcframework.utils.ErrorMessageUtil;
import com.bradaza.gcframework.utils.GCLogUtil;
import com.bradaza.gcframework.utils.Md5Util;
import com.bradaza.gcframework.utils.PreferenceHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;

public class GCBasePackageInitController extends GCBaseController {
    /**
     * Kept in a field because the request that needs gameVersion is built two steps later.
     */
    private JsonObject initJsonObject = null; // 初始化参数对象
    private boolean isShowSplash = false; // 闪屏是否已经显示

    /**
     * 执行sdk初始化
     *
     * @param jsonObject        初始化参数对象
     * @param interfaceCallback 回调函数
     */
    public void init(final JsonObject jsonObject, final GCInterfaceCallback interfaceCallback) {

        // 游戏重复初始化
        if (GCGlobalConfig.getInstance().getIsInitStatus()) {
            // Answered synchronously on the calling thread, unlike the UI-thread answers below;
            // nothing else is changed.
            interfaceCallback.onFailed(ErrorMessageUtil.format(CallbackType.FAILED, ConfigStore.getInstance().getValue(ConfigKeys.ERROR_MSG_PREFIX) + ConfigStore.getInstance().getValue(ConfigKeys.ERROR_MSG_SUFFIX)));
            return;
        }

        File cacheDir = new File(ConfigConstants.CACHE_DIR);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        this.initJsonObject = jsonObject;

        // 生成会话ID后初始化
        this.createSessionAndInit(interfaceCallback);
    }

    /**
     * 生成会话ID后初始化
     *
     * @param interfaceCallback 回调函数
     */
    private void createSessionAndInit(final GCInterfaceCallback interfaceCallback) {
        final String androidid = DeviceIdHelper.getAndroidId();
        final long timestamp = System.currentTimeMillis();
        // The id is md5 of "androidId_timestamp", lowercased, so each init makes a new one. It is
        // set globally before the request so that makePublicParams includes it.
        String gcSeesionId = Md5Util.md5(androidid + "_" + timestamp).toLowerCase();
        GCGlobalConfig.getInstance().setGcSessionId(gcSeesionId);

        PreferenceHelper.getPreference(ConfigConstants.SESSION_PREF_FILE).putString(ConfigConstants.KEY_SESSION_ID, gcSeesionId); // 将会话ID保存到文件

        executeBaseInit(interfaceCallback);
    }

    /**
     * 执行基础sdk初始化
     */
    private void executeBaseInit(final GCInterfaceCallback interfaceCallback) {
        JsonObject jsonObject = super.makePublicParams();
        jsonObject.addProperty("packageName", AppExitUtil.getPackageName());
        // Overwrites the gameVersion that makePublicParams took from GCGlobalGame with the init
        // value; a missing gameVersion key throws here, before any request is sent. The global is
        // set next, so later requests carry the same value.
        jsonObject.addProperty("gameVersion", initJsonObject.get("gameVersion").getAsString());
        jsonObject.addProperty("extra", "");
        GCGlobalGame.getInstance().setGameVersion(initJsonObject.get("gameVersion").getAsString());

        ApiClient.getInstance().post(jsonObject, new GCDataCallbackInterface() {
            @Override
            public void onSuccess(String ret) {
                JsonObject returnJsonObject = GsonHelper.getGson().fromJson(ret, JsonObject.class);
                GCLogUtil.log(ErrorMessageUtil.format(CallbackType.SUCCESS, ConfigStore.getInstance().getValue(ConfigKeys.INIT_SUCCESS_MSG)));

                Gson gson = new Gson();
                // If the SDK config section is missing, the bean is null and the getAsJsonObject
                // on the next line throws, before the init flag is set or the game is answered
                // from here.
                GCSdkConfigBean gcSdkConfigBean = gson.fromJson(returnJsonObject.get(ConfigConstants.KEY_SDK_CONFIG), GCSdkConfigBean.class);
                GCGlobalConfig.getInstance().setGCSdkConfigBean(gcSdkConfigBean);
                PreferenceHelper.getPreference(ConfigConstants.CONFIG_PREF_FILE).putString(ConfigConstants.KEY_SDK_CONFIG_JSON, returnJsonObject.get(ConfigConstants.KEY_SDK_CONFIG).getAsJsonObject().toString()); // 将SDK配置参数保存到文件

                // 判断是否开启本地日志
                if (ConfigConstants.ENABLED_VALUE.equals(GCGlobalConfig.getInstance().getGCSdkConfigBean().getEnableLocalLog())) {
                    GCLogUtil.getConfig().setLogFile(ConfigConstants.LOG_FILE_NAME);
                }

                // The flag is set in the same UI runnable as onSuccess, so isInitialised keeps
                // returning false until the game is being answered.
                GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GCGlobalConfig.getInstance().setIsInitStatus(true);
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("isOfficial", 1);
                        jsonObject.addProperty("distinctId", "testaaaaaaaaaaaaaaaaaaaaaaaatest");
                        jsonObject.addProperty("cpExtra", GCGlobalConfig.getInstance().getGCSdkConfigBean().getCpExtra());
                        interfaceCallback.onSuccess(ErrorMessageUtil.format(CallbackType.SUCCESS, ConfigStore.getInstance().getValue(ConfigKeys.INIT_SUCCESS_MSG), jsonObject));
                    }
                });


                // 激活数据上报
                try {
                    // Activation is reported on the request's callback thread, possibly before the
                    // UI runnable above has run. Its failures are logged and reported but never
                    // reach the game.
                    GCDataReportController gcDataReportController = new GCDataReportController();
                    gcDataReportController.dataActivation();
                } catch (Exception e) {
                    GCLogUtil.e(ConfigConstants.LOG_TAG, e);
                    ErrorReporter.report(ErrorMessageUtil.format(e));
                }
            }

            @Override
            public void onFailed(String ret) {
                // No server answer still counts as initialised: the flag is set and the game gets
                // onSuccess, with INIT_FALLBACK_MSG instead of the success text.
                GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GCGlobalConfig.getInstance().setIsInitStatus(true);
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("isOfficial", 1);
                        jsonObject.addProperty("distinctId", "testaaaaaaaaaaaaaaaaaaaaaaaatest");
                        // No server answered, so there may be no SDK config to read cpExtra from.
                        jsonObject.addProperty("cpExtra", GCGlobalConfig.getInstance().getGCSdkConfigBean() == null ? null : GCGlobalConfig.getInstance().getGCSdkConfigBean().getCpExtra());
                        interfaceCallback.onSuccess(ErrorMessageUtil.format(CallbackType.SUCCESS, ConfigStore.getInstance().getValue(ConfigKeys.INIT_FALLBACK_MSG), jsonObject));
                    }
                });
            }
        });
    }

}
