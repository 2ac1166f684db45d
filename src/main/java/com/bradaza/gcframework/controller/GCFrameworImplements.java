/*
 * Connects the game's calls to the framework's feature controllers. Almost every entry point first
 * stores the calling Activity in the GCGlobalConfig singleton. It then packs its arguments into a
 * Gson JsonObject, creates a new controller and passes the work to it. Where the game supplies a
 * GCFrameworkCallback, an anonymous GCInterfaceCallback relays onCancel, onFailed and onSuccess to
 * it unchanged. Exceptions thrown synchronously by a controller are logged and sent to
 * ErrorReporter. When a callback exists, they are also turned into an onFailed result built from
 * ConfigStore messages. Some entry points post their work to the UI thread with runOnUiThread; the
 * others run on the caller's thread.
 */
package com.bradaza.gcframework.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.bradaza.gcframework.GcFramework;
import com.bradaza.gcframework.callback.GCADFrameworkCallback;
import com.bradaza.gcframework.callback.GCFrameworkCallback;
import com.bradaza.gcframework.callback.GCInterfaceCallback;
import com.bradaza.gcframework.config.CallbackType;
import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.config.ConfigKeys;
import com.bradaza.gcframework.config.ConfigStore;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.global.GCGlobalUser;
import com.bradaza.gcframework.helper.ErrorReporter;
import com.bradaza.gcframework.helper.GsonHelper;
import com.bradaza.gcframework.helper.UrlHelper;
import com.bradaza.gcframework.utils.GCCrashUtil;
import com.bradaza.gcframework.utils.GCLogUtil;
import com.bradaza.gcframework.utils.PreferenceHelper;
import com.bradaza.gcframework.utils.TimeUtil;
import com.bradaza.gcframework.utils.ErrorMessageUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONArray;

public class GCFrameworImplements extends GcFramework {
    /**
     * Logging configuration, obtained when this object is built but only set up later, when
     * sdkInit calls init with LOG_CONFIG. Logging before sdkInit runs on whatever state GCLogUtil
     * starts with.
     */
    private GCLogUtil.Config logConfig = GCLogUtil.getConfig();

    /**
     * Starts the SDK in a fixed order: store the Activity, install the crash listener, set up
     * logging, record the start time, then write the init mark and start time to preferences. Only
     * then is the init controller run on the UI thread. Crash capture comes first so that a
     * failure in any later step still reaches the listener. The gameId argument is not put into
     * the JSON that goes to the controller.
     */
    @Override
    public void sdkInit(final Activity activityContext, final String gameId, String gameVersion, final int orientation, final String lang, final GCFrameworkCallback gcFrameworkCallback) {
        //0、設置渠道的Activity
        GCGlobalConfig.getInstance().setActivityContext(activityContext);
        //    1.1、SDK開啟crash拦截
        GcFramework.getInstance().sdkInitCrash();
        //        1.2、日志初始化
        logConfig.init(ConfigConstants.LOG_CONFIG);
        //  1.3、設置启动时间
        GCGlobalUser.getInstance().setGcStartGameTime(TimeUtil.now());
        //  1.4、對pref進行操作
        PreferenceHelper.getInstance(ConfigConstants.PREF_NAME).put(ConfigConstants.PREF_KEY_INIT_MARK, ConfigConstants.INIT_MARK);
        // Stores the value just set on GCGlobalUser, not a fresh TimeUtil reading, so the
        // preference and the in-memory start time hold the same timestamp.
        PreferenceHelper.getInstance(ConfigConstants.PREF_NAME).put(ConfigConstants.PREF_KEY_START_GAME_TIME, GCGlobalUser.getInstance().getGcStartGameTime());

        // Declared final so the Runnable below can capture it; it is fully built on the caller's
        // thread before being handed to the UI thread.
        final JsonObject jsonObject = new JsonObject();
        // Each value goes through JsonParser instead of addProperty, so its text is read as JSON.
        // An orientation of 1 becomes the number primitive 1, not the string "1". These three
        // parses sit before the try, so a parse exception goes to the caller and not to the
        // callback.
        jsonObject.add("gameVersion", new JsonParser().parse(gameVersion));
        jsonObject.add("orientation", new JsonParser().parse(String.valueOf(orientation)));
        jsonObject.add("lang", new JsonParser().parse(lang));
        try {
            GCLogUtil.info("game call gcframework init begin");
            final GCInitController gcInitController = new GCInitController();
            // Activity.runOnUiThread runs the Runnable at once if the caller is already on the UI
            // thread; otherwise it queues it. The catch below only sees controller exceptions in
            // the first case. When the Runnable is queued, the call returns before init starts.
            activityContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //控制层
                    gcInitController.init(jsonObject, new GCInterfaceCallback() {
                        // The adapter logs each outcome and forwards the same string to the game,
                        // so the game receives exactly the payload the controller produced.
                        @Override
                        public void onCancel(String dataJsonObject) {
                            GCLogUtil.info("game call gcframework init onCancel" + dataJsonObject);
                            gcFrameworkCallback.onCancel(dataJsonObject);
                        }

                        @Override
                        public void onFailed(String dataJsonObject) {
                            GCLogUtil.info("game call gcframework init onFailed" + dataJsonObject);
                            gcFrameworkCallback.onFailed(dataJsonObject);
                        }

                        @Override
                        public void onSuccess(String dataJsonObject) {
                            GCLogUtil.info("game call gcframework init onSuccess" + dataJsonObject);
                            gcFrameworkCallback.onSuccess(dataJsonObject);
                        }
                    });
                }
            });
        } catch (Exception exception) {
            // The failure text joins two ConfigStore messages, the init error followed by the
            // generic exception error, before ErrorMessageUtil wraps it with CallbackType.FAILED.
            gcFrameworkCallback.onFailed(ErrorMessageUtil.buildResult(CallbackType.FAILED, ConfigStore.getInstance().getValue(ConfigKeys.INIT_ERROR) + ConfigStore.getInstance().getValue(ConfigKeys.EXCEPTION_ERROR)));
            GCLogUtil.error(ConfigConstants.LOG_TAG, exception);
            ErrorReporter.report(ErrorMessageUtil.getStackTrace(exception));
        }
    }

    /**
     * Starts a login of the given type on the UI thread. Unlike sdkInit, the try sits inside the
     * Runnable, so controller exceptions are caught whichever thread the game calls from.
     */
    @Override
    public void sdkLogin(final Activity activityContext, final String loginType, final GCFrameworkCallback gcFrameworkCallback) {
        GCLogUtil.info("game call gcframework sdkLogin begin");
        //0、設置進入的Activity
        GCGlobalConfig.getInstance().setActivityContext(activityContext);
        activityContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JsonObject jsonObject = new JsonObject();
                // The login type is the only member of the request JSON; GCLoginController decides
                // from it what flow to run.
                jsonObject.addProperty(ConfigConstants.KEY_LOGIN_TYPE, loginType);
                try {
                    //        2、进入登录控制层
                    GCLoginController gcLoginController = new GCLoginController();
                    gcLoginController.login(jsonObject, new GCInterfaceCallback() {
                        @Override
                        public void onCancel(String dataJsonObject) {
                            GCLogUtil.info("game call gcframework sdkLogin onCancel" + dataJsonObject);
                            gcFrameworkCallback.onCancel(dataJsonObject);
                        }

                        @Override
                        public void onFailed(String dataJsonObject) {
                            GCLogUtil.info("game call gcframework sdkLogin onFailed" + dataJsonObject);
                            gcFrameworkCallback.onFailed(dataJsonObject);
                        }

                        @Override
                        public void onSuccess(String dataJsonObject) {
                            GCLogUtil.info("game call gcframework sdkLogin onSuccess" + dataJsonObject);
                            gcFrameworkCallback.onSuccess(dataJsonObject);
                        }
                    });
                } catch (Exception e) {
                    // Login failures use the login error message followed by the generic exception
                    // message, the same two-part form sdkInit uses.
                    gcFrameworkCallback.onFailed(ErrorMessageUtil.buildResult(CallbackType.FAILED, ConfigStore.getInstance().getValue(ConfigKeys.LOGIN_ERROR) + ConfigStore.getInstance().getValue(ConfigKeys.EXCEPTION_ERROR)));
                    GCLogUtil.error(ConfigConstants.LOG_TAG, e);
                    ErrorReporter.report(ErrorMessageUtil.getStackTrace(e));
                }
            }
        });
    }

    /**
     * Logs in with a user id that came from the channel. This runs on the caller's thread, with no
     * UI-thread dispatch and no logging of outcomes, unlike sdkLogin.
     */
    @Override
    public void sdkChannelUidLoginFun(final Activity activityContext, final String gameChannelType, final String userId, final String userName, final String loginJsonExtra, final GCFrameworkCallback gcFrameworkCallback) {
        //0、設置進入的Activity
        GCGlobalConfig.getInstance().setActivityContext(activityContext);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("channelType", gameChannelType);
        jsonObject.addProperty("channelUserId", userId);
        jsonObject.addProperty("channelUsername", userName);
        // Always false here, which marks this request as a direct call and not one raised from the
        // floating account switch.
        jsonObject.addProperty("isFloatAccountSwitch", false);

        // Gson returns null for a null input string. JsonObject.add then stores JSON null, so the
        // request still carries a loginJsonObject member. Malformed JSON throws here, before the
        // try, and goes to the caller.
        JsonObject loginJsonObject = GsonHelper.getGson().fromJson(loginJsonExtra, JsonObject.class);
        jsonObject.add("loginJsonObject", loginJsonObject);

        try {
            //        2、进入登录控制层
            GCLoginController gcLoginController = new GCLoginController();
            // Uses uidLogin and not login, so the channel-supplied identity is passed to the
            // controller instead of a login-type request.
            gcLoginController.uidLogin(jsonObject, new GCInterfaceCallback() {
                @Override
                public void onCancel(String dataJsonObject) {
                    gcFrameworkCallback.onCancel(dataJsonObject);

                }

                @Override
                public void onFailed(String dataJsonObject) {
                    gcFrameworkCallback.onFailed(dataJsonObject);
                }

                @Override
                public void onSuccess(String dataJsonObject) {
                    gcFrameworkCallback.onSuccess(dataJsonObject);
                }
            });

        } catch (Exception e) {
            gcFrameworkCallback.onFailed(ErrorMessageUtil.buildResult(CallbackType.FAILED, ConfigStore.getInstance().getValue(ConfigKeys.LOGIN_ERROR) + ConfigStore.getInstance().getValue(ConfigKeys.EXCEPTION_ERROR)));
            GCLogUtil.error(ConfigConstants.LOG_TAG, e);
            ErrorReporter.report(ErrorMessageUtil.getStackTrace(e));
        }
    }

    /**
     * Builds a payment request on the caller's thread and runs the pay controller on the UI
     * thread. payMoney is an int and goes into the JSON as a number.
     */
    @Override
    public void sdkPayment(final Activity activityContext, final String payType, final int payMoney, final String productName, final String productId, final String gameExtraData, final String gameUserInfoJson, final GCFrameworkCallback gcFrameworkCallback) {
        GCLogUtil.info("game call gcframework sdkPayment begin");
        GCGlobalConfig.getInstance().setActivityContext(activityContext);
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(ConfigConstants.KEY_PAY_TYPE, payType);
        jsonObject.addProperty("payMoney", payMoney);
        // The pattern strips every whitespace character, so "Gold Pack 100" is sent as
        // "GoldPack100". The original name appears only in the log line below. A null productName
        // fails here, before any UI dispatch or callback.
        jsonObject.addProperty("productName", productName.replaceAll("\\s*", ""));
        jsonObject.addProperty("productId", productId);
        jsonObject.addProperty("gameExtraData", gameExtraData);
        jsonObject.addProperty("gameUserInfoJson", gameUserInfoJson);
        // Logs the raw name and then the stripped name, both under the productName label, so the
        // two can be compared when a product lookup fails.
        GCLogUtil.info("payType:" + payType + "--payMoney:" + payMoney + "--productName:" + productName
                + "--productName:" + productName.replaceAll("\\s*", "") + "--productId:" + productId +
                "--gameExtraData:" + gameExtraData + "--gameUserInfoJson:" + gameUserInfoJson);
        GCLogUtil.info("sdkPayment json:" + jsonObject);
        // As in sdkLogin, the try is inside the Runnable, so a controller exception is caught even
        // when the Runnable is queued.
        activityContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    GCPayController gcPayController = new GCPayController();
                    gcPayController.payment(jsonObject, new GCInterfaceCallback() {
                        @Override
                        public void onCancel(String dataJsonObject) {
                            GCLogUtil.info("game call gcframework sdkPayment onCancel" + dataJsonObject);
                            gcFrameworkCallback.onCancel(dataJsonObject);
                        }

                        @Override
                        public void onFailed(String dataJsonObject) {
                            GCLogUtil.info("game call gcframework sdkPayment onFailed" + dataJsonObject);
                            gcFrameworkCallback.onFailed(dataJsonObject);
                        }

                        @Override
                        public void onSuccess(String dataJsonObject) {
                            GCLogUtil.info("game call gcframework sdkPayment onSuccess" + dataJsonObject);
                            gcFrameworkCallback.onSuccess(dataJsonObject);
                        }
                    });

                } catch (Exception e) {
                    // Payment failures carry only the generic exception message, with no
                    // payment-specific prefix.
                    gcFrameworkCallback.onFailed(ErrorMessageUtil.buildResult(CallbackType.FAILED, ConfigStore.getInstance().getValue(ConfigKeys.EXCEPTION_ERROR)));
                    GCLogUtil.error(ConfigConstants.LOG_TAG, e);
                    ErrorReporter.report(ErrorMessageUtil.getStackTrace(e));
                }
            }
        });
    }

    /**
     * Refreshes the game user info that the framework holds. It has no callback, so a failure is
     * only logged and reported, and the game is never told.
     */
    @Override
    public void sdkFlushGameUserInfo(final String type, final String gameUserInfoJson) {
        System.out.println("sdkFlushGameUserInfo type:" + type);
        System.out.println("sdkFlushGameUserInfo gameUserInfoJson:" + gameUserInfoJson);
        // The game's JSON is parsed first and the type is then added under KEY_TYPE.
        // JsonObject.addProperty replaces any member the game already sent under that key.
        JsonObject jsonObject = GsonHelper.getGson().fromJson(gameUserInfoJson, JsonObject.class);
        jsonObject.addProperty(ConfigConstants.KEY_TYPE, type);
        try {
            GCGameUserController gcGameUserController = new GCGameUserController();
            gcGameUserController.flushGameUserInfo(jsonObject);

        } catch (Exception e) {
            GCLogUtil.error(ConfigConstants.LOG_TAG, e);
            ErrorReporter.report(ErrorMessageUtil.getStackTrace(e));
        }
    }

    /**
     * Logs the device out on the UI thread. The game's JSON is parsed inside the Runnable but
     * before the try, so a malformed string throws out of the Runnable and is not turned into
     * onFailed.
     */
    @Override
    public void sdkDeviceLogout(Activity activityContext, final String gameUserInfoJson, final GCFrameworkCallback gcFrameworkCallback) {
        GCGlobalConfig.getInstance().setActivityContext(activityContext);
        activityContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JsonObject jsonObject = GsonHelper.getGson().fromJson(gameUserInfoJson, JsonObject.class);
                try {
                    //        2、进入登录控制层
                    GCLoginController gcLoginController = new GCLoginController();
                    gcLoginController.deviceLogout(jsonObject, new GCInterfaceCallback() {
                        @Override
                        public void onCancel(String dataJsonObject) {
                            gcFrameworkCallback.onCancel(dataJsonObject);
                        }

                        @Override
                        public void onFailed(String dataJsonObject) {
                            gcFrameworkCallback.onFailed(dataJsonObject);
                        }

                        @Override
                        public void onSuccess(String dataJsonObject) {
                            gcFrameworkCallback.onSuccess(dataJsonObject);
                        }
                    });

                } catch (Exception e) {
                    gcFrameworkCallback.onFailed(ErrorMessageUtil.buildResult(CallbackType.FAILED, ConfigStore.getInstance().getValue(ConfigKeys.EXCEPTION_ERROR)));
                    GCLogUtil.error(ConfigConstants.LOG_TAG, e);
                    ErrorReporter.report(ErrorMessageUtil.getStackTrace(e));
                }
            }
        });
    }


    /**
     * Reports that a game role has logged in. This is one-way: it runs on the caller's thread, has
     * no callback, and any controller exception is only logged and reported.
     */
    @Override
    public void sdkGameRoleLogin(final String gameUserInfoJson) {
        System.out.println("sdkGameRoleLogin:" + gameUserInfoJson);
        JsonObject jsonObject = GsonHelper.getGson().fromJson(gameUserInfoJson, JsonObject.class);
        try {
            GCLoginController gcLoginController = new GCLoginController();
            gcLoginController.gameRoleLogin(jsonObject);

        } catch (Exception e) {
            GCLogUtil.error(ConfigConstants.LOG_TAG, e);
            ErrorReporter.report(ErrorMessageUtil.getStackTrace(e));
        }
    }

    /**
     * Logs the user out. The JSON is parsed on the caller's thread before dispatch, so a malformed
     * string throws to the caller before any UI-thread work is queued.
     */
    @Override
    public void sdkLogout(Activity activityContext, final String gameUserInfoJson, final GCFrameworkCallback gcFrameworkCallback) {
        GCGlobalConfig.getInstance().setActivityContext(activityContext);
        final JsonObject jsonObject = GsonHelper.getGson().fromJson(gameUserInfoJson, JsonObject.class);
        activityContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    GCLoginController gcLoginController = new GCLoginController();
                    gcLoginController.logout(jsonObject, new GCInterfaceCallback() {

                       @Override
                        public void onCancel(String dataJsonString) {
                            gcFrameworkCallback.onCancel(dataJsonString);
                        }

                        @Override
                        public void onFailed(String dataJsonString) {
                            gcFrameworkCallback.onFailed(dataJsonString);
                        }

                        @Override
                        public void onSuccess(String dataJsonString) {
                            gcFrameworkCallback.onSuccess(dataJsonString);
                        }
                    });

                } catch (Exception e) {
                    gcFrameworkCallback.onFailed(ErrorMessageUtil.buildResult(CallbackType.FAILED, ConfigStore.getInstance().getValue(ConfigKeys.EXCEPTION_ERROR)));
                    GCLogUtil.error(ConfigConstants.LOG_TAG, e);
                    ErrorReporter.report(ErrorMessageUtil.getStackTrace(e));
                }
            }
        });
    }

    /**
     * Returns the channel id, reloading the global parameters once if the cached value is null or
     * empty. If initParams still leaves it empty, that empty or null value is returned. The method
     * does not retry again or fail.
     */
    @Override
    public String sdkGetChannelId() {
        String channelId = GCGlobalConfig.getInstance().getChannelId();
        if (channelId == null || TextUtils.isEmpty(channelId)) {
            GCGlobalConfig.getInstance().initParams();
            channelId = GCGlobalConfig.getInstance().getChannelId();

        }

        return channelId;
    }

    /**
     * Same lazy refresh as sdkGetChannelId, applied to the game id: read, reload once with
     * initParams if the value is missing, and return the second read as is.
     */
    @Override
    public String sdkGetGameId() {
        String gameId = GCGlobalConfig.getInstance().getGameId();
        if (gameId == null || TextUtils.isEmpty(gameId)) {
            GCGlobalConfig.getInstance().initParams();
            gameId = GCGlobalConfig.getInstance().getGameId();
        }
        return gameId;
    }

    /**
     * Builds a customer service web address from the game and player state and opens it with an
     * ACTION_VIEW intent. Neither this call nor the Activity is given a result callback.
     */
    @Override
    public void openCustomerService(Activity context, String roleId, String serverId, long payMoneyAll, long payMoneyOne, String data) {
        GCLogUtil.info("openCustomerService");
        // Without an Activity there is nothing to start the intent from, so the call ends after
        // the warning.
        if (context == null) {
            GCLogUtil.warn("openCustomerService: context is null");
            return;
        }
        String gameId;
        String channelId;
        String gcOpenId;
        // A missing roleId is sent as "0" and a missing serverId as an empty string, so the query
        // always carries both parameters.
        if (roleId == null) {
            GCLogUtil.warn("openCustomerService: roleId is null");
            roleId = "0";
        }
        if (serverId == null) {
            GCLogUtil.warn("openCustomerService: serverId is null");
            serverId = "";
        }
        // The query text is appended directly after this base, starting with "gameId=". The base
        // therefore has to end where a query parameter can begin.
        String qiyuUrl = UrlHelper.getQiyuKfUrl();
        // These getters may call initParams on first use, so opening customer service can also
        // load the global configuration.
        channelId = sdkGetChannelId();
        gameId = sdkGetGameId();
        gcOpenId = GCGlobalUser.getInstance().getGcOpenid();

        // Only roleId, serverId and data go through Uri.encode. A roleId of "a b" becomes "a%20b",
        // while gameId, channelId and gcOpenId are inserted as they are. An empty open id is sent
        // as "0". The two amounts are longs written in decimal.
        String url = qiyuUrl + "gameId=" + gameId + "&channelId=" + channelId + "&gcOpenId=" + (TextUtils.isEmpty(gcOpenId) ? "0" : gcOpenId) + "&roleId=" + Uri.encode(roleId) + "&serverId=" + Uri.encode(serverId) + "&payMoneyAll=" + payMoneyAll + "&payMoneyOne=" + payMoneyOne + "&data=" + Uri.encode(data);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Logs through android.util.Log directly with a fixed tag, not through GCLogUtil, so this
        // line does not follow the logging set up in sdkInit.
        Log.d("GCFrameworImplements", "openCustomerService: " + url);
        intent.setData(Uri.parse(url));
        // Uses the caller's Activity and not the one stored in GCGlobalConfig, although both are
        // the same only if no other entry point has since replaced it.
        context.startActivity(intent);
    }

    /**
     * Records an analytics event. The five arguments go one to one into the JSON: the two levels
     * as numbers and the rest as strings. It has no callback, and failures are only logged and
     * reported.
     */
    @Override
    public void sdkDataEvent(String eventId, String eventType, String eventData,
                             int roleLevel, int vipLevel) {

        GCLogUtil.info(eventId, eventType, eventData, roleLevel, vipLevel);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("eventId", eventId);
        jsonObject.addProperty("eventType", eventType);
        jsonObject.addProperty("eventData", eventData);
        jsonObject.addProperty("roleLevel", roleLevel);
        jsonObject.addProperty("vipLevel", vipLevel);
        try {
            GCDataReportController gcDataReportController = new GCDataReportController();
            gcDataReportController.dataEvent(jsonObject);
        } catch (Exception e) {
            GCLogUtil.error(ConfigConstants.LOG_TAG, e);
            ErrorReporter.report(ErrorMessageUtil.getStackTrace(e));
        }
    }

    /**
     * Requests the server list on the caller's thread. Outcomes are logged and then forwarded, so
     * the order of log lines shows which callback fired.
     */
    @Override
    public void sdkGetServerList(Activity activityContext, final GCFrameworkCallback gcFrameworkCallback) {
        GCLogUtil.info("game call gcframework sdkGetServerList begin");
        GCGlobalConfig.getInstance().setActivityContext(activityContext);
        try {
            GCServerListController gcServerListController = new GCServerListController();
            gcServerListController.getServerList(new GCInterfaceCallback() {
                @Override
                public void onCancel(String dataJsonObject) {
                    GCLogUtil.info("game call gcframework sdkGetServerList onCancel" + dataJsonObject);
                    gcFrameworkCallback.onCancel(dataJsonObject);
                }

                @Override
                public void onFailed(String dataJsonObject) {
                    GCLogUtil.info("game call gcframework sdkGetServerList onFailed" + dataJsonObject);
                    gcFrameworkCallback.onFailed(dataJsonObject);
                }

                @Override
                public void onSuccess(String dataJsonObject) {
                    GCLogUtil.info("game call gcframework sdkGetServerList onSuccess" + dataJsonObject);
                    gcFrameworkCallback.onSuccess(dataJsonObject);
                }
            });
        } catch (Exception e) {
            gcFrameworkCallback.onFailed(ErrorMessageUtil.buildResult(CallbackType.FAILED, ConfigStore.getInstance().getValue(ConfigKeys.EXCEPTION_ERROR)));
            GCLogUtil.error(ConfigConstants.LOG_TAG, e);
            ErrorReporter.report(ErrorMessageUtil.getStackTrace(e));
        }
    }

    /**
     * Runs the game update check on the caller's thread with the same log-and-forward pattern as
     * sdkGetServerList.
     */
    @Override
    public void sdkGameUpdate(Activity activityContext, final GCFrameworkCallback gcFrameworkCallback) {
        GCLogUtil.info("game call gcframework sdkGameUpdate begin");
        GCGlobalConfig.getInstance().setActivityContext(activityContext);
        try {
            GCGameUpdateController gcGameUpdateController = new GCGameUpdateController();
            gcGameUpdateController.gameUpdate(new GCInterfaceCallback() {
                @Override
                public void onCancel(String dataJsonObject) {
                    GCLogUtil.info("game call gcframework sdkGameUpdate onCancel" + dataJsonObject);
                    gcFrameworkCallback.onCancel(dataJsonObject);
                }

                @Override
                public void onFailed(String dataJsonObject) {
                    GCLogUtil.info("game call gcframework sdkGameUpdate onFailed" + dataJsonObject);
                    gcFrameworkCallback.onFailed(dataJsonObject);
                }

                @Override
                public void onSuccess(String dataJsonObject) {
                    GCLogUtil.info("game call gcframework sdkGameUpdate onSuccess" + dataJsonObject);
                    gcFrameworkCallback.onSuccess(dataJsonObject);
                }
            });
        } catch (Exception e) {
            gcFrameworkCallback.onFailed(ErrorMessageUtil.buildResult(CallbackType.FAILED, ConfigStore.getInstance().getValue(ConfigKeys.EXCEPTION_ERROR)));
            GCLogUtil.error(ConfigConstants.LOG_TAG, e);
            ErrorReporter.report(ErrorMessageUtil.getStackTrace(e));
        }
    }

    /**
     * Each lifecycle entry point below first stores the Activity, so later framework calls use the
     * one that most recently reported a lifecycle event. Each call builds a new
     * GCActivityLifeCycleController. Any state kept between lifecycle events must therefore live
     * outside that object.
     */
    @Override
    public void sdkOnCreate(Activity activityContext) {
        GCGlobalConfig.getInstance().setActivityContext(activityContext);
        try {
            GCActivityLifeCycleController gcActivityLifeCycleController = new GCActivityLifeCycleController();
            gcActivityLifeCycleController.onCreate();

        } catch (Exception e) {
            GCLogUtil.error(ConfigConstants.LOG_TAG, e);
            ErrorReporter.report(ErrorMessageUtil.getStackTrace(e));
        }
    }

    /**
     * Same pattern as sdkOnCreate, for the start event.
     */
    @Override
    public void sdkOnStart(Activity activityContext) {
        GCGlobalConfig.getInstance().setActivityContext(activityContext);
        try {
            GCActivityLifeCycleController gcActivityLifeCycleController = new GCActivityLifeCycleController();
            gcActivityLifeCycleController.onStart();

        } catch (Exception e) {
            GCLogUtil.error(ConfigConstants.LOG_TAG, e);
            ErrorReporter.report(ErrorMessageUtil.getStackTrace(e));
        }
    }

    /**
     * Same pattern, for the pause event.
     */
    @Override
    public void sdkOnPause(Activity activityContext) {
        GCGlobalConfig.getInstance().setActivityContext(activityContext);
        try {
            GCActivityLifeCycleController gcActivityLifeCycleController = new GCActivityLifeCycleController();
            gcActivityLifeCycleController.onPause();

        } catch (Exception e) {
            GCLogUtil.error(ConfigConstants.LOG_TAG, e);
            ErrorReporter.report(ErrorMessageUtil.getStackTrace(e));
        }
    }

    /**
     * Same pattern, for the resume event.
     */
    @Override
    public void sdkOnResume(Activity activityContext) {
        GCGlobalConfig.getInstance().setActivityContext(activityContext);
        try {
            GCActivityLifeCycleController gcActivityLifeCycleController = new GCActivityLifeCycleController();
            gcActivityLifeCycleController.onResume();

        } catch (Exception e) {
            GCLogUtil.error(ConfigConstants.LOG_TAG, e);
            ErrorReporter.report(ErrorMessageUtil.getStackTrace(e));
        }
    }

    /**
     * Same pattern, for the restart event.
     */
    @Override
    public void sdkOnRestart(Activity activityContext) {
        GCGlobalConfig.getInstance().setActivityContext(activityContext);
        try {
            GCActivityLifeCycleController gcActivityLifeCycleController = new GCActivityLifeCycleController();
            gcActivityLifeCycleController.onRestart();

        } catch (Exception e) {
            GCLogUtil.error(ConfigConstants.LOG_TAG, e);
            ErrorReporter.report(ErrorMessageUtil.getStackTrace(e));
        }
    }

    /**
     * Same pattern, for the stop event.
     */
    @Override
    public void sdkOnStop(Activity activityContext) {
        GCGlobalConfig.getInstance().setActivityContext(activityContext);
        try {
            GCActivityLifeCycleController gcActivityLifeCycleController = new GCActivityLifeCycleController();
            gcActivityLifeCycleController.onStop();

        } catch (Exception e) {
            GCLogUtil.error(ConfigConstants.LOG_TAG, e);
            ErrorReporter.report(ErrorMessageUtil.getStackTrace(e));
        }
    }

    /**
     * Same pattern, for the destroy event. The Activity being destroyed is still stored as the
     * current context.
     */
    @Override
    public void sdkOnDestroy(Activity activityContext) {
        GCGlobalConfig.getInstance().setActivityContext(activityContext);
        try {
            GCActivityLifeCycleController gcActivityLifeCycleController = new GCActivityLifeCycleController();
            gcActivityLifeCycleController.onDestroy();

        } catch (Exception e) {
            GCLogUtil.error(ConfigConstants.LOG_TAG, e);
            ErrorReporter.report(ErrorMessageUtil.getStackTrace(e));
        }
    }

    /**
     * Passes the new Intent through unchanged, so the controller sees exactly what the Activity
     * received.
     */
    @Override
    public void sdkOnNewIntent(Activity activityContext, Intent intent) {
        GCGlobalConfig.getInstance().setActivityContext(activityContext);
        try {
            GCActivityLifeCycleController gcActivityLifeCycleController = new GCActivityLifeCycleController();
            gcActivityLifeCycleController.onNewIntent(intent);

        } catch (Exception e) {
            GCLogUtil.error(ConfigConstants.LOG_TAG, e);
            ErrorReporter.report(ErrorMessageUtil.getStackTrace(e));
        }
    }

    /**
     * Forwards requestCode, resultCode and data as received, so the controller must match request
     * codes itself.
     */
    @Override
    public void sdkOnActivityResult(Activity activityContext, int requestCode, int resultCode, Intent data) {
        GCGlobalConfig.getInstance().setActivityContext(activityContext);
        try {
            GCActivityLifeCycleController gcActivityLifeCycleController = new GCActivityLifeCycleController();
            gcActivityLifeCycleController.onActivityResult(requestCode, resultCode, data);

        } catch (Exception e) {
            GCLogUtil.error(ConfigConstants.LOG_TAG, e);
            ErrorReporter.report(ErrorMessageUtil.getStackTrace(e));
        }
    }

    /**
     * Forwards the permission names and grant results as the two parallel arrays the Activity
     * received.
     */
    @Override
    public void sdkOnRequestPermissionsResult(Activity activityContext, int requestCode, String[] permissions, int[] grantResults) {
        GCGlobalConfig.getInstance().setActivityContext(activityContext);
        try {
            GCActivityLifeCycleController gcActivityLifeCycleController = new GCActivityLifeCycleController();
            gcActivityLifeCycleController.onRequestPermissionsResult(requestCode, permissions, grantResults);

        } catch (Exception e) {
            GCLogUtil.error(ConfigConstants.LOG_TAG, e);
            ErrorReporter.report(ErrorMessageUtil.getStackTrace(e));
        }
    }

    /**
     * Registers a listener and does not run an action. The controller keeps the adapter, and the
     * game's callback can be invoked later, each time a logout is raised from the floating menu.
     * The catch only covers failures during registration.
     */
    @Override
    public void sdkSetFloatLogoutCallback(final GCFrameworkCallback gcFrameworkCallback) {
        GCLogUtil.info("game call gcframework sdkSetFloatLogoutCallback begin");
        try {
            GCLoginController gcLoginController = new GCLoginController();
            gcLoginController.setFloatLogoutCallback(new GCInterfaceCallback() {
                @Override
                public void onCancel(String dataJsonObject) {
                    gcFrameworkCallback.onCancel(dataJsonObject);
                }

                @Override
                public void onFailed(String dataJsonObject) {
                    gcFrameworkCallback.onFailed(dataJsonObject);
                }

                @Override
                public void onSuccess(String dataJsonObject) {
                    gcFrameworkCallback.onSuccess(dataJsonObject);
                }
            });
        } catch (Exception e) {
            gcFrameworkCallback.onFailed(ErrorMessageUtil.buildResult(CallbackType.FAILED, ConfigStore.getInstance().getValue(ConfigKeys.EXCEPTION_ERROR)));
            GCLogUtil.error(ConfigConstants.LOG_TAG, e);
            ErrorReporter.report(ErrorMessageUtil.getStackTrace(e));
        }
    }

    /**
     * Registers a listener for account changes raised from the floating menu, in the same way as
     * sdkSetFloatLogoutCallback. The game's callback may fire later and more than once.
     */
    @Override
    public void sdkSetFloatAccountChangeCallback(final GCFrameworkCallback gcFrameworkCallback) {
        GCLogUtil.info("game call gcframework sdkSetFloatAccountChangeCallback begin");
        try {
            GCLoginController gcLoginController = new GCLoginController();
            gcLoginController.setFloatAccountChangeCallback(new GCInterfaceCallback() {
                @Override
                public void onCancel(String dataJsonObject) {
                    gcFrameworkCallback.onCancel(dataJsonObject);
                }

                @Override
                public void onFailed(String dataJsonObject) {
                    gcFrameworkCallback.onFailed(dataJsonObject);
                }

                @Override
                public void onSuccess(String dataJsonObject) {
                    gcFrameworkCallback.onSuccess(dataJsonObject);
                }
            });
        } catch (Exception e) {
            gcFrameworkCallback.onFailed(ErrorMessageUtil.buildResult(CallbackType.FAILED, ConfigStore.getInstance().getValue(ConfigKeys.EXCEPTION_ERROR)));
            GCLogUtil.error(ConfigConstants.LOG_TAG, e);
            ErrorReporter.report(ErrorMessageUtil.getStackTrace(e));
        }
    }

    /**
     * Sends the code to the redeem controller on the caller's thread. The request key is the
     * literal "sdkRedeemCode", which the controller must read under that name.
     */
    @Override
    public void sdkRedeemCode(Activity context, String redeemCode, final GCFrameworkCallback gcFrameworkCallback) {
        GCGlobalConfig.getInstance().setActivityContext(context);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("sdkRedeemCode", redeemCode);
        try {
            GCRedeemCodeController gcRedeemCodeController = new GCRedeemCodeController();
            gcRedeemCodeController.redeemCode(jsonObject, new GCInterfaceCallback() {
                @Override
                public void onCancel(String dataJsonObject) {
                    gcFrameworkCallback.onCancel(dataJsonObject);
                }

                @Override
                public void onFailed(String dataJsonObject) {
                    gcFrameworkCallback.onFailed(dataJsonObject);
                }

                @Override
                public void onSuccess(String dataJsonObject) {
                    gcFrameworkCallback.onSuccess(dataJsonObject);
                }
            });
        } catch (Exception e) {
            gcFrameworkCallback.onFailed(ErrorMessageUtil.buildResult(CallbackType.FAILED, ConfigStore.getInstance().getValue(ConfigKeys.EXCEPTION_ERROR)));
            GCLogUtil.error(ConfigConstants.LOG_TAG, e);
            ErrorReporter.report(ErrorMessageUtil.getStackTrace(e));
        }
    }

    /**
     * Opens the user center on the UI thread. There is no callback, so errors inside the Runnable
     * are only logged and reported.
     */
    @Override
    public void userCenter(Activity context) {
        GCGlobalConfig.getInstance().setActivityContext(context);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    GCUserCenterController gcUserCenterController = new GCUserCenterController();
                    gcUserCenterController.userCenter();
                } catch (Exception e) {
                    GCLogUtil.error(ConfigConstants.LOG_TAG, e);
                    ErrorReporter.report(ErrorMessageUtil.getStackTrace(e));
                }
            }
        });
    }

    /**
     * Starts binding a guest account to a phone on the UI thread. The try is inside the Runnable,
     * so any controller exception reaches the game as onFailed.
     */
    @Override
    public void guestBindingPhone(Activity context, final GCFrameworkCallback gcFrameworkCallback) {
        GCGlobalConfig.getInstance().setActivityContext(context);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    GCGuestBindingPhoneController gcGuestBindingPhoneController = new GCGuestBindingPhoneController();
                    gcGuestBindingPhoneController.guestBindingPhone(new GCInterfaceCallback() {
                        @Override
                        public void onCancel(String dataJsonObject) {
                            gcFrameworkCallback.onCancel(dataJsonObject);
                        }

                        @Override
                        public void onFailed(String dataJsonObject) {
                            gcFrameworkCallback.onFailed(dataJsonObject);
                        }

                        @Override
                        public void onSuccess(String dataJsonObject) {
                            gcFrameworkCallback.onSuccess(dataJsonObject);
                        }
                    });
                } catch (Exception e) {
                    gcFrameworkCallback.onFailed(ErrorMessageUtil.buildResult(CallbackType.FAILED, ConfigStore.getInstance().getValue(ConfigKeys.EXCEPTION_ERROR)));
                    GCLogUtil.error(ConfigConstants.LOG_TAG, e);
                    ErrorReporter.report(ErrorMessageUtil.getStackTrace(e));
                }
            }
        });
    }

    /**
     * Checks a single order on the caller's thread and relays the result.
     */
    @Override
    public void checkSingleOrder(Activity context, final GCFrameworkCallback gcFrameworkCallback) {
        GCGlobalConfig.getInstance().setActivityContext(context);

        try {
            GCCheckSingleOrderController gcCheckSingleOrderController = new GCCheckSingleOrderController();
            gcCheckSingleOrderController.checkSingleOrder(new GCInterfaceCallback() {
                @Override
                public void onCancel(String dataJsonObject) {
                    gcFrameworkCallback.onCancel(dataJsonObject);
                }

                @Override
                public void onFailed(String dataJsonObject) {
                    gcFrameworkCallback.onFailed(dataJsonObject);
                }

                @Override
                public void onSuccess(String dataJsonObject) {
                    gcFrameworkCallback.onSuccess(dataJsonObject);
                }
            });
        } catch (Exception e) {
            gcFrameworkCallback.onFailed(ErrorMessageUtil.buildResult(CallbackType.FAILED, ConfigStore.getInstance().getValue(ConfigKeys.EXCEPTION_ERROR)));
            GCLogUtil.error(ConfigConstants.LOG_TAG, e);
            ErrorReporter.report(ErrorMessageUtil.getStackTrace(e));
        }
    }

    /**
     * Shows an ad on the UI thread. The game's ad callback is passed straight to the controller
     * with no adapter, so every ad event goes to it directly.
     */
    @Override
    public void showAd(final Activity context, final String adType, final String gamepositionsId, final GCADFrameworkCallback gcADFrameworkCallback) {
        GCGlobalConfig.getInstance().setActivityContext(context);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    GCADController gcADController = new GCADController();
                    gcADController.showAd(adType, gamepositionsId, gcADFrameworkCallback);
                } catch (Exception e) {
                    // A controller exception is reported to the game as onAdError with the fixed
                    // values 0 and "0", whatever the actual cause.
                    gcADFrameworkCallback.onAdError(0, "0");
                    GCLogUtil.error(ConfigConstants.LOG_TAG, e);
                    ErrorReporter.report(ErrorMessageUtil.getStackTrace(e));
                }
            }
        });
    }

    /**
     * Forwards the role, server and extra strings to the gift query on the caller's thread,
     * without wrapping them in JSON.
     */
    @Override
    public void queryGift(Activity context, String roleId, String serverId, String extra, final GCFrameworkCallback gcFrameworkCallback) {
        GCGlobalConfig.getInstance().setActivityContext(context);

        try {
            GCQueryGiftController gcQueryGiftController = new GCQueryGiftController();
            gcQueryGiftController.queryGift(roleId, serverId, extra, new GCInterfaceCallback() {
                @Override
                public void onCancel(String jsonString) {
                    gcFrameworkCallback.onCancel(jsonString);
                }

                @Override
                public void onFailed(String jsonString) {
                    gcFrameworkCallback.onFailed(jsonString);
                }

                @Override
                public void onSuccess(String jsonString) {
                    gcFrameworkCallback.onSuccess(jsonString);
                }
            });
        } catch (Exception e) {
            gcFrameworkCallback.onFailed(ErrorMessageUtil.buildResult(CallbackType.FAILED, ConfigStore.getInstance().getValue(ConfigKeys.EXCEPTION_ERROR)));
            GCLogUtil.error(ConfigConstants.LOG_TAG, e);
            ErrorReporter.report(ErrorMessageUtil.getStackTrace(e));
        }
    }

    /**
     * Opens the forum on the UI thread. There is no callback, so failures are only logged and
     * reported.
     */
    @Override
    public void openForum(Activity context) {
        GCGlobalConfig.getInstance().setActivityContext(context);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    GCOpenForumController gcOpenForumController = new GCOpenForumController();
                    gcOpenForumController.openForum();
                } catch (Exception e) {
                    GCLogUtil.error(ConfigConstants.LOG_TAG, e);
                    ErrorReporter.report(ErrorMessageUtil.getStackTrace(e));
                }
            }
        });
    }

    /**
     * Same pattern as openForum, for the controller that jumps to the leisure subject.
     */
    @Override
    public void jumpLeisureSubject(Activity context) {
        GCGlobalConfig.getInstance().setActivityContext(context);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    GCJumpLeisureSubjectController gcJumpLeisureSubjectController = new GCJumpLeisureSubjectController();
                    gcJumpLeisureSubjectController.jumpLeisureSubject();
                } catch (Exception e) {
                    GCLogUtil.error(ConfigConstants.LOG_TAG, e);
                    ErrorReporter.report(ErrorMessageUtil.getStackTrace(e));
                }
            }
        });
    }

    /**
     * Checks the word on the UI thread and relays the verdict.
     */
    @Override
    public void checkSensitiveWord(Activity context, final String word, final GCFrameworkCallback gcFrameworkCallback) {
        GCGlobalConfig.getInstance().setActivityContext(context);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    GCCheckSensitiveWordController gcCheckSensitiveWordController = new GCCheckSensitiveWordController();
                    gcCheckSensitiveWordController.checkSensitiveWord(word, new GCInterfaceCallback() {
                        @Override
                        public void onCancel(String dataJsonObject) {
                            gcFrameworkCallback.onCancel(dataJsonObject);

                        }

                        @Override
                        public void onFailed(String dataJsonObject) {
                            gcFrameworkCallback.onFailed(dataJsonObject);

                        }

                        @Override
                        public void onSuccess(String dataJsonObject) {
                            gcFrameworkCallback.onSuccess(dataJsonObject);

                        }
                    });
                } catch (Exception e) {
                    // Here the error is logged and reported before onFailed is called, the reverse
                    // of the other methods. Work the game does in onFailed therefore runs after
                    // the report has been made.
                    GCLogUtil.error(ConfigConstants.LOG_TAG, e);
                    ErrorReporter.report(ErrorMessageUtil.getStackTrace(e));
                    gcFrameworkCallback.onFailed(ErrorMessageUtil.buildResult(CallbackType.FAILED, ConfigStore.getInstance().getValue(ConfigKeys.EXCEPTION_ERROR)));
                }
            }
        });
    }

    /**
     * Forwards the event fields and the events array to GCSimcityController on the caller's
     * thread. The context argument is not used.
     */
    @Override
    public void simcityEvent(Activity context, String uid, String playerId, String networkAccess, String now_timestamp, String sdkCfg, String originUser, String sellid, String timezone, String firmwareVer, String advertiserID, String bundleID, String jflag, String pflag, String hwId, String sdkVer, String deviceID, String carrier, JSONArray events, int vipLevel, String roleName) {


        try {
            GCSimcityController gcSimcityController = new GCSimcityController();
            // Twenty arguments are passed in the order they arrive, most of them Strings. A
            // swapped pair would still compile, so this order must match the controller's
            // parameter list exactly.
            gcSimcityController.simcityEvent(uid, playerId, networkAccess, now_timestamp, sdkCfg, originUser, sellid, timezone, firmwareVer, advertiserID, bundleID, jflag, pflag, hwId, sdkVer, deviceID, carrier, events, vipLevel, roleName);

        } catch (Exception e) {
            GCLogUtil.error(ConfigConstants.LOG_TAG, e);
            ErrorReporter.report(ErrorMessageUtil.getStackTrace(e));
        }
    }

    /**
     * Forwards the player's currency, level and VIP level to GCSimcityController on the caller's
     * thread. Failures are only logged and reported.
     */
    @Override
    public void simcityArchiv(Activity context, String uid, String playerId, long virtualCurrency, int level, int viplevel) {

        try {
            GCSimcityController gcSimcityController = new GCSimcityController();
            gcSimcityController.simcityArchiv(uid, playerId, virtualCurrency, level, viplevel);

        } catch (Exception e) {
            GCLogUtil.error(ConfigConstants.LOG_TAG, e);
            ErrorReporter.report(ErrorMessageUtil.getStackTrace(e));
        }
    }

    /**
     * Installs the crash listener. sdkInit calls it through GcFramework.getInstance() before
     * anything else, so crashes in the rest of init are captured.
     */
    @Override
    public void sdkInitCrash() {

        GCCrashUtil.init(new GCCrashUtil.OnCrashListener() {
            @Override
            public void onCrash(String crashInfo, Throwable throwable) {

                // Only the crashInfo text is logged and reported. The Throwable itself is not
                // passed on, so whatever the report contains must already be in crashInfo.
                GCLogUtil.info(crashInfo);
                ErrorReporter.report(crashInfo);
            }
        });
    }
}
