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
 * @ClassName: AnnouncementApi
 * @Description: the current versions of the terms (announcementVersionUrl), e.g.
 * {"errCode": 0, "data": {"privacy": 3}}
 */
public class AnnouncementApi {

    private static AnnouncementApi instance = null;

    public static synchronized AnnouncementApi getInstance() {
        if (instance == null) {
            instance = new AnnouncementApi();
        }
        return instance;
    }

    public void requestAnnouncement(JsonObject jsonObject, final GCDataCallbackInterface callback) {
        byte[] payload = CryptoUtil.encrypt(ConfigConstants.ENCRYPT_KEY, GsonHelper.getInstance().toJson(jsonObject));
        HttpHelper.getInstance().post(UrlHelper.announcementVersionUrl, payload, ConfigConstants.ENCRYPT_KEY, false, new GCHttpResultCallback() {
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
