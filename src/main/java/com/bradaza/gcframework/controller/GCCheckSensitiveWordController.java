package com.bradaza.gcframework.controller;

import com.bradaza.gcframework.callback.GCHttpResultCallback;
import com.bradaza.gcframework.callback.GCInterfaceCallback;
import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.helper.GsonHelper;
import com.bradaza.gcframework.helper.HttpHelper;
import com.bradaza.gcframework.helper.UrlHelper;
import com.bradaza.gcframework.utils.CryptoUtil;
import com.google.gson.JsonObject;

/**
 * Sensitive-word check: the platform answers {"hasSensitiveWord": "0"|"1"} for the word.
 */
public class GCCheckSensitiveWordController extends GCBaseController {

    public void checkSensitiveWord(String word, final GCInterfaceCallback interfaceCallback) {

        if (!isInitialised()) {
            return;
        }

        JsonObject params = makePublicParams();
        params.addProperty("word", word);

        byte[] payload = CryptoUtil.encrypt(ConfigConstants.ENCRYPT_KEY, GsonHelper.getInstance().toJson(params));
        HttpHelper.getInstance().post(UrlHelper.sensitiveWordUrl, payload, ConfigConstants.ENCRYPT_KEY, false, new GCHttpResultCallback() {
            @Override
            public void onSuccess(String value) {
                JsonObject rs = GsonHelper.getGson().fromJson(value, JsonObject.class);
                answer(rs, rs.getAsJsonObject(ConfigConstants.RETURN_DATA), interfaceCallback);
            }

            @Override
            public void onFailed(String errorString) {
                failed(errorString, interfaceCallback);
            }
        });
    }
}
