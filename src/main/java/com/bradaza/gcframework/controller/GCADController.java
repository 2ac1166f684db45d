/*
 * Shows one ad for a game position by choosing a channel and an advertiser from the global SDK
 * config and handing the request to that channel's implementation. showAd first stamps a new
 * session id, then stops early if the framework is not initialized, ads are switched off, or no
 * channel name is configured. It then parses the ad params JSON, picks an advertiser by the
 * current hour, and reads that advertiser's block for the position and the ad id for the requested
 * type. The channel reports progress through a wrapping callback that logs a data event for each
 * stage and forwards the user-facing ones to the game's callback. The controller's channelName and
 * advertiser fields are overwritten on every call and shared by later calls on the same instance.
 */
package com.bradaza.gcframework.controller;

import android.util.Log;

import com.bradaza.gcframework.GCChannelBaseAccess;
import com.bradaza.gcframework.GcFramework;
import com.bradaza.gcframework.callback.GCADChannelCallback;
import com.bradaza.gcframework.callback.GCADFrameworkCallback;
import com.bradaza.gcframework.config.CallbackType;
import com.bradaza.gcframework.config.ConfigStore;
import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.config.ConfigKeys;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.global.GCGlobalGame;
import com.bradaza.gcframework.helper.DeviceIdHelper;
import com.bradaza.gcframework.helper.ErrorReporter;
import com.bradaza.gcframework.helper.GsonHelper;
import com.bradaza.gcframework.helper.DialogHelper;
import com.bradaza.gcframework.utils.GCLogUtil;
import com.bradaza.gcframework.utils.PreferenceHelper;
import com.bradaza.gcframework.utils.Md5Util;
import com.bradaza.gcframework.utils.ErrorMessageUtil;
import com.bradaza.gcframework.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GCADController extends GCBaseController {

    /**
     * Channel implementations keyed by channel name; showAd looks up the first name from
     * channelList here.
     */
    Map<String, GCChannelBaseAccess> gcChannelBaseList = new HashMap<String, GCChannelBaseAccess>();
    /**
     * Set on each showAd call that gets past the init and switch checks; stays null until then.
     */
    String channelName = null;

    /**
     * Persists across calls: when several advertisers are configured and none lists the current
     * hour, the selection loop leaves this unchanged, so the previous call's advertiser (or this
     * default) is used.
     */
    String advertiser = ConfigConstants.DEFAULT_ADVERTISER;


    public GCADController() {
        // The field now refers to the map returned by the global config at construction time
        // instead of the empty map created at its declaration.
        gcChannelBaseList = GCGlobalConfig.getInstance().getGCChannelBaseAccessList();
    }

    /**
     * Runs its checks and lookups synchronously; the outcome reaches gcADFrameworkCallback either
     * directly from here, on the UI thread for a missing channel, or later through the channel
     * callback.
     */
    public void showAd(final String adType, final String gamepositionsId, final GCADFrameworkCallback gcADFrameworkCallback) {
        // MD5 of the Android id, an underscore and the current millisecond time, lowercased, so
        // each call gets its own id that ties together every event logged for this ad.
        final String gcAdSessionId = Md5Util.md5(DeviceIdHelper.getAndroidId() + "_" + System.currentTimeMillis()).toLowerCase();
        // The id is stored before any check, so even a call rejected below replaces the stored
        // session id.
        PreferenceHelper.getInstance(ConfigConstants.AD_PREFERENCES_NAME).put(ConfigConstants.AD_SESSION_ID_KEY, gcAdSessionId);

        // When the framework is not initialized, a confirm dialog is shown and the method returns
        // without calling gcADFrameworkCallback at all.
        if (!GCGlobalConfig.getInstance().getIsInitStatus()) {
            GCLogUtil.debug("showAd no init");
            DialogHelper.showConfirmDialog(
                    ConfigStore.getInstance().getValue(ConfigKeys.DIALOG_TITLE),
                    ConfigStore.getInstance().getValue(ConfigKeys.NOT_INIT_MESSAGE),
                    true
            );
            return;
        }

        // With ads switched off, the error goes to the game's callback at once on the calling
        // thread, with code 0.
        if (ConfigConstants.SWITCH_OFF.equals(GCGlobalConfig.getInstance().getGCSdkConfigBean().getEnableShowAD())) {
            gcADFrameworkCallback.onAdError(0, "广告未开启");
            return;
        }

        // Only the first name in the comma-separated channelList is used. For example, "a,b" gives
        // "a", and that name must be a key in gcChannelBaseList. A missing or empty list is
        // reported as no channel found.
        JsonElement channelList = GCGlobalConfig.getInstance().getChannelConfig().get("channelList");
        channelName = channelList == null ? null : channelList.getAsString().split(",")[0];
        if (StringUtil.isEmpty(channelName)) {
            String error = ErrorMessageUtil.format(CallbackType.SHOW_AD, ConfigStore.getInstance().getValue(ConfigKeys.CHANNEL_NOT_FOUND_MESSAGE));
            GCLogUtil.debug(error);
            ErrorReporter.report(CallbackType.SHOW_AD, error);
            // Unlike the switch-off case, this error is posted to the activity's UI thread before
            // reaching the game's callback.
            GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gcADFrameworkCallback.onAdError(0, "0");
                }
            });
            return;
        }
        GCLogUtil.debug(GCGlobalConfig.getInstance().getGCSdkConfigBean().getAdParams());

        try {
            // Any parse failure here, or a missing key or wrong JSON type in the lookups below,
            // throws into the catch at the end, which reports onAdError(0, "0").
            JsonObject adParamsJson = GsonHelper.getGson().fromJson(GCGlobalConfig.getInstance().getGCSdkConfigBean().getAdParams(), JsonObject.class);
            JsonObject adShowTime = null;
            // The new hour-table key wins over the old one when both exist; with neither,
            // adShowTime stays null and the keySet call below throws into the catch.
            if (adParamsJson.has(ConfigConstants.AD_SHOW_TIME_NEW_KEY)) {
                adShowTime = adParamsJson.get(ConfigConstants.AD_SHOW_TIME_NEW_KEY).getAsJsonObject();
                Log.d("GCADController", "showAd:adShowTime_new " + adShowTime);
            }else if (adParamsJson.has(ConfigConstants.AD_SHOW_TIME_KEY)){
                adShowTime = adParamsJson.get(ConfigConstants.AD_SHOW_TIME_KEY).getAsJsonObject();
                Log.d("GCADController", "showAd:adShowTime " + adShowTime);

            }
            Log.d("GCADController", "showAd: "+adShowTime);

            // Gson's JsonObject keeps keys in insertion order, so "first" below means first in the
            // order the config lists the advertisers.
            Iterator<String> iterador = adShowTime.keySet().iterator();
            // With exactly one advertiser it is used whatever the hour; with none, iterador.next()
            // throws NoSuchElementException, which the catch turns into onAdError(0, "0").
            if (adShowTime.size() > 1) {
                // pick the first advertiser whose configured hours contain the current hour
                Date date = new Date();

                // "HH" yields the hour 00 to 23 in the device's default time zone, and
                // Integer.valueOf turns "07" into 7.
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH");
                int currentHour = Integer.valueOf(dateFormat.format(date));
                GCLogUtil.debug("time:" + currentHour);
                // The labeled break leaves both loops at the first match. For example, with
                // {"a":[0,1,2],"b":[13,14]} at 13:40, "a" has no 13, "b" does, so advertiser
                // becomes "b"; at 20:00 neither matches and advertiser keeps its earlier value.
                advertiserLoop:
                while (iterador.hasNext()) {

                    String advertiserTemp = iterador.next();
                    // Each advertiser's value must be a JSON array of whole numbers; anything else
                    // makes Gson throw, ending in the catch.
                    Type listType = new TypeToken<List<Integer>>() {}.getType();
                    Gson gson = new Gson();
                    List<Integer> timeList = gson.fromJson(adShowTime.get(advertiserTemp), listType);
                    GCLogUtil.debug(currentHour + ":::::timeList:" + timeList);
                    for (int configuredHour : timeList) {
                        GCLogUtil.debug("time:" + configuredHour);

                        if (currentHour == configuredHour) {
                            GCLogUtil.debug("advertiserTemp:" + advertiserTemp);
                            this.advertiser = advertiserTemp;
                            break advertiserLoop;
                        }
                    }
                }
                GCLogUtil.debug("here end");

            }else {
                advertiser = iterador.next();
            }
            // The advertiser name is also a top-level key of the ad params, holding one object per
            // position. For {"adv":{"pos1":{"video":"id1"}}} with position "pos1" and type
            // "video", adParams is {"video":"id1"} and adId is "id1".
            String adParams = adParamsJson.get(advertiser).getAsJsonObject().get(gamepositionsId).getAsJsonObject().toString();
            String adId = adParamsJson.get(advertiser).getAsJsonObject().get(gamepositionsId).getAsJsonObject().get(adType).getAsString();
            GCLogUtil.debug("adType:" + adType);
            GCLogUtil.debug("advertiser:" + advertiser);
            GCLogUtil.debug("adParams:" + adParams);
            // Non-video types log the 0a (load begin) event here at request time; video types log
            // it instead from onVideoAdLoadBegin when the channel reports the load starting.
            if (!ConfigConstants.VIDEO_AD_TYPE.equals(adType)) {
                JsonObject optimizationAdCodeParams = new JsonObject();
                optimizationAdCodeParams.addProperty("eventValue01", gcAdSessionId);
                optimizationAdCodeParams.addProperty("eventValue02", adType);
                optimizationAdCodeParams.addProperty("eventValue03", advertiser);
                optimizationAdCodeParams.addProperty("eventValue04", "0a");
                optimizationAdCodeParams.addProperty("eventValue06", adId);
                optimizationAdCodeParams.addProperty("eventValue08", gamepositionsId);
                // Logs under the ad event name with the JSON payload plus the game's current user
                // level and VIP level, as every callback below does.
                GcFramework.getInstance().sdkDataEvent(ConfigConstants.AD_EVENT_NAME, "0", optimizationAdCodeParams.toString(),GCGlobalGame.getInstance().getUserLevel(),GCGlobalGame.getInstance().getVipLevel());
            }
            // All callbacks below log an event with the same session id, type, advertiser, ad id
            // and position, and differ in eventValue04. The codes used are 1a load success, 1b
            // load fail, 2 shown, 3 clicked, 4 video play start, 5a error, 5b closed early, 6
            // completed and 7 rewarded. They read this call's advertiser, so a later showAd on
            // the same controller doesn't relabel this ad's events.
            final String advertiser = this.advertiser;
            // If channelName is not a key of the map, get returns null and the call throws into
            // the catch. The callback methods run on whichever thread the channel invokes them.
            gcChannelBaseList.get(channelName).showAd(GCGlobalConfig.getInstance().getActivityContext(), adType, advertiser, adParams, new GCADChannelCallback() {
                @Override
                public void onRewarded() {
                    JsonObject optimizationAdCodeParams = new JsonObject();
                    optimizationAdCodeParams.addProperty("eventValue01", gcAdSessionId);
                    optimizationAdCodeParams.addProperty("eventValue02", adType);
                    optimizationAdCodeParams.addProperty("eventValue03", advertiser);
                    optimizationAdCodeParams.addProperty("eventValue04", "7");
                    optimizationAdCodeParams.addProperty("eventValue06", adId);
                    optimizationAdCodeParams.addProperty("eventValue08", gamepositionsId);
                    GcFramework.getInstance().sdkDataEvent(ConfigConstants.AD_EVENT_NAME, "0", optimizationAdCodeParams.toString(),GCGlobalGame.getInstance().getUserLevel(),GCGlobalGame.getInstance().getVipLevel());
                    gcADFrameworkCallback.onRewarded();
                }

                @Override
                public void onAdShown() {
                    JsonObject optimizationAdCodeParams = new JsonObject();
                    optimizationAdCodeParams.addProperty("eventValue01", gcAdSessionId);
                    optimizationAdCodeParams.addProperty("eventValue02", adType);
                    optimizationAdCodeParams.addProperty("eventValue03", advertiser);
                    optimizationAdCodeParams.addProperty("eventValue04", "2");
                    optimizationAdCodeParams.addProperty("eventValue06", adId);
                    optimizationAdCodeParams.addProperty("eventValue08", gamepositionsId);
                    GcFramework.getInstance().sdkDataEvent(ConfigConstants.AD_EVENT_NAME, "0", optimizationAdCodeParams.toString(),GCGlobalGame.getInstance().getUserLevel(),GCGlobalGame.getInstance().getVipLevel());
                    gcADFrameworkCallback.onAdShown();
                }

                @Override
                public void onAdClicked() {
                    JsonObject optimizationAdCodeParams = new JsonObject();
                    optimizationAdCodeParams.addProperty("eventValue01", gcAdSessionId);
                    optimizationAdCodeParams.addProperty("eventValue02", adType);
                    optimizationAdCodeParams.addProperty("eventValue03", advertiser);
                    optimizationAdCodeParams.addProperty("eventValue04", "3");
                    optimizationAdCodeParams.addProperty("eventValue06", adId);
                    optimizationAdCodeParams.addProperty("eventValue08", gamepositionsId);

                    GcFramework.getInstance().sdkDataEvent(ConfigConstants.AD_EVENT_NAME, "0", optimizationAdCodeParams.toString(),GCGlobalGame.getInstance().getUserLevel(),GCGlobalGame.getInstance().getVipLevel());

                    gcADFrameworkCallback.onAdClicked();
                }

                @Override
                public void onAdCompleted() {
                    if (ConfigConstants.VIDEO_AD_TYPE.equals(adType)) {
                        JsonObject optimizationAdCodeParams = new JsonObject();
                        optimizationAdCodeParams.addProperty("eventValue01", gcAdSessionId);
                        optimizationAdCodeParams.addProperty("eventValue02", adType);
                        optimizationAdCodeParams.addProperty("eventValue03", advertiser);
                        optimizationAdCodeParams.addProperty("eventValue04", "6");
                        optimizationAdCodeParams.addProperty("eventValue06", adId);
                        optimizationAdCodeParams.addProperty("eventValue08", gamepositionsId);

                        GcFramework.getInstance().sdkDataEvent(ConfigConstants.AD_EVENT_NAME, "0", optimizationAdCodeParams.toString(),GCGlobalGame.getInstance().getUserLevel(),GCGlobalGame.getInstance().getVipLevel());
                    }
                    gcADFrameworkCallback.onAdCompleted();
                }

                @Override
                public void onAdVideoNoCompleteClosed() {
                    JsonObject optimizationAdCodeParams = new JsonObject();
                    optimizationAdCodeParams.addProperty("eventValue01", gcAdSessionId);
                    optimizationAdCodeParams.addProperty("eventValue02", adType);
                    optimizationAdCodeParams.addProperty("eventValue03", advertiser);
                    optimizationAdCodeParams.addProperty("eventValue04", "5b");
                    optimizationAdCodeParams.addProperty("eventValue06", adId);
                    optimizationAdCodeParams.addProperty("eventValue08", gamepositionsId);
                    GcFramework.getInstance().sdkDataEvent(ConfigConstants.AD_EVENT_NAME, "0", optimizationAdCodeParams.toString(),GCGlobalGame.getInstance().getUserLevel(),GCGlobalGame.getInstance().getVipLevel());
                    gcADFrameworkCallback.onAdVideoNoCompleteClosed();
                }

                @Override
                public void onAdError(int errCode, String msg) {
                    if (ConfigConstants.VIDEO_AD_TYPE.equals(adType)) {
                        JsonObject optimizationAdCodeParams = new JsonObject();
                        optimizationAdCodeParams.addProperty("eventValue01", gcAdSessionId);
                        optimizationAdCodeParams.addProperty("eventValue02", adType);
                        optimizationAdCodeParams.addProperty("eventValue03", advertiser);
                        optimizationAdCodeParams.addProperty("eventValue04", "5a");
                        optimizationAdCodeParams.addProperty("eventValue05", errCode + "_" + msg);
                        optimizationAdCodeParams.addProperty("eventValue06", adId);
                        optimizationAdCodeParams.addProperty("eventValue08", gamepositionsId);

                        GcFramework.getInstance().sdkDataEvent(ConfigConstants.AD_EVENT_NAME, "0", optimizationAdCodeParams.toString(),GCGlobalGame.getInstance().getUserLevel(),GCGlobalGame.getInstance().getVipLevel());
                    }

                    gcADFrameworkCallback.onAdError(errCode, msg);
                }

                @Override
                public void onVideoAdLoadBegin() {
                    JsonObject optimizationAdCodeParams = new JsonObject();
                    optimizationAdCodeParams.addProperty("eventValue01", gcAdSessionId);
                    optimizationAdCodeParams.addProperty("eventValue02", adType);
                    optimizationAdCodeParams.addProperty("eventValue03", advertiser);
                    optimizationAdCodeParams.addProperty("eventValue04", "0a");
                    optimizationAdCodeParams.addProperty("eventValue06", adId);
                    optimizationAdCodeParams.addProperty("eventValue08", gamepositionsId);

                    GcFramework.getInstance().sdkDataEvent(ConfigConstants.AD_EVENT_NAME, "0", optimizationAdCodeParams.toString(),GCGlobalGame.getInstance().getUserLevel(),GCGlobalGame.getInstance().getVipLevel());

                }

                @Override
                public void onAdLoadSuccess() {
                    JsonObject optimizationAdCodeParams = new JsonObject();
                    optimizationAdCodeParams.addProperty("eventValue01", gcAdSessionId);
                    optimizationAdCodeParams.addProperty("eventValue02", adType);
                    optimizationAdCodeParams.addProperty("eventValue03", advertiser);
                    optimizationAdCodeParams.addProperty("eventValue04", "1a");
                    optimizationAdCodeParams.addProperty("eventValue06", adId);
                    optimizationAdCodeParams.addProperty("eventValue08", gamepositionsId);

                    GcFramework.getInstance().sdkDataEvent(ConfigConstants.AD_EVENT_NAME, "0", optimizationAdCodeParams.toString(),GCGlobalGame.getInstance().getUserLevel(),GCGlobalGame.getInstance().getVipLevel());

                }

                @Override
                public void onAdLoadFail(int errCode, String msg) {
                    JsonObject optimizationAdCodeParams = new JsonObject();
                    optimizationAdCodeParams.addProperty("eventValue01", gcAdSessionId);
                    optimizationAdCodeParams.addProperty("eventValue02", adType);
                    optimizationAdCodeParams.addProperty("eventValue03", advertiser);
                    optimizationAdCodeParams.addProperty("eventValue04", "1b");
                    optimizationAdCodeParams.addProperty("eventValue05", errCode + "_" + msg);
                    optimizationAdCodeParams.addProperty("eventValue06", adId);
                    optimizationAdCodeParams.addProperty("eventValue08", gamepositionsId);
                    GcFramework.getInstance().sdkDataEvent(ConfigConstants.AD_EVENT_NAME, "0", optimizationAdCodeParams.toString(),GCGlobalGame.getInstance().getUserLevel(),GCGlobalGame.getInstance().getVipLevel());
                    gcADFrameworkCallback.onAdError(errCode, msg);
                }


                @Override
                public void onAdVideoBeginPlay() {
                    if (ConfigConstants.VIDEO_AD_TYPE.equals(adType)) {
                        JsonObject optimizationAdCodeParams = new JsonObject();
                        optimizationAdCodeParams.addProperty("eventValue01", gcAdSessionId);
                        optimizationAdCodeParams.addProperty("eventValue02", adType);
                        optimizationAdCodeParams.addProperty("eventValue03", advertiser);
                        optimizationAdCodeParams.addProperty("eventValue04", "4");
                        optimizationAdCodeParams.addProperty("eventValue06", adId);
                        optimizationAdCodeParams.addProperty("eventValue08", gamepositionsId);
                        GcFramework.getInstance().sdkDataEvent(ConfigConstants.AD_EVENT_NAME, "0", optimizationAdCodeParams.toString(),GCGlobalGame.getInstance().getUserLevel(),GCGlobalGame.getInstance().getVipLevel());
                    }
                }
            });
        } catch (Exception e) {
            // Catches exceptions from parsing, lookups and the channel's showAd call itself;
            // exceptions thrown from callbacks invoked after showAd returns happen outside this
            // try. The game then gets onAdError(0, "0") on the calling thread.
            Log.d("GCADController", "showAd: ");
            e.printStackTrace();
            gcADFrameworkCallback.onAdError(0, "0");
        }
    }
}
