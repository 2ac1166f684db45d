/*
 * Builds the server-list URL from the SDK config's serverUrl, the game and channel ids and the
 * app's version name, then fetches it with a plain GET. getServerList parses the reply and answers
 * the game with it. getServerListData stores the raw reply text in the SP_CONFIG preferences and
 * answers nobody. The URL is rebuilt on every call, so it always reflects the current config.
 */
package com.bradaza.gcframework.controller;

import com.bradaza.gcframework.callback.GCDataCallbackInterface;
import com.bradaza.gcframework.callback.GCInterfaceCallback;
import com.bradaza.gcframework.config.CallbackType;
import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.config.ConfigKeys;
import com.bradaza.gcframework.config.ConfigStore;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.helper.GsonHelper;
import com.bradaza.gcframework.request.PlainGetSender;
import com.bradaza.gcframework.utils.ErrorMessageUtil;
import com.bradaza.gcframework.utils.GCLogUtil;
import com.bradaza.gcframework.utils.GCUtils;
import com.bradaza.gcframework.utils.PreferenceHelper;
import com.bradaza.gcframework.utils.StringUtil;
import com.google.gson.JsonObject;

/**
 * Server list: a plain JSON GET of serverUrl/gameId/channelId/versionName/index.json, serverUrl
 * coming from the SDK config. The game's call always fetches; init's call only keeps the reply in
 * the preferences.
 */
public class GCServerListController extends GCBaseController {

    public void getServerList(final GCInterfaceCallback interfaceCallback) {

        // There is no initialisation check here; only the presence of serverUrl decides whether a
        // request is made.
        String url = serverListUrl();
        if (url == null) {
            String error = ErrorMessageUtil.format(CallbackType.FAILED, ConfigStore.getInstance().getValue(ConfigKeys.CONFIG_MISSING_TITLE));
            GCLogUtil.e(ConfigConstants.LOG_TAG, error);
            deliver(interfaceCallback, CallbackType.FAILED, error);
            return;
        }

        PlainGetSender.getInstance().sendGetRequest(url, new GCDataCallbackInterface() {
            @Override
            public void onSuccess(String value) {
                JsonObject rs = GsonHelper.getGson().fromJson(value, JsonObject.class);
                answer(rs, rs, interfaceCallback);
            }

            @Override
            public void onFailed(String errorString) {
                failed(errorString, interfaceCallback);
            }
        });
    }

    /** Fetches the list and stores the reply text under PREF_KEY_SERVER_LIST. */
    public void getServerListData() {

        String url = serverListUrl();
        if (url == null) {
            // Without a serverUrl nothing is fetched, and any list stored earlier stays as it was.
            GCLogUtil.d("server list: no serverUrl");
            return;
        }

        PlainGetSender.getInstance().sendGetRequest(url, new GCDataCallbackInterface() {
            @Override
            public void onSuccess(String value) {
                // The raw text overwrites the previously stored list. After a failed fetch, the
                // old list is kept.
                PreferenceHelper.getInstance(ConfigConstants.SP_CONFIG).putString(ConfigConstants.PREF_KEY_SERVER_LIST, value);
            }

            @Override
            public void onFailed(String errorString) {
                GCLogUtil.e(ConfigConstants.LOG_TAG, errorString);
            }
        });
    }

    /** The list URL, or null when the SDK config has no serverUrl. */
    private static String serverListUrl() {
        // A null config bean and an empty serverUrl both give a null URL.
        String serverUrl = GCGlobalConfig.getInstance().getGCSdkConfigBean() != null ? GCGlobalConfig.getInstance().getGCSdkConfigBean().getServerUrl() : null;
        if (StringUtil.isEmpty(serverUrl)) {
            return null;
        }
        // The version segment stays empty if the package lookup fails. For example, serverUrl srv
        // with game id 7 and channel id 3 gives srv/7/3//index.json, while version 1.2.0 gives
        // srv/7/3/1.2.0/index.json.
        String versionName = "";
        try {
            versionName = GCUtils.getAppContext().getPackageManager().getPackageInfo(GCUtils.getAppContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            GCLogUtil.e(ConfigConstants.LOG_TAG, e);
        }
        // serverUrl is joined exactly as stored, so a trailing slash on it produces a double slash
        // before the game id.
        return serverUrl + "/" + GCGlobalConfig.getInstance().getGameId() + "/" + GCGlobalConfig.getInstance().getChannelId() + "/" + versionName + "/index.json";
    }
}
