package com.bradaza.gcframework.request;

import com.bradaza.gcframework.callback.GCDataCallbackInterface;
import com.bradaza.gcframework.callback.GCHttpResultCallback;
import com.bradaza.gcframework.helper.HttpHelper;
import com.bradaza.gcframework.utils.TimeUtil;

/**
 * @ClassName: PlainGetSender
 * @Description: Simple GET sender
 */
public class PlainGetSender {

    private static PlainGetSender instance = null;

    private PlainGetSender(){}

    public static synchronized PlainGetSender getInstance() {
        if (instance == null) {
            synchronized (PlainGetSender.class) {
                if (instance == null) {
                    instance = new PlainGetSender();
                }
            }
        }
        return instance;
    }

    /**
     * Send a GET request with a timestamp query parameter appended.
     * @param url the URL to fetch
     * @param callback the callback to notify on success or failure
     */
    public void sendGetRequest(String url, final GCDataCallbackInterface callback) {
        // "?t=" is appended literally, so url must not already carry a query string.
        String urlWithTimestamp = url + "?t=" + TimeUtil.getTimestamp();

        HttpHelper.getInstance().get(urlWithTimestamp, new GCHttpResultCallback() {
            @Override
            public void onFailed(String errorString) {
                callback.onFailed(errorString);
            }

            @Override
            public void onSuccess(String dataJsonString) {
                callback.onSuccess(dataJsonString);
            }
        });
    }
}
