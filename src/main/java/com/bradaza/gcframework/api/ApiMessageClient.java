package com.bradaza.gcframework.api;

import com.bradaza.gcframework.callback.GCDataCallbackInterface;
import com.bradaza.gcframework.callback.GCHttpResultCallback;
import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.helper.GsonHelper;
import com.bradaza.gcframework.helper.HttpHelper;
import com.bradaza.gcframework.helper.UrlHelper;
import com.bradaza.gcframework.utils.CryptoUtil;
import com.google.gson.JsonObject;

/**
 * @ClassName: ApiMessageClient
 * @Description: acknowledges a heartbeat message by its key (heartbeatCallbackUrl)
 */
public class ApiMessageClient {

    private static ApiMessageClient instance = null;

    public static synchronized ApiMessageClient getInstance() {
        if (instance == null) {
            instance = new ApiMessageClient();
        }
        return instance;
    }

    public void sendMessageKey(JsonObject jsonObject, final GCDataCallbackInterface callback) {
        byte[] payload = CryptoUtil.encrypt(ConfigConstants.ENCRYPT_KEY, GsonHelper.getInstance().toJson(jsonObject));
        HttpHelper.getInstance().post(UrlHelper.heartbeatCallbackUrl, payload, ConfigConstants.ENCRYPT_KEY, false, new GCHttpResultCallback() {
            @Override
            public void onFailed(String s) {
                callback.onFailed(s);
            }

            @Override
            public void onSuccess(String dataJsonString) {
                callback.onSuccess(dataJsonString);
            }
        });
    }
}
