/*
 * Encrypts ready-made JSON text with SIMCITY_ENCRYPT_KEY, rather than the ENCRYPT_KEY the other
 * senders use, and posts it to a path under ApiPaths.getBaseUrl(). Unlike those senders it makes a
 * single attempt, and each inline callback forwards success or failure straight to the caller. The
 * base URL is read on every call, so each send uses its value at send time.
 */
package com.bradaza.gcframework.request;

import com.bradaza.gcframework.callback.GCDataCallbackInterface;
import com.bradaza.gcframework.callback.GCHttpResultCallback;
import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.helper.ApiPaths;
import com.bradaza.gcframework.helper.HttpHelper;
import com.bradaza.gcframework.utils.CryptoUtil;

/**
 * @ClassName: SimcitySender
 * @Description: Simcity 事件与存档请求
 */
public class SimcitySender {
    private static SimcitySender instance;
    public static synchronized SimcitySender getInstance(){
        if(instance==null){
            synchronized(SimcitySender.class){
                if(instance==null)
                {
                    instance = new SimcitySender();
                }
            }
        }
        return instance;
    }

    /**
     * The input is already JSON text, as GCSimcityController builds it with org.json, so no Gson
     * step comes before encryption.
     */
    public void sendSimcityEvent(final String json, final GCDataCallbackInterface callback){
        final byte[] payload = CryptoUtil.encrypt(ConfigConstants.SIMCITY_ENCRYPT_KEY, json);

        // The same key goes to HttpHelper along with the payload; a failure here is passed on
        // without a retry.
        HttpHelper.getInstance().post(ApiPaths.getBaseUrl() + "/simcity_event", payload, ConfigConstants.SIMCITY_ENCRYPT_KEY,
                false, new GCHttpResultCallback() {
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

    /**
     * Same flow for the archive record, posted to the /simcity_archiv path.
     */
    public void sendSimcityArchiv(final String json, final GCDataCallbackInterface callback){
        final byte[] payload = CryptoUtil.encrypt(ConfigConstants.SIMCITY_ENCRYPT_KEY, json);

        HttpHelper.getInstance().post(ApiPaths.getBaseUrl() + "/simcity_archiv", payload, ConfigConstants.SIMCITY_ENCRYPT_KEY,
                false, new GCHttpResultCallback() {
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
