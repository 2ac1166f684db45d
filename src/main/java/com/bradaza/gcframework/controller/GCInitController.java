/*
 * Runs the SDK startup sequence. It loads each configured channel adapter by reflection and may
 * show a privacy and terms consent dialog, based on a stored and a server announcement version. It
 * then starts every channel's own init and waits until all channels have reported before sending
 * the framework's own init request. That request's response becomes the global SDK config, which
 * is saved to preferences and the database and pushed to each channel; if the request fails, a
 * decrypted cached copy from the database is used instead. Results reach the game through the
 * GCInterfaceCallback given to init, either directly or through the splash activity when logos are
 * configured.
 */
package com.bradaza.gcframework.controller;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bradaza.gcframework.GCActivity;
import com.bradaza.gcframework.GCChannelBaseAccess;
import com.bradaza.gcframework.GcFramework;
import com.bradaza.gcframework.api.AnnouncementApi;
import com.bradaza.gcframework.request.ApiClient;
import com.bradaza.gcframework.bean.GCSdkConfigBean;
import com.bradaza.gcframework.bean.db.GCDbSdkConfigBean;
import com.bradaza.gcframework.bean.db.GCDbThreadBean;
import com.bradaza.gcframework.callback.GCChannelCallback;
import com.bradaza.gcframework.callback.GCDataCallbackInterface;
import com.bradaza.gcframework.callback.GCInterfaceCallback;
import com.bradaza.gcframework.config.CallbackType;
import com.bradaza.gcframework.config.ConfigStore;
import com.bradaza.gcframework.config.ConfigKeys;
import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.db.DbManager;
import com.bradaza.gcframework.manager.DbThreadManager;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.global.GCGlobalGame;
import com.bradaza.gcframework.global.GCGlobalUser;
import com.bradaza.gcframework.helper.DeviceIdHelper;
import com.bradaza.gcframework.helper.DialogHelper;
import com.bradaza.gcframework.helper.ErrorReporter;
import com.bradaza.gcframework.helper.GsonHelper;
import com.bradaza.gcframework.helper.IpLocator;
import com.bradaza.gcframework.helper.LauncherCheck;
import com.bradaza.gcframework.utils.GCLogUtil;
import com.bradaza.gcframework.utils.GCUtils;
import com.bradaza.gcframework.utils.AppExitUtil;
import com.bradaza.gcframework.utils.ChannelUtil;
import com.bradaza.gcframework.utils.CryptoUtil;
import com.bradaza.gcframework.utils.ErrorMessageUtil;
import com.bradaza.gcframework.utils.Md5Util;
import com.bradaza.gcframework.utils.PreferenceHelper;
import com.bradaza.gcframework.utils.StringUtil;
import com.bradaza.gcframework.utils.TimeUtil;
import com.bradaza.gcframework.view.ClickableLinkMovementMethod;
import com.bradaza.gcframework.view.MyClickSpan;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance carries one init sequence: the channel map, the status map and the flags below are
 * filled in init and read again by the callbacks that finish it.
 */
public class GCInitController extends GCBaseController {
    /**
     * Channel ids for which the consent dialog is never turned on; every other id turns it on
     * unless it ends in 01801.
     */
    private static final Set<String> EXCLUDED_CHANNEL_IDS = new HashSet<String>() {{
        add("2032111025");
    }};
    // 定义 FEIXIANG_01 渠道号集合
    private static final Set<String> FEIXIANG_01 = new HashSet<String>() {{
        add("2032107101");
        add("2032107127");
        add("2032107128");
        add("2032107129");
        add("2032107130");
        add("2032107136");
        add("2032107160");
    }};
    /**
     * Per-channel init state: "" while pending (set in init), then "true" or "false" from that
     * channel's callback; handleChannelInitStatus waits until no "" remains.
     */
    private Map<String, String> gcChannelInitStatus = new HashMap<>();
    /**
     * Channel name to adapter instance; a name whose class could not be created maps to null,
     * which stops init. Being a map, a name listed twice becomes one entry, so "a,a" starts only
     * one channel init.
     */
    private Map<String, GCChannelBaseAccess> gcChannelBaseList = new HashMap<>();
    /**
     * After the loading loop this holds the last name in channelList; the base-init steps read the
     * OAID from that channel's adapter.
     */
    private String channelName;
    /**
     * The game's init parameters, kept for executeBaseInit, which reads gameVersion from them;
     * that key must be present.
     */
    private JsonObject initJsonObject = null;
    /**
     * True once executeBaseInit has started the splash activity; the final result then goes
     * through the splash activity instead of straight to the callback.
     */
    private boolean isShowSplash = false;
    /**
     * OAID read from a channel adapter; it is refreshed at several points, and the direct-callback
     * path after a successful init request stores it in GCGlobalUser.
     */
    private String oaId;
    /**
     * Set in init when the channel is neither excluded nor ending in 01801; without it the consent
     * dialog never appears.
     */
    private boolean isShowProtocolDialog = false;

    /**
     * Package-private, so only classes in this package create the controller.
     */
    GCInitController() {
        super();
    }

    /**
     * 渠道SDK初始化
     *
     * @param jsonObjectParams
     * @param interfaceCallback
     */
    public void init(JsonObject jsonObjectParams, GCInterfaceCallback interfaceCallback) {
        // The flag is set by executeBaseInit's final UI step, so this refuses only calls made
        // after an earlier run has delivered its result. The possible outcomes are: a failed
        // launcher check shows a dialog and never calls back; a missing or unloadable channel ends
        // in onFailed; otherwise channel init starts, directly or after the announcement check.
        if (GCGlobalConfig.getInstance().getIsInitStatus()) {
            interfaceCallback.onFailed(

                    ErrorMessageUtil.build(CallbackType.ALREADY_INITIALIZED, ConfigStore.getInstance().getValue(ConfigKeys.INIT) + ConfigStore.getInstance().getValue(ConfigKeys.REPEATED))

            );
            return;
        }

        String channelId = GCGlobalConfig.getInstance().getChannelId();
        // In test mode a notice is shown unless the channel id is at least five characters and
        // ends in 01801; for example, 2032111025 shows it.
        if (GCGlobalConfig.getInstance().getTestMode()) {
            boolean isOfficial = true;
            // 判断是否为特定渠道号格式并需要判断的渠道
            if (channelId.length() >= 5 && "01801".equals(channelId.substring(channelId.length() - 5))) {
                isOfficial = false;
            }

            if (isOfficial) {
                ChannelUtil.showMessage(ConfigStore.getInstance().getValue(ConfigKeys.TEST_MODE));
            }
        }

        // Stored before any checks, so it is available to executeBaseInit.
        initJsonObject = jsonObjectParams;
        LauncherCheck launcherCheck = new LauncherCheck();
        // When the launcher check fails, only the confirmation dialog is shown and the game gets
        // no callback.
        if (!launcherCheck.check()) {
            DialogHelper.showConfirmDialog(ConfigStore.getInstance().getValue(ConfigKeys.FAILED), ConfigStore.getInstance().getValue(ConfigKeys.LAUNCH_CHECK_FAILED), true);
            return;
        }
        // channelList is split on commas. "a,b" gives two channels, and "" still gives one empty
        // name. A value made of commas alone, such as ",", gives a zero-length array; it, and a
        // list naming a channel whose class can't be loaded (as the empty name is), reaches the
        // empty-list branch below.
        final String channnelListArray[] = GCGlobalConfig.getInstance().getChannelConfig().get("channelList").getAsString().split(",");

        if (channnelListArray.length > 0) {
            for (int i = 0; i < channnelListArray.length; i++) {
                channelName = channnelListArray[i];
                // The channel name is formatted into CHANNEL_CLASS_FORMAT to get the adapter's
                // class name. That class needs an accessible no-argument constructor for
                // newInstance and must implement GCChannelBaseAccess for the cast.
                String className = String.format(ConfigConstants.CHANNEL_CLASS_FORMAT, channelName);
                GCChannelBaseAccess channelAccess = null;
                try {
                    // Load failures are only logged here; the null left in channelAccess is what
                    // the check after the loop uses to stop init.
                    channelAccess = (GCChannelBaseAccess) Class.forName(className).newInstance();
                } catch (IllegalAccessException e) {
                    GCLogUtil.e(ConfigConstants.LOG_TAG, e);
                } catch (InstantiationException e) {
                    GCLogUtil.e(ConfigConstants.LOG_TAG, e);
                } catch (ClassNotFoundException e) {
                    GCLogUtil.e(ConfigConstants.LOG_TAG, e);
                }
                gcChannelBaseList.put(channelName, channelAccess);
                // An empty string marks the channel as not yet reported.
                gcChannelInitStatus.put(channelName, "");
            }
            // The map is published even if it holds null entries; those are rejected only by the
            // check below.
            if (!gcChannelBaseList.isEmpty()) {
                GCGlobalConfig.getInstance().setGCChannelBaseAccessList(gcChannelBaseList);
            }
        }
        // Continues only when every listed channel produced an instance; a single failed class
        // sends the whole init to the empty-list error branch.
        if (channnelListArray.length > 0 && !gcChannelBaseList.containsValue(null)) {

            // A true isGCLauncher preference skips the announcement request and the consent dialog
            // entirely.
            if (PreferenceHelper.getInstance(ConfigConstants.SP_SDK).getBoolean("isGCLauncher", false)) {
                executeChannelInit(interfaceCallback);
            } else {
                // Here the id must be longer than five characters to count as ending in 01801,
                // while the test-mode check above also accepts exactly five.
                if (!EXCLUDED_CHANNEL_IDS.contains(channelId)) {
                    // 判断是否为特定渠道号格式并需要判断的渠道
                    boolean isOfficial = true;
                    if (channelId.length() > 5 && "01801".equals(channelId.substring(channelId.length() - 5))) {
                        isOfficial = false;
                    }

                    if (isOfficial) {
                        isShowProtocolDialog = true;
                    }
                }

                // 隐私协议展示逻辑
                boolean isFirstEnter = PreferenceHelper.getInstance(ConfigConstants.SP_SDK).getBoolean("isFirstEnter", true);
                // isFirstEnter stays true until the user accepts the dialog; announcementVersion
                // is the privacy version stored at that acceptance, or -1 if there is none.
                int announcementVersionLocal = PreferenceHelper.getInstance(ConfigConstants.SP_SDK).getInt("announcementVersion", -1);

                JsonObject announcementParams = new JsonObject();

                AnnouncementApi.getInstance().requestAnnouncement(announcementParams, new GCDataCallbackInterface() {
                    @Override
                    public void onFailed(String errorString) {
                        // Without a server version, the dialog is shown only on first entry and
                        // carries the locally stored version, so accepting it writes that same
                        // value back.
                        if (isFirstEnter && isShowProtocolDialog) {
                            showProtocolDialog(channnelListArray, announcementVersionLocal, interfaceCallback);
                        } else {
                            GCInitController.this.executeChannelInit(interfaceCallback);
                        }
                    }

                    @Override
                    public void onSuccess(String dataJsonString) {
                        GCLogUtil.log("GCAnnouncementModel:" + dataJsonString);
                        JsonObject daataJsonObject = GsonHelper.getGson().fromJson(dataJsonString, JsonObject.class);
                        int announcementVersion = -1;
                        try {
                            // A response without data.privacy, or with a non-number there, is
                            // caught and leaves the version at -1.
                            announcementVersion = daataJsonObject.get("data").getAsJsonObject().get("privacy").getAsInt();
                        } catch (Exception e) {
                        }
                        // Example: with the dialog on, a stored version of 3 and a server version
                        // of 4 shows the dialog again; after acceptance 4 is stored, and later
                        // starts that also get 4 go straight to channel init.
                        if (isShowProtocolDialog) {
                            if (isFirstEnter) {
                                showProtocolDialog(channnelListArray, announcementVersion, interfaceCallback);
                            } else if (announcementVersionLocal == announcementVersion) {
                                GCInitController.this.executeChannelInit(interfaceCallback);
                            } else {
                                showProtocolDialog(channnelListArray, announcementVersion, interfaceCallback);
                            }
                        } else {
                            GCInitController.this.executeChannelInit(interfaceCallback);
                        }

                    }

                });
            }


        } else {
            // Reached for an all-comma list or when any adapter class failed to load; the error is
            // reported and onFailed is posted to the UI thread.
            final String errorMsg = ErrorMessageUtil.build(CallbackType.CHANNEL_LIST_EMPTY, ConfigStore.getInstance().getValue(ConfigKeys.CHANNEL_LIST_EMPTY));
            ErrorReporter.report(CallbackType.CHANNEL_LIST_EMPTY, errorMsg);
            GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interfaceCallback.onFailed(errorMsg);
                }
            });
        }
    }

    /**
     * 展示弹窗提示
     */
    private void showProtocolDialog(final String[] channnelListArray, final int announcementVersion, final GCInterfaceCallback interfaceCallback) {
        // Builds the consent dialog on the UI thread from resources looked up by name in the
        // activity's package. The gc_dialog_permission layout, the permission_ok,
        // permission_refuse and confirm_content ids, and the gcbase_protocol string must all exist
        // there. Accepting records the choice and starts channel init; refusing exits the app.
        GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(GCGlobalConfig.getInstance().getActivityContext());
                builder.create();
                // Not cancelable, so back presses and outside taps don't dismiss it; only the two
                // buttons close it.
                builder.setCancelable(false);
                final View view = View.inflate(GCGlobalConfig.getInstance().getActivityContext(), GCGlobalConfig.getInstance().getActivityContext().getResources().getIdentifier("gc_dialog_permission", "layout", GCGlobalConfig.getInstance().getActivityContext().getPackageName()), null);
                TextView tv_ok = view.findViewById(GCGlobalConfig.getInstance().getActivityContext().getResources().getIdentifier("permission_ok", "id", GCGlobalConfig.getInstance().getActivityContext().getPackageName()));
                TextView tv_refuse = view.findViewById(GCGlobalConfig.getInstance().getActivityContext().getResources().getIdentifier("permission_refuse", "id", GCGlobalConfig.getInstance().getActivityContext().getPackageName()));
                TextView confirm_content = view.findViewById(GCGlobalConfig.getInstance().getActivityContext().getResources().getIdentifier("confirm_content", "id", GCGlobalConfig.getInstance().getActivityContext().getPackageName()));

                // The protocol text is searched for the two bracketed titles below, and each one
                // found becomes a blue clickable span.
                String protocolMessage = GCGlobalConfig.getInstance().getActivityContext().getString(GCGlobalConfig.getInstance().getActivityContext().getResources().getIdentifier("gcbase_protocol", "string", GCGlobalConfig.getInstance().getActivityContext().getPackageName()));
                SpannableStringBuilder ssb = new SpannableStringBuilder(protocolMessage);
                /**
                 * 用户协议处理点击事件
                 */
                int startIndex = protocolMessage.indexOf("《用户协议》");
                // Read once when the dialog is built and captured by both link handlers.
                final String gameId = GCGlobalConfig.getInstance().getGameId();
                final String channelId = GCGlobalConfig.getInstance().getChannelId();

                MyClickSpan linkSpan = new MyClickSpan(Color.BLUE, Color.BLUE) {
                    @Override
                    public void onMultiClick(View widget) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Starting page for the user agreement. For the six listed game ids, the
                        // channel id may swap it, and channel 2033200222 keeps it.
                        String url = "https://terms.example/USER-LICENSE-SERVICE/zh-CN/lisence.html?";

                        // 判断game_id
                        if ("321".equals(gameId) || "323".equals(gameId) || "328".equals(gameId) || "330".equals(gameId) || "332".equals(gameId) || "331".equals(gameId)) {
                            // 特殊渠道号处理
                            if ("2032111001".equals(channelId)) {
                                // Within the six game ids, each named channel gets its own page,
                                // FEIXIANG_01 members share one, and any other channel falls to
                                // the final else page.
                                url = "https://terms.example/USER-LICENSE-SERVICE/zh-CN/lisence-partner-b.html?";
                            } else if ("2033200222".equals(channelId)) {
                                // 保持默认值
                            } else if ("2032107126".equals(channelId)) {
                                url = "https://terms.example/USER-LICENSE-SERVICE/zh-CN/partner-d-lisence.html?";
                            } else if (FEIXIANG_01.contains(channelId)) {
                                url = "http://partner-f.example/zkzc.html?";
                            } else {
                                url = "https://terms.example/USER-LICENSE-SERVICE/zh-CN/lisence-partner-c.html?";
                            }
                        } else if ("322".equals(gameId)) {
                            // Game id 322 is checked before the channel id, so its page wins even
                            // for channel 2026110721.
                            url = "https://terms.example/USER-LICENSE-SERVICE/zh-CN/lisence-partner-a.html?";
                        } else if ("2026110721".equals(channelId)) {
                            url = "https://partner-e.example/gamePrivacy/privacy.html?gameId=1920&platformId=23274&type=2";
                        }
                        // A timestamp is appended as a t parameter on every click; pages that end
                        // in a question mark then read as ...html?&t= followed by the timestamp.
                        url = url + "&t=" + TimeUtil.getTimestamp();
                        intent.setData(Uri.parse(url));
                        // Opened with ACTION_VIEW from the activity context, so whatever app
                        // handles the URL shows the page.
                        GCGlobalConfig.getInstance().getActivityContext().startActivity(intent);
                    }
                };

                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at
                // either edge.
                ssb.setSpan(linkSpan, startIndex, startIndex + "《用户协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                /**
                 * 隐私政策处理点击事件
                 */
                startIndex = protocolMessage.indexOf("《隐私政策》");
                // The variable is reused, but this is a new span object with its own click
                // handler.
                linkSpan = new MyClickSpan(Color.BLUE, Color.BLUE) {
                    @Override
                    public void onMultiClick(View widget) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The default privacy page carries the game id and the channel type of the
                        // first listed channel. That entry is non-null here, because init reaches
                        // this dialog only after the null check.
                        String url = "https://terms.example/USER-LICENSE-SERVICE/zh-CN/privacy.html?g=" + gameId + "&c=" + gcChannelBaseList.get(channnelListArray[0]).getChannelType(); // 你要跳转的网站

                        // Uses the same game and channel routing as the agreement link, except
                        // that 2033200222 rebuilds the default URL, and the final else page and
                        // the game-322 page also carry the channel type.
                        if ("321".equals(gameId) || "323".equals(gameId) || "328".equals(gameId) || "330".equals(gameId) || "332".equals(gameId) || "331".equals(gameId)) {
                            // 特殊渠道号处理
                            if ("2032111001".equals(channelId)) {
                                url = "https://terms.example/USER-LICENSE-SERVICE/zh-CN/privacy-partner-b.html?";
                            } else if ("2033200222".equals(channelId)) {
                                url = "https://terms.example/USER-LICENSE-SERVICE/zh-CN/privacy.html?g=" + gameId + "&c=" + gcChannelBaseList.get(channnelListArray[0]).getChannelType();
                            } else if ("2032107126".equals(channelId)) {
                                url = "https://terms.example/USER-LICENSE-SERVICE/zh-CN/partner-d-privacy.html?";
                            } else if (FEIXIANG_01.contains(channelId)) {
                                url = "http://partner-f.example/zkys.html?";
                            } else {
                                url = "https://terms.example/USER-LICENSE-SERVICE/zh-CN/privacy-partner-c.html?c=" + gcChannelBaseList.get(channnelListArray[0]).getChannelType();
                            }
                        } else if ("322".equals(gameId)) {
                            url = "https://terms.example/USER-LICENSE-SERVICE/zh-CN/privacy-partner-a.html?c=" + gcChannelBaseList.get(channnelListArray[0]).getChannelType();
                        } else if ("2026110721".equals(channelId)) {
                            url = "https://partner-e.example/gamePrivacy/privacy.html?gameId=1920&platformId=23274&type=1";
                        }
                        url = url + "&t=" + TimeUtil.getTimestamp();
                        intent.setData(Uri.parse(url));
                        GCGlobalConfig.getInstance().getActivityContext().startActivity(intent);
                    }
                };

                ssb.setSpan(linkSpan, startIndex, startIndex + "《隐私政策》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                confirm_content.setText(ssb);
                // Sets the movement method that routes touches on confirm_content to its spans.
                confirm_content.setMovementMethod(new ClickableLinkMovementMethod());
                builder.setView(view);
                // Listeners are attached after show and use the returned dialog, so each button
                // can dismiss it.
                final AlertDialog dialog = builder.show();
                builder.setCancelable(false);

                tv_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Acceptance clears isFirstEnter and stores the shown version; later
                        // starts compare the server version against it and skip the dialog while
                        // the two match.
                        PreferenceHelper.getInstance(ConfigConstants.SP_SDK).putBoolean("isFirstEnter", false);
                        PreferenceHelper.getInstance(ConfigConstants.SP_SDK).putInt("announcementVersion", announcementVersion);
                        dialog.dismiss();
                        // 初始化
                        GCInitController.this.executeChannelInit(interfaceCallback);

                        // 协议同意的事件上报
                        JsonObject reportParams = new JsonObject();
                        reportParams.addProperty("eventValue01", ConfigConstants.EVENT_VALUE_PROTOCOL_AGREED);
                        // Reports the agreement as an SDK init event, with the remaining
                        // sdkDataEvent arguments fixed at "0", 0 and 0.
                        GcFramework.getInstance().sdkDataEvent(ConfigConstants.EVENT_SDK_INIT, "0", reportParams.toString(), 0, 0);
                    }
                });

                // 拒绝则退出应用
                tv_refuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Refusing gives the game no callback; the app is exited instead.
                        dialog.dismiss();
                        AppExitUtil.exitApp();
                    }
                });
            }
        });
    }

    /**
     * 执行渠道初始化
     */
    final void executeChannelInit(final GCInterfaceCallback interfaceCallback) {
        // Runs on the UI thread: fetches the IP address, creates a new session id, then starts
        // each loaded channel's init. Each channel's callback feeds handleChannelInitStatus, which
        // starts base init once all channels have answered.
        GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failed IP lookup is reported and does not stop channel init.
                    IpLocator.fetchIpAddress();
                } catch (Exception e) {
                    ErrorReporter.report(ErrorMessageUtil.describe(e));
                }
                // 保存gcSessionId
                String gcSessionId = Md5Util.encode(DeviceIdHelper.getAndroidId() + "_" + System.currentTimeMillis()).toLowerCase();
                // The session id is the lowercase MD5 of the Android id, an underscore and the
                // current time in milliseconds, so each call yields a new one; it is kept in
                // global config and in SP_SDK preferences.
                GCGlobalConfig.getInstance().setGcSessionId(gcSessionId);
                PreferenceHelper.getInstance(ConfigConstants.SP_SDK).putString(ConfigConstants.KEY_SESSION_ID, gcSessionId);
                // Iterates the map, so channels start in HashMap order rather than the order of
                // channelList.
                for (Map.Entry<String, GCChannelBaseAccess> channelEntry : gcChannelBaseList.entrySet()) {
                    GCLogUtil.log(ConfigStore.getInstance().getValue(ConfigKeys.INIT) + channelEntry.getKey());
                    final String channelName = channelEntry.getKey();
                    // Each channel receives the whole channel config as a JSON string.
                    channelEntry.getValue().channelInit(GCGlobalConfig.getInstance().getActivityContext(), GCGlobalConfig.getInstance().getChannelConfig().toString(), new GCChannelCallback() {
                        @Override
                        public void onCancel(String failedJsonObject) {
                            // Cancel and failure are handled alike: the channel is marked false
                            // first, then the failure is logged and reported.
                            JsonObject channelInitReslultJson = GsonHelper.getGson().fromJson(failedJsonObject, JsonObject.class);
                            handleChannelInitStatus(channelName, "false", channelInitReslultJson, interfaceCallback);
                            String channelCancel = ConfigStore.getInstance().getValue(ConfigKeys.INIT) + channelName + ConfigStore.getInstance().getValue(ConfigKeys.FAILED) + ConfigStore.getInstance().getValue(ConfigKeys.CHANNEL_FAILED_HINT);
                            GCLogUtil.log(channelCancel);
                            ErrorReporter.report(CallbackType.INIT_FAILED, channelCancel);
                        }

                        @Override
                        public void onFailed(String errorJsonObject) {
                            JsonObject channelInitReslultJson = GsonHelper.getGson().fromJson(errorJsonObject, JsonObject.class);
                            handleChannelInitStatus(channelName, "false", channelInitReslultJson, interfaceCallback);
                            String channelFailed = ConfigStore.getInstance().getValue(ConfigKeys.INIT) + channelName + ConfigStore.getInstance().getValue(ConfigKeys.FAILED) + ConfigStore.getInstance().getValue(ConfigKeys.CHANNEL_FAILED_HINT);
                            GCLogUtil.log(channelFailed);
                            ErrorReporter.report(CallbackType.INIT_FAILED, channelFailed);
                        }

                        @Override
                        public void onSuccess(String successJsonObject) {
                            JsonObject channelInitReslultJson = GsonHelper.getGson().fromJson(successJsonObject, JsonObject.class);
                            handleChannelInitStatus(channelName, "true", channelInitReslultJson, interfaceCallback);
                            // On success the OAID is read from this channel's own adapter.
                            oaId = gcChannelBaseList.get(channelName).getOaId();

                            Log.d("executeBaseInit", " channelInit:oaid " + oaId + "channelName:" + channelName);
                        }
                    });
                }
            }
        });
    }

    /**
     * 通知游戏渠道sdk初始化
     * 1.判断当前初始化的结果
     *
     * @param channelName
     * @param status      true/false
     */
    private void handleChannelInitStatus(String channelName, String status, JsonObject channelInitReslultJson, GCInterfaceCallback interfaceCallback) {
        // Records this channel's answer, then decides: any "" left means wait, otherwise any
        // "false" runs base init with failure status. Example: with channels a and b, a succeeds
        // giving {a:true, b:""} and nothing happens; b then fails giving {a:true, b:false}, and
        // base init runs with false and b's result JSON. The JSON passed on is always that of the
        // channel that answered last.
        gcChannelInitStatus.put(channelName, status);
        if (gcChannelInitStatus.containsValue("")) {
            //继续等待汇总结果
        } else {
            if (gcChannelInitStatus.containsValue("false")) {
                startBaseInit(false, channelInitReslultJson, interfaceCallback);
            } else {
                startBaseInit(true, channelInitReslultJson, interfaceCallback);
            }
        }
    }

    /**
     * Forwards to executeBaseInit.
     */
    private void startBaseInit(Boolean channnelInitStatus, JsonObject channelInitReslultJson, GCInterfaceCallback interfaceCallback) {
        /**
         * 执行GCSDK的初始化
         */
        executeBaseInit(channnelInitStatus, channelInitReslultJson, interfaceCallback);
    }


    /**
     * GCSDK 的初始化
     */
    private void executeBaseInit(final Boolean channnelInitStatus, final JsonObject channelInitReslultJson, final GCInterfaceCallback interfaceCallback) {

        //初始化UI线程,用于啟動游戲啟動頁，可以在此塞入游戲Logo
        if (GCGlobalConfig.getInstance().getLogoArray() != null && GCGlobalConfig.getInstance().getLogoArray().size() > 0) {
            // A non-empty logo array starts the splash activity from the application context, and
            // isShowSplash then routes the result through it.
            isShowSplash = true;
            GCActivity.GCSplashActivity.start(GCUtils.getAppContext());
        }
        // When StringUtil.isEmpty judges the channel result empty, a fresh JsonObject is used, so
        // the isOfficial and cpExtra properties always have an object to go into.
        final JsonObject channelInitJson = StringUtil.isEmpty(channelInitReslultJson) ? new JsonObject() : channelInitReslultJson;
        // Starts from the base controller's public parameters and adds packageName, gameVersion
        // and an empty extra.
        final JsonObject sendJsonParams = super.makePublicParams();
        sendJsonParams.addProperty("packageName", AppExitUtil.getPackageName());
        sendJsonParams.addProperty("gameVersion", initJsonObject.get("gameVersion").getAsString());
        // Reads the OAID from the adapter named by channelName, which is the last entry of
        // channelList.
        oaId = gcChannelBaseList.get(channelName).getOaId();
        Log.d("executeBaseInit", "executeBaseInit:oaid " + oaId + "channelName:" + channelName);
        sendJsonParams.addProperty("extra", "");
        GCGlobalGame.getInstance().setGameVersion(initJsonObject.get("gameVersion").getAsString());
        // On failure a cached config is used; on success the server config is installed and
        // cached.
        ApiClient.getInstance().requestInit(sendJsonParams, new GCDataCallbackInterface() {
            @Override
            public void onFailed(String errorString) {
                GCDbSdkConfigBean gcDbSdkConfigBean = null;
                try {
                    // Loads the first stored config row; a database error is logged and reported
                    // and leaves no cached config.
                    gcDbSdkConfigBean = DbManager.getInstance().findFirst(GCDbSdkConfigBean.class);
                } catch (Exception e) {
                    GCLogUtil.e(new Object[]{ConfigConstants.LOG_TAG, ErrorMessageUtil.describe(e)});
                    ErrorReporter.report(ErrorMessageUtil.describe(e));
                }
                // Without a cached row the global config is left as it was, and the UI step below
                // checks it.
                if (gcDbSdkConfigBean != null) {
                    String data = gcDbSdkConfigBean.getData();
                    // The stored data is decrypted with CONFIG_CRYPT_KEY, the key onSuccess uses
                    // to encrypt it, then parsed, installed as the global config and saved to
                    // SP_CONFIG.
                    String jsonString = CryptoUtil.decrypt(ConfigConstants.CONFIG_CRYPT_KEY, data);
                    GCSdkConfigBean gcBaseGameSdkConfigBean = GsonHelper.getGson().fromJson(jsonString, GCSdkConfigBean.class);
                    GCGlobalConfig.getInstance().setGCSdkConfigBean(gcBaseGameSdkConfigBean);
                    PreferenceHelper.getInstance(ConfigConstants.SP_CONFIG).putString(ConfigConstants.PREF_KEY_SDK_CONFIG, jsonString);

                }
                // The result step runs on the UI thread whether or not a cached config was found.
                GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With no config at all, the required access model stops here with a
                        // blocking dialog, leaving the game without a callback and the init flag
                        // unset. Any other model continues with an empty config bean.
                        if (StringUtil.isEmpty(GCGlobalConfig.getInstance().getGCSdkConfigBean())) {
                            GCLogUtil.log(CallbackType.SDK_CONFIG_MISSING);
                            if (ConfigConstants.ACCESS_MODEL_CONFIG_REQUIRED.equals(GCGlobalConfig.getInstance().getAccessModel())) {
                                DialogHelper.showConfirmDialog(ConfigStore.getInstance().getValue(ConfigKeys.CONFIG_MISSING_TITLE), ConfigStore.getInstance().getValue(ConfigKeys.CONFIG_MISSING_MESSAGE), true);
                                return;
                            } else {
                                GCGlobalConfig.getInstance().setGCSdkConfigBean(new GCSdkConfigBean());
                            }
                        }
                        // When the config marks the game as official, isOfficial is added as 1 to
                        // the result JSON the game receives.
                        if (ConfigConstants.IS_OFFICIAL_VALUE.equals(GCGlobalConfig.getInstance().getGCSdkConfigBean().getIsOfficial())) {
                            channelInitJson.addProperty("isOfficial", 1);
                        }

                        if (isShowSplash) {
                            if (channnelInitStatus) {
                                // The splash activity's created flag picks completeInit when the
                                // splash is up, or finishWithoutShowing when it is not; both
                                // receive the callback.
                                if (GCActivity.GCSplashActivity.created) {
                                    GCActivity.GCSplashActivity.completeInit(channnelInitStatus, ErrorMessageUtil.build(CallbackType.SUCCESS, ConfigStore.getInstance().getValue(ConfigKeys.INIT) + ConfigStore.getInstance().getValue(ConfigKeys.SUCCESS), channelInitJson), interfaceCallback);
                                } else {
                                    GCActivity.GCSplashActivity.finishWithoutShowing(GCGlobalConfig.getInstance().getActivityContext(), channnelInitStatus, ErrorMessageUtil.build(CallbackType.SUCCESS, ConfigStore.getInstance().getValue(ConfigKeys.INIT) + ConfigStore.getInstance().getValue(ConfigKeys.SUCCESS), channelInitJson), interfaceCallback);
                                }
                            } else {
                                if (GCActivity.GCSplashActivity.created) {
                                    GCActivity.GCSplashActivity.completeInit(channnelInitStatus, ErrorMessageUtil.build(CallbackType.INIT_FAILED, ConfigStore.getInstance().getValue(ConfigKeys.INIT) + ConfigStore.getInstance().getValue(ConfigKeys.FAILED), channelInitJson), interfaceCallback);
                                } else {
                                    GCActivity.GCSplashActivity.finishWithoutShowing(GCGlobalConfig.getInstance().getActivityContext(), channnelInitStatus, ErrorMessageUtil.build(CallbackType.INIT_FAILED, ConfigStore.getInstance().getValue(ConfigKeys.INIT) + ConfigStore.getInstance().getValue(ConfigKeys.FAILED), channelInitJson), interfaceCallback);
                                }
                            }

                            // 已经进行了初始化
                            GCGlobalConfig.getInstance().setIsInitStatus(true);

                        } else {
                            // Without the splash, the init flag is set before the callback, so an
                            // init call made from inside the callback is already refused.
                            GCGlobalConfig.getInstance().setIsInitStatus(true);
                            if (channnelInitStatus) {
                                interfaceCallback.onSuccess(ErrorMessageUtil.build(CallbackType.SUCCESS, ConfigStore.getInstance().getValue(ConfigKeys.INIT) + ConfigStore.getInstance().getValue(ConfigKeys.SUCCESS), channelInitJson));
                            } else {
                                interfaceCallback.onFailed(ErrorMessageUtil.build(CallbackType.INIT_FAILED, ConfigStore.getInstance().getValue(ConfigKeys.INIT) + ConfigStore.getInstance().getValue(ConfigKeys.FAILED), channelInitJson));
                            }
                        }

                    }
                });

            }

            /**
             * 初始化请求成功回调
             * 1.处理数据的逻辑
             *
             * @param dataJsonString
             */
            @Override
            public void onSuccess(String dataJsonString) {
                // The config is read from the KEY_SDK_CONFIG_DATA member of the response, which
                // must be a JSON object.
                JsonObject daataJsonObject = GsonHelper.getGson().fromJson(dataJsonString, JsonObject.class);
                GCLogUtil.log(ErrorMessageUtil.build(CallbackType.SUCCESS, ConfigStore.getInstance().getValue(ConfigKeys.BASE_INIT_SUCCESS)));
                GCSdkConfigBean gcBaseGameSdkConfigBean = new Gson().fromJson(daataJsonObject.get(ConfigConstants.KEY_SDK_CONFIG_DATA), GCSdkConfigBean.class);
                GCGlobalConfig.getInstance().setGCSdkConfigBean(gcBaseGameSdkConfigBean);
                // The plain JSON is cached in SP_CONFIG under the same key the failure path
                // writes.
                PreferenceHelper.getInstance(ConfigConstants.SP_CONFIG).putString(ConfigConstants.PREF_KEY_SDK_CONFIG, daataJsonObject.get(ConfigConstants.KEY_SDK_CONFIG_DATA).getAsJsonObject().toString());


                // Local logging is turned on only when the config flag equals SWITCH_FLAG_VALUE.
                if (ConfigConstants.SWITCH_FLAG_VALUE.equals(GCGlobalConfig.getInstance().getGCSdkConfigBean().getEnableLocalLog())) {
                    GCLogUtil.getInstance().enableLocalLog(ConfigConstants.LOCAL_LOG_NAME);
                }

                // Every channel adapter gets the config JSON string before the game is told the
                // result.
                setGCInitResult(daataJsonObject.get(ConfigConstants.KEY_SDK_CONFIG_DATA).getAsJsonObject().toString());
                oaId = gcChannelBaseList.get(channelName).getOaId();
                Log.d("executeBaseInit", " setGCInitResult:oaid " + oaId + "channelName:" + channelName);
                // 保存服务器列表数据
                try {
                    // Errors while loading the server list are logged and reported and do not stop
                    // init; the same holds for the activation and online-time reports below.
                    GCServerListController gcServerListController = new GCServerListController();
                    gcServerListController.getServerListData();
                } catch (Exception e) {
                    GCLogUtil.e(ConfigConstants.LOG_TAG, e);
                    ErrorReporter.report(ErrorMessageUtil.describe(e));
                }

                GCDbSdkConfigBean existGcDbSdkConfigBean = null;
                try {
                    existGcDbSdkConfigBean = DbManager.getInstance().findFirst(GCDbSdkConfigBean.class);
                } catch (Exception e) {
                    ErrorReporter.report(ErrorMessageUtil.describe(e));
                    GCLogUtil.e(new Object[]{ConfigConstants.LOG_TAG, e});
                }
                GCDbThreadBean dbThreadBean = new GCDbThreadBean();
                // The config member is encrypted with CONFIG_CRYPT_KEY for the database; the
                // failure path decrypts it with the same key.
                final String encryptedSdkConfig = new String(CryptoUtil.encrypt(ConfigConstants.CONFIG_CRYPT_KEY, daataJsonObject.get(ConfigConstants.KEY_SDK_CONFIG_DATA).toString()));
                // 假如不存在sdk配置表/数据存信息不存在就新建一个
                if (existGcDbSdkConfigBean == null || existGcDbSdkConfigBean.getId() == null) {
                    // No row yet, or a row without an id, means insert; otherwise the found row is
                    // updated, so the failure path's findFirst reads this data.
                    existGcDbSdkConfigBean = new GCDbSdkConfigBean();
                    existGcDbSdkConfigBean.setData(encryptedSdkConfig);
                    dbThreadBean.setActionType(ConfigConstants.DB_ACTION_INSERT);
                } else {
                    existGcDbSdkConfigBean.setData(encryptedSdkConfig);
                    dbThreadBean.setActionType(ConfigConstants.DB_ACTION_UPDATE);
                }
                dbThreadBean.setGcDbBaseBean(existGcDbSdkConfigBean);
                // The write is handed to DbThreadManager rather than done here.
                DbThreadManager.getInstance().submit(dbThreadBean);


                GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // 将服务器返回的isOfficial写入渠道初始化结果
                        if (ConfigConstants.IS_OFFICIAL_VALUE.equals(GCGlobalConfig.getInstance().getGCSdkConfigBean().getIsOfficial())) {
                            channelInitJson.addProperty("isOfficial", 1);
                        }

                        // cpExtra from the config is passed to the game inside the result JSON.
                        channelInitJson.addProperty("cpExtra", GCGlobalConfig.getInstance().getGCSdkConfigBean().getCpExtra());

                        // 判断是否禁功能
                        if (ConfigConstants.SWITCH_FLAG_VALUE.equals(GCGlobalConfig.getInstance().getGCSdkConfigBean().getEnableLogin())) {
                            // 禁功能，则弹窗告示
                            DialogHelper.showAnnouncementDialog(ConfigStore.getInstance().getValue(ConfigKeys.LOGIN_DISABLED_TITLE),
                                    GCGlobalConfig.getInstance().getGCSdkConfigBean().getLoginDisableMsg(), false);
                            // When getEnableLogin equals SWITCH_FLAG_VALUE, the announcement
                            // dialog shows getLoginDisableMsg, and the game gets no init callback
                            // and the init flag stays unset.
                            return;
                        }

                        if (isShowSplash) {
                            if (channnelInitStatus) {
                                if (GCActivity.GCSplashActivity.created) {
                                    // The splash path's success message uses the BASE_INIT_SUCCESS
                                    // text, while the direct path below builds it from INIT and
                                    // SUCCESS.
                                    GCActivity.GCSplashActivity.completeInit(channnelInitStatus, ErrorMessageUtil.build(CallbackType.SUCCESS, ConfigStore.getInstance().getValue(ConfigKeys.BASE_INIT_SUCCESS), channelInitJson), interfaceCallback);
                                } else {
                                    GCActivity.GCSplashActivity.finishWithoutShowing(GCGlobalConfig.getInstance().getActivityContext(), channnelInitStatus, ErrorMessageUtil.build(CallbackType.SUCCESS, ConfigStore.getInstance().getValue(ConfigKeys.BASE_INIT_SUCCESS), channelInitJson), interfaceCallback);
                                }
                            } else {
                                if (GCActivity.GCSplashActivity.created) {
                                    GCActivity.GCSplashActivity.completeInit(channnelInitStatus, ErrorMessageUtil.build(CallbackType.INIT_FAILED, ConfigStore.getInstance().getValue(ConfigKeys.INIT) + ConfigStore.getInstance().getValue(ConfigKeys.FAILED), channelInitJson), interfaceCallback);
                                } else {
                                    GCActivity.GCSplashActivity.finishWithoutShowing(GCGlobalConfig.getInstance().getActivityContext(), channnelInitStatus, ErrorMessageUtil.build(CallbackType.INIT_FAILED, ConfigStore.getInstance().getValue(ConfigKeys.INIT) + ConfigStore.getInstance().getValue(ConfigKeys.FAILED), channelInitJson), interfaceCallback);
                                }
                            }

                            // 已经进行了初始化
                            GCGlobalConfig.getInstance().setIsInitStatus(true);
                        } else {
                            GCGlobalConfig.getInstance().setIsInitStatus(true);
                            // Only the direct path refreshes the OAID and stores it in
                            // GCGlobalUser before calling back.
                            oaId = gcChannelBaseList.get(channelName).getOaId();
                            GCGlobalUser.getInstance().setOaId(oaId);
                            Log.d("executeBaseInit", " 通知游戏渠道初始化结果:oaid " + oaId + "channelName:" + channelName);
                            sendJsonParams.addProperty("oaId", oaId);
                            if (channnelInitStatus) {
                                interfaceCallback.onSuccess(ErrorMessageUtil.build(CallbackType.SUCCESS, ConfigStore.getInstance().getValue(ConfigKeys.INIT) + ConfigStore.getInstance().getValue(ConfigKeys.SUCCESS), channelInitJson));
                            } else {
                                interfaceCallback.onFailed(ErrorMessageUtil.build(CallbackType.INIT_FAILED, ConfigStore.getInstance().getValue(ConfigKeys.INIT) + ConfigStore.getInstance().getValue(ConfigKeys.FAILED), channelInitJson));
                            }
                        }
                    }
                });
                /**
                 * 获取激活
                 */
                try {
                    // Activation is reported after the UI step has been handed to runOnUiThread.
                    GCDataReportController gcDataReportController = new GCDataReportController();
                    gcDataReportController.dataActivation();
                } catch (Exception e) {
                    GCLogUtil.e(ConfigConstants.LOG_TAG, e);
                    ErrorReporter.report(ErrorMessageUtil.describe(e));
                }

                //初始化公共版本-初始化成功事件上报
                JsonObject initSuccessEvent = new JsonObject();
                // Init success is reported as an SDK init event, in the same form as the agreement
                // event.
                initSuccessEvent.addProperty("eventValue01", ConfigConstants.EVENT_VALUE_INIT_SUCCESS);
                GcFramework.getInstance().sdkDataEvent(ConfigConstants.EVENT_SDK_INIT, "0", initSuccessEvent.toString(), 0, 0);

                /**
                 * SDK启动或调用初始化接口时,游戏内上报设备在线时长
                 */
                JsonObject deviceOnlineTimeParams = new JsonObject();
                // Device online time is reported with the init type.
                deviceOnlineTimeParams.addProperty("type", ConfigConstants.ONLINE_TIME_TYPE_INIT);
                try {
                    GCDataReportController gcDataReportController = new GCDataReportController();
                    gcDataReportController.setDeviceOnlineTime(deviceOnlineTimeParams);
                } catch (Exception e) {
                    GCLogUtil.e(ConfigConstants.LOG_TAG, e);
                    ErrorReporter.report(ErrorMessageUtil.describe(e));
                }

                // The config's extra string may carry termsVersion.privacy, which is saved as
                // privacyVersion in SP_SDK. Example: an extra of {"termsVersion":{"privacy":5}}
                // stores 5. Because termsVersion is read with optString, both a nested object and
                // a JSON string holding one parse.
                GCSdkConfigBean gcSdkConfigBean = GCGlobalConfig.getInstance().getGCSdkConfigBean();

                // 检查返回的参数中extraStr字段是否存在，并取出extras处理隐私政策版本
                if (gcSdkConfigBean != null) {
                    String extraStr = gcSdkConfigBean.getExtra();
                    try {
                        // 检查extraStr是否为null或空字符串
                        if (extraStr == null || extraStr.isEmpty()) {
                            // A null or empty extra only logs and ends onSuccess; every earlier
                            // step has already run.
                            Log.e("GCInitModel", "extraStr is null or empty");
                            return;
                        }

                        // 将extras转为JSONObject
                        JSONObject extras = new JSONObject(extraStr);
                        Log.d("GCInitModel", "extrasJson: " + extras);

                        // 取出termsVersion字段转为JSONObject
                        if (extras.has("termsVersion")) {
                            String termsVersionStr = extras.optString("termsVersion");
                            Log.d("GCInitModel", " termsVersion==" + termsVersionStr);

                            JSONObject termsVersion = new JSONObject(termsVersionStr);

                            // 取出termsVersion中的privacy字段转为int类型
                            if (termsVersion.has("privacy")) {
                                int privacy = termsVersion.optInt("privacy");
                                Log.d("GCInitModel", " privacyVersion==" + privacy);

                                // 保存隐私政策
                                PreferenceHelper.getInstance(ConfigConstants.SP_SDK).putInt("privacyVersion", privacy);
                            }
                        }
                    } catch (JSONException e) {
                        // A parse error is logged, and privacyVersion stays as it was.
                        Log.e("GCInitModel", "JSON parse error: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    /**
     * Passes the config JSON string to every adapter in the global channel map, and does nothing
     * when that map is unset or empty.
     */
    private void setGCInitResult(String initDataResultStr) {
        if (GCGlobalConfig.getInstance().getGCChannelBaseAccessList() != null && GCGlobalConfig.getInstance().getGCChannelBaseAccessList().size() > 0) {
            for (GCChannelBaseAccess gcChannelBaseAccess : GCGlobalConfig.getInstance().getGCChannelBaseAccessList().values()) {
                gcChannelBaseAccess.setGCInitResult(initDataResultStr);
            }
        }
    }
}
