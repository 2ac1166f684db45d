package com.bradaza.gcframework.controller;

import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.global.GCGlobalGame;
import com.bradaza.gcframework.helper.DeviceIdHelper;
import com.bradaza.gcframework.utils.Md5Util;
import com.bradaza.gcframework.utils.TimeUtil;
import com.google.gson.JsonObject;

/**
 * 控制器基础类
 *
 */
public class GCBaseController {

    private Boolean isCanRun = true;
    private String errorMsg = "";
    private static GCBaseController instance = null;

    GCBaseController() {

    }

    public static GCBaseController getInstance() {
        synchronized (GCBaseController.class) {
            if (instance == null) {
                synchronized (GCBaseController.class) {
                    if (instance == null) {
                        instance = new GCBaseController();
                    }
                }
            }
            return instance;
        }
    }

    /**
     * 生成签名字符串
     *
     * @return String 生成的签名字符串
     */
    public String makeSign() {
        String one = Md5Util.md5(GCGlobalConfig.getInstance().getGameKey()).toLowerCase();
        String two = GCGlobalConfig.getInstance().getGameId() + one;
        String three = Md5Util.md5(two).toLowerCase();
        return three;
    }

    /**
     * 基础参数
     *
     * @return JsonObject 基础参数对象
     */
    public JsonObject makePublicParams() {
        JsonObject publicJsonObject = new JsonObject();
        String sign = makeSign();
        publicJsonObject.addProperty("platform", ConfigConstants.PLATFORM);
        publicJsonObject.addProperty("gcSdk_Lite_Version", ConfigConstants.SDK_LITE_VERSION);
        publicJsonObject.addProperty("gameId", GCGlobalConfig.getInstance().getGameId());
        publicJsonObject.addProperty("channelId", GCGlobalConfig.getInstance().getChannelId());

        publicJsonObject.addProperty("deviceId", DeviceIdHelper.getDeviceId());
         publicJsonObject.addProperty("sign", sign);
        publicJsonObject.addProperty("gameVersion", GCGlobalGame.getInstance().getGameVersion());
        publicJsonObject.addProperty("gcSessionId", GCGlobalConfig.getInstance().getGcSessionId());

        publicJsonObject.addProperty("optime_client", TimeUtil.now());
        return publicJsonObject;
    }

    public void controllerInit(){}
}
