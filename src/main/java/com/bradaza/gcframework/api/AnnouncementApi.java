/*
 * Lazily creates one shared instance whose only job is to post the given JSON to
 * UrlHelper.announcementVersionUrl through ApiClient; the answer arrives on the callback.
 */
package com.bradaza.gcframework.api;

import com.bradaza.gcframework.callback.GCDataCallbackInterface;
import com.bradaza.gcframework.helper.UrlHelper;
import com.bradaza.gcframework.request.ApiClient;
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

    /**
     * The URL field is read on each call, and jsonObject goes to ApiClient as it is.
     */
    public void requestAnnouncement(JsonObject jsonObject, GCDataCallbackInterface callback) {
        ApiClient.getInstance().send(UrlHelper.announcementVersionUrl, jsonObject, callback);
    }
}
