/*
 * Answers the game-facing GcFramework calls: sdkInit builds the global configuration and hands
 * initialisation to GCBasePackageInitController, and the entry points that answer a callback
 * mostly do so on the UI thread, either at once or from an AlertDialog whose choices map to
 * success, failure or cancel results built by ErrorMessageUtil with texts from ConfigStore.
 * sdkInit has to run first, because it sets the gameId field that sdkGetGameId,
 * openCustomerService and sdkGetServerList read, and it puts the activity, hosts and flags into
 * GCGlobalConfig. Login through showLoginDialog writes the account type and open id into
 * GCGlobalUser, and sdkGameRoleLogin and openCustomerService read them later. Lifecycle hooks, the
 * float callback setters and several other entry points only log.
 */
package com.bradaza.gcframework.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bradaza.gcframework.GcFramework;
import com.bradaza.gcframework.callback.GCADFrameworkCallback;
import com.bradaza.gcframework.callback.GCFrameworkCallback;
import com.bradaza.gcframework.callback.GCHttpResultCallback;
import com.bradaza.gcframework.callback.GCInterfaceCallback;
import com.bradaza.gcframework.config.CallbackType;
import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.config.ConfigKeys;
import com.bradaza.gcframework.config.ConfigStore;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.global.GCGlobalUser;
import com.bradaza.gcframework.helper.ErrorReporter;
import com.bradaza.gcframework.helper.GsonHelper;
import com.bradaza.gcframework.helper.HttpHelper;
import com.bradaza.gcframework.helper.IpLocator;
import com.bradaza.gcframework.helper.UrlHelper;
import com.bradaza.gcframework.utils.ChannelUtil;
import com.bradaza.gcframework.utils.ErrorMessageUtil;
import com.bradaza.gcframework.utils.GCFrameworkHelper;
import com.bradaza.gcframework.utils.GCLogUtil;
import com.bradaza.gcframework.utils.OpenIdUtil;
import com.bradaza.gcframework.utils.PreferenceHelper;
import com.bradaza.gcframework.utils.StringUtil;
import com.bradaza.gcframework.utils.TimeUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Properties;

import org.json.JSONArray;

/**
 * Instance state is the gameId resolved in sdkInit plus the WebView pair that getLinearLayout
 * fills; every other value lives in the GCGlobalConfig, GCGlobalUser and preference singletons.
 */
public class GCFNCAImplements extends GcFramework {
    /**
     * Replaced with a new WebView each time getLinearLayout runs; nothing else in this class
     * assigns it.
     */
    private WebView webView;
    /**
     * Null until sdkInit runs; after that it holds the config-file value, the manifest override or
     * the gameIds argument, in that order of priority as resolved in sdkInit.
     */
    private String gameId;
    /**
     * Holds the generated view id of the WebView most recently made by getLinearLayout, so it can
     * be looked up again by id.
     */
    private int webViewId;

    /**
     * Loads the bundled properties, resolves gameId, records start time and preferences, fills
     * GCGlobalConfig, then starts base-package initialisation; the game's callback fires only when
     * the init controller reports an outcome, so nothing is reported from this method directly.
     */
    @Override
    public void sdkInit(Activity activity, String gameIds, String gameVersion, int orientation, String
            lang, GCFrameworkCallback gcFrameworkCallback) {

        GCLogUtil.info("sdkInit");
        JsonObject jsonObject = new JsonObject();
        try {
            // Properties.load(InputStream) reads the bytes as ISO 8859-1; if the resource is
            // absent the stream is null, load throws, and the catch below leaves jsonObject empty
            // and gameId unset.
            Properties properties = new Properties();
            try (InputStream in = getClass().getResourceAsStream(ConfigConstants.CONFIG_FILE)) {
                properties.load(in);
            }
            // Properties is a hash table, so keys come out in no particular order; each key is
            // handled on its own, so order does not matter here.
            Enumeration<Object> enumeration = properties.keys();
            while (enumeration.hasMoreElements()) {
                String key = enumeration.nextElement().toString();
                // Properties treats only '#' and '!' as comment markers, so INI-style lines such
                // as a '[section]' header or a ';note' would otherwise be read as keys; any key
                // containing ';' or '[' is skipped.
                if (key.indexOf(";") != -1 || key.indexOf("[") != -1) {
                    continue;
                }
                // Leading and trailing spaces are dropped from every value, including gameId.
                String value = properties.getProperty(key, "").trim();
                switch (key) {
                    // gameId is stored as raw text and is not put into jsonObject.
                    case "gameId":
                        gameId = value;
                        break;
                    default:
                        // Reverses the ISO 8859-1 reading done by load: a character stored in the
                        // file as three UTF-8 bytes arrives as three Latin-1 characters,
                        // getBytes("ISO8859-1") returns those same three bytes, and decoding them
                        // as UTF-8 rebuilds the one original character.
                        jsonObject.addProperty(key, new String(value.getBytes("ISO8859-1"), "UTF-8"));
                        break;
                }
            }
        } catch (Exception e) {
        }
        // A nonzero GCSDK_GAME_ID manifest meta-data overrides the config file's gameId, and the
        // gameIds argument is used only when both leave it empty.
        try {
            // GET_META_DATA is needed for metaData to be filled; the package name comes from
            // GCFrameworkHelper rather than from the activity.
            ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(GCFrameworkHelper
                    .getPackageName(), PackageManager.GET_META_DATA);
            // getInt yields 0 when the key is absent, and so does a manifest without meta-data, so
            // 0 means "not set" and the file value is kept.
            int manifestGameId = applicationInfo.metaData == null ? 0 : applicationInfo.metaData.getInt("GCSDK_GAME_ID");

            if (manifestGameId != 0) {
                // For example, meta-data 1001 replaces whatever the file gave with the text
                // "1001".
                gameId = String.valueOf(manifestGameId);
            }

        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, gameId keeps the value read from the config file,
            // which may still be null.
            e.printStackTrace();
        }
        // Logged before the gameIds fallback below, so this line can show null while the next log
        // line shows the final id.
        GCLogUtil.info("gameId:" + gameId + "\ngameVersion" + gameVersion + "\norientation" + orientation + "\nlang" + lang);


        if (StringUtil.isEmpty(gameId))
            gameId=gameIds;

        // From here on gameId is fixed for the life of this object; later methods read it without
        // checking it again.
        GCLogUtil.info("gameId:" + gameId );

        //初始化channel
        ChannelUtil.setChannelId(ConfigStore.getInstance().getValue(ConfigKeys.CHANNEL_ID));
        //设置activity为全局变量
        GCGlobalConfig.getInstance().setActivityContext(activity);
        //初始化一些全局变量
        GCLogUtil.getConfig().setGlobalTag(ConfigConstants.LOG_TAG);
        // The start time is taken once here and then copied into the preferences below, so the
        // global value and the stored value are the same.
        GCGlobalUser.getInstance().setGcStartGameTime(TimeUtil.getCurrentTime());
        // Both preference writes go to the same PREFS_NAME file: a fixed flag value and the start
        // time just recorded.
        PreferenceHelper.getPreferences(ConfigConstants.PREFS_NAME).put(ConfigConstants.PREF_KEY_FLAG,
                ConfigConstants.PREF_VALUE_FLAG);
        PreferenceHelper.getPreferences(ConfigConstants.PREFS_NAME).put(ConfigConstants.PREF_KEY_START_TIME, GCGlobalUser
                .getInstance().getGcStartGameTime());

        //初始化需要全局提前的依赖关系
        try {
            // A failed IP lookup is only reported through ErrorReporter; initialisation carries on
            // without it.
            IpLocator.fetchIpAddress();
        } catch (Exception e) {
            ErrorReporter.report(ErrorMessageUtil.buildErrorMessage(e));
        }
        JsonObject initParams = new JsonObject();
        // The version text is parsed as JSON rather than added as a string, so a numeric text such
        // as "2" is stored as the number 2.
        initParams.add("gameVersion", new JsonParser().parse(gameVersion));
        // orientation is turned into text and parsed back, so it is always stored as a JSON
        // number, e.g. 1.
        initParams.add("orientation", new JsonParser().parse(orientation + ""));
        initParams.add("lang", new JsonParser().parse(lang));

        //设置基础包的初始化地址
        GCGlobalConfig.getInstance().setInitHost("https://test-platform.sdkhost.example/platformHome-api/rest");
        GCGlobalConfig.getInstance().setInitHostIP("https://test-platform.sdkhost.example/platformHome-api/rest");
        GCGlobalConfig.getInstance().setLoginHost("https://test-platform.sdkhost.example/platformHome-api/rest");
        GCGlobalConfig.getInstance().setLoginHostIP("https://test-platform.sdkhost.example/platformHome-api/rest");
        GCGlobalConfig.getInstance().setPayHost("https://test-platform.sdkhost.example/platformHome-api/rest");
        GCGlobalConfig.getInstance().setPayHostIP("https://test-platform.sdkhost.example/platformHome-api/rest");
        GCGlobalConfig.getInstance().setDataHost("https://platform.dev.loghost.example/logreceive");
        GCGlobalConfig.getInstance().setDataHostIP("https://platform.dev.loghost.example/logreceive");
        GCGlobalConfig.getInstance().setActivityHost("https://test-platform.sdkhost.example/platformHome-activity/rest");
        GCGlobalConfig.getInstance().setActivityHostIP("https://test-platform.sdkhost.example/platformHome-activity/rest");
        // channelId comes from sdkGetChannelId, so it is the fixed "123456" that
        // openCustomerService also puts into its URL.
        GCGlobalConfig.getInstance().setAccessModel("online");
        GCGlobalConfig.getInstance().setChannelId(sdkGetChannelId());
        GCGlobalConfig.getInstance().setChannelServerVersion("1");
        // gameId is final by this point, so the global config and this object's field hold the
        // same value.
        GCGlobalConfig.getInstance().setGameId(gameId);
        // The game key is left empty, and test mode is turned on below, before the init request
        // starts.
        GCGlobalConfig.getInstance().setGameKey("");
        GCGlobalConfig.getInstance().setImeiModel(false);
        GCGlobalConfig.getInstance().setTestMode(true);

        // The controller receives only the three init parameters; hosts, game id and flags reach
        // it through GCGlobalConfig, so the settings above must come first.
        GCBasePackageInitController gcBasePackageInitController = new GCBasePackageInitController();
        // Each outcome is logged and its JSON string passed unchanged to the game's callback.
        gcBasePackageInitController.init(initParams, new GCInterfaceCallback() {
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

    /**
     * Shows a four-item chooser on the UI thread; only the first item leads to a real login,
     * through showLoginDialog.
     */
    @Override
    public void sdkLogin(Activity activity, String loginType, GCFrameworkCallback gcFrameworkCallback) {
        GCLogUtil.info("sdkLogin" + loginType);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // setCancelable(false) stops back-press or outside taps from closing the list
                // without a choice being made.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setCancelable(false).setTitle(ConfigStore.getInstance().getValue(ConfigKeys.DIALOG_TITLE))
                        .setItems(new String[]{ConfigStore.getInstance().getValue(ConfigKeys.LOGIN_ITEM_GUEST),
                                ConfigStore.getInstance().getValue(ConfigKeys.LOGIN_ITEM_ACCOUNT),
                                ConfigStore.getInstance().getValue(ConfigKeys.LOGIN_ITEM_FAILED),
                                ConfigStore.getInstance().getValue(ConfigKeys.LOGIN_ITEM_CANCEL)},
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Item 0 opens the name dialog, item 2 reports failure and
                                        // item 3 cancel; item 1 closes the list with no callback
                                        // at all.
                                        if (which == 0) {
                                            showLoginDialog(activity, gcFrameworkCallback);
                                        } else if (which == 1) {
                                        } else if (which == 2) {
                                             //示例失败回调
                                            String resultJsonString = ErrorMessageUtil.buildResult(CallbackType.FAILED,
                                                    ConfigStore.getInstance().getValue(ConfigKeys.FAILED_MSG));
                                            gcFrameworkCallback.onFailed(resultJsonString);
                                        } else if (which == 3) {
                                            //示例取消回调
                                            String resultJsonString = ErrorMessageUtil.buildResult(CallbackType.CANCEL,
                                                    ConfigStore.getInstance().getValue(ConfigKeys.CANCEL_MSG));
                                            gcFrameworkCallback.onCancel(resultJsonString);
                                        }
                                    }
                                });
                builder.create().show();
            }
        });

    }

    /**
     * Asks for a user name, pre-filled with the last one saved in the "gcsdktest" preferences;
     * confirming saves the name, records the login in GCGlobalUser and reports success, while
     * cancelling reports cancel. It runs from sdkLogin's click handler, so it is already on the UI
     * thread.
     */
    void showLoginDialog(Activity activity, GCFrameworkCallback gcFrameworkCallback) {
        SharedPreferences preferences = activity.getSharedPreferences("gcsdktest", Context.MODE_PRIVATE);
        // Null on first use; the field then shows the hint instead of a name.
        String savedTun = preferences.getString("tun", null);
        // UI界面
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText nameInput = new EditText(activity);
        nameInput.setHint(ConfigStore.getInstance().getValue(ConfigKeys.USER_NAME_HINT));
        nameInput.setText(savedTun);
        layout.addView(nameInput);

        // 对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The title and the positive button both use the CONFIRM text.
        builder.setTitle(ConfigStore.getInstance().getValue(ConfigKeys.CONFIRM));
        builder.setView(layout);
        builder.setCancelable(false);
        builder.setPositiveButton(ConfigStore.getInstance().getValue(ConfigKeys.CONFIRM),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String tun = nameInput.getText().toString();
                        // An empty name shows a toast and asks for the name again.
                        if (TextUtils.isEmpty(tun)) {
                            Toast.makeText(activity, ConfigStore.getInstance().getValue(ConfigKeys.EMPTY_NAME_MSG), Toast
                                    .LENGTH_SHORT).show();
                            // Each empty confirm builds a new dialog through recursion, so the
                            // callback is still owed until a name is given or cancel is pressed.
                            showLoginDialog(activity, gcFrameworkCallback);
                        } else {
                            // commit writes synchronously, so the next login dialog shows this
                            // name.
                            activity.getSharedPreferences("gcsdktest", Context.MODE_PRIVATE).edit().putString("tun",
                                    tun).commit();
                            //示例成功回调
                            JsonObject data = new JsonObject();
                            // The same encoded name goes into the result data and into
                            // GCGlobalUser below, so the game and the framework see one open id.
                            data.addProperty("gcOpenId", OpenIdUtil.encode(tun));
                            String resultJsonString = ErrorMessageUtil.buildResult(CallbackType.SUCCESS, ConfigStore
                                            .getInstance().getValue(ConfigKeys.SUCCESS_MSG),
                                    data);
                            // sdkGameRoleLogin sends this account type in its login log.
                            GCGlobalUser.getInstance().setAccountType("basepackage");
                            // openCustomerService reads this open id; before any login it falls
                            // back to "0" there.
                            GCGlobalUser.getInstance().setGcOpenid(OpenIdUtil.encode(tun));
                            gcFrameworkCallback.onSuccess(resultJsonString);
                        }
                        // Runs on both branches; after an empty name a new dialog is showing.
                        dialog.dismiss();
                    }
                });
        // The negative button text comes from the CANCEL_MSG key, the same text used in the cancel
        // result.
        builder.setNegativeButton(ConfigStore.getInstance().getValue(ConfigKeys.CANCEL_MSG), new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is closed before the game is told, so the game's handler runs with no
                // login dialog left on screen.
                dialog.dismiss();
                //示例取消回调
                String resultJsonString = ErrorMessageUtil.buildResult(CallbackType.CANCEL,
                        ConfigStore.getInstance().getValue(ConfigKeys.CANCEL_MSG));
                gcFrameworkCallback.onCancel(resultJsonString);
            }
        });
        builder.create().show();
    }

    /**
     * 渠道用户id登录
     *
     * @param gameChannelType 平台标识
     * @param userId          登陆成功的用户Id
     * @param userName        登陆成功的用户名
     * @param loginJsonExtra  登陆成功后扩展json参数
     * @param gcFrameworkCallback 游戏回调
     */
    @Override
    public void sdkChannelUidLoginFun(final Activity activity, final String gameChannelType, final String
            userId, final String userName, final String loginJsonExtra, final GCFrameworkCallback
                                              gcFrameworkCallback) {
        // userId, userName and loginJsonExtra are only logged; the open id sent back is built from
        // TimeUtil.getCurrentTime(), and unlike showLoginDialog nothing is written to
        // GCGlobalUser.
        GCLogUtil.info("sdkChannelUidLoginFun");
        GCLogUtil.info("gameChannelType:" + gameChannelType + "\nuserId" + userId + "\nuserName" +
                userName + "\nloginJsonExtra" + loginJsonExtra);

        // Success is delivered on the UI thread, as the dialog-based methods do.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //示例成功回调
                JsonObject data = new JsonObject();
                data.addProperty("gcOpenId", OpenIdUtil.encode(String.valueOf(TimeUtil.getCurrentTime())));
                String resultJsonString = ErrorMessageUtil.buildResult(CallbackType.SUCCESS, ConfigStore
                                .getInstance().getValue(ConfigKeys.SUCCESS_MSG),
                        data);
                gcFrameworkCallback.onSuccess(resultJsonString);
            }
        });
    }

    /**
     * 下单支付订单
     *
     * @param payType      支付渠道
     * @param payMoney       支付数量
     * @param productName     商品名称
     * @param productId       商品id
     * @param extraData       游戏透传参数
     * @param gameUserInfoJson 游戏角色信息
     * @param gcFrameworkCallback 游戏回调
     */
    @Override
    public void sdkPayment(final Activity activity, final String payType, final int payMoney, final
    String productName, final String productId, final String extraData, final String
                                   gameUserInfoJson, final GCFrameworkCallback gcFrameworkCallback) {

        // The order arguments are only logged; the outcome is whatever the user picks in the
        // dialog below.
        GCLogUtil.info("sdkPayment");
        GCLogUtil.info("payType:" + payType + "\npayMoney" + payMoney + "\nproductName" + productName + "\nproductId" + productId + "\nextraData" + extraData + "\ngameUserInfoJson" + gameUserInfoJson);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setCancelable(false).setTitle(ConfigStore.getInstance().getValue(ConfigKeys.DIALOG_TITLE))
                        .setItems(new String[]{ConfigStore.getInstance().getValue(ConfigKeys.PAY_ITEM_SUCCESS),
                                ConfigStore.getInstance().getValue(ConfigKeys.PAY_ITEM_FAILED),
                                ConfigStore.getInstance().getValue(ConfigKeys.PAY_ITEM_CANCEL),
                                ConfigStore.getInstance().getValue(ConfigKeys.PAY_ITEM_OTHER)},
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Items 0, 1 and 2 map to success, failure and cancel;
                                        // item 3 closes the list with no callback.
                                        if (which == 0) {
                                            //示例成功回调
                                            String resultJsonString = ErrorMessageUtil.buildResult(CallbackType.SUCCESS, ConfigStore
                                                            .getInstance().getValue(ConfigKeys.SUCCESS_MSG)
                                                    );
                                            gcFrameworkCallback.onSuccess(resultJsonString);
                                        } else if (which == 1) {
                                            //示例失败回调
                                            String resultJsonString = ErrorMessageUtil.buildResult(CallbackType.FAILED,
                                                    ConfigStore.getInstance().getValue(ConfigKeys.FAILED_MSG));
                                            gcFrameworkCallback.onFailed(resultJsonString);
                                        } else if (which == 2) {
                                            //示例取消回调
                                            String resultJsonString = ErrorMessageUtil.buildResult(CallbackType.CANCEL,
                                                    ConfigStore.getInstance().getValue(ConfigKeys.CANCEL_MSG));
                                            gcFrameworkCallback.onCancel(resultJsonString);
                                        }
                                    }
                                });
                builder.create().show();
            }
        });

    }

    /**
     * 将用户信息传递给sdk
     *
     * @param actionType       操作类型
     * @param userInfoJsonData 用户信息
     */
    @Override
    public void sdkFlushGameUserInfo(String actionType, String userInfoJsonData) {
        // Only logs; sdkGameRoleLogin is the method that passes user info on to the controllers.
        GCLogUtil.info("sdkFlushGameUserInfo action" + actionType);
        GCLogUtil.info("sdkFlushGameUserInfo jsonDataString" + userInfoJsonData);
    }

    /**
     * 设备退出，弹出询问用户对话框
     *
     * @param gcFrameworkCallback 游戏回调
     */
    @Override
    public void sdkDeviceLogout(final Activity activity, String jsonDataString, final GCFrameworkCallback
            gcFrameworkCallback) {
        // jsonDataString is only logged; the answer depends on which button of the confirm dialog
        // is pressed.
        GCLogUtil.info("sdkDeviceLogout" + jsonDataString);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setCancelable(false).setTitle(ConfigStore.getInstance().getValue(ConfigKeys.LOGOUT_TITLE))
                        .setMessage(ConfigStore.getInstance().getValue(ConfigKeys.LOGOUT_MESSAGE))
                        .setPositiveButton(ConfigStore.getInstance().getValue(ConfigKeys.LOGOUT_POSITIVE),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Click handlers already run on the UI thread, where
                                        // runOnUiThread runs the task at once, so the success
                                        // callback fires inside the click.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                //示例成功回调
                                                String resultJsonString = ErrorMessageUtil.buildResult(CallbackType
                                                                .SUCCESS,
                                                        ConfigStore
                                                                .getInstance().getValue(ConfigKeys.SUCCESS_MSG));
                                                gcFrameworkCallback.onSuccess(resultJsonString);
                                            }
                                        });
                                    }
                                })
                        .setNegativeButton(ConfigStore.getInstance().getValue(ConfigKeys.LOGOUT_NEGATIVE),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The cancel path is the same as the confirm path apart
                                        // from the result type and message.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                //示例取消回调
                                                String resultJsonString = ErrorMessageUtil.buildResult(CallbackType
                                                                .CANCEL,
                                                        ConfigStore
                                                                .getInstance().getValue(ConfigKeys.CANCEL_MSG));
                                                gcFrameworkCallback.onCancel(resultJsonString);
                                            }
                                        });
                                    }
                                });
                builder.create().show();
            }
        });

    }

    /**
     * 游戏角色登录
     *
     * @param userInfoJsonData 用户信息
     */
    @Override
    public void sdkGameRoleLogin(String userInfoJsonData) {
        // Adds a role flag to the game's user info, flushes it through GCGameUserController, then
        // sends a login log through GCDataReportController.
        GCLogUtil.info("sdkGameRoleLogin" + userInfoJsonData);

        // The input must be JSON object text; this parse sits outside both try blocks, so a parse
        // error reaches the caller and neither controller runs.
        JsonObject data = GsonHelper.getGson().fromJson(userInfoJsonData, JsonObject.class);
        // The flag is added before the flush, so the controller always receives it next to the
        // game's own fields.
        data.addProperty(ConfigConstants.ROLE_FLAG_KEY, ConfigConstants.ROLE_FLAG_VALUE);
        // The flush and the log report are guarded separately, so a failure in the first still
        // lets the login log be sent.
        try {
            GCGameUserController gcGameUserController = new GCGameUserController();
            gcGameUserController.flushGameUserInfo(data);
        } catch (Exception e) {
            GCLogUtil.e(ConfigConstants.ERROR_TAG, e);
        }
        //日志上报：登录
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("logType", ConfigConstants.LOGIN_LOG_TYPE);
        // After showLoginDialog this is "basepackage"; otherwise it is whatever GCGlobalUser
        // already holds.
        jsonObject.addProperty("accountType", GCGlobalUser.getInstance().getAccountType());
        try {
            GCDataReportController gcDataReportController = new GCDataReportController();
            gcDataReportController.dataLogin(jsonObject);
        } catch (Exception e) {
            GCLogUtil.e(ConfigConstants.ERROR_TAG, e);
        }
    }

    /**
     * 登出
     */
    @Override
    public void sdkLogout(final Activity activity, String jsonDataString, final GCFrameworkCallback
            gcFrameworkCallback) {
        // Reports success without clearing GCGlobalUser, so the open id and account type from the
        // last login stay in place.
        GCLogUtil.info("sdkLogout" + jsonDataString);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //示例成功回调
                String resultJsonString = ErrorMessageUtil.buildResult(CallbackType.SUCCESS, ConfigStore
                        .getInstance().getValue(ConfigKeys.SUCCESS_MSG));
                gcFrameworkCallback.onSuccess(resultJsonString);
            }
        });
    }

    /**
     * 自定义客服中心。
     */
    @Override
    public void openCustomerService(Activity activity, String roleId, String serverId, long
            payMoneyAll, long payMoneyOne, String data) {
        // Opens the customer-service page in an external viewer, passing game, channel, user, role
        // and payment details as query parameters.
        GCLogUtil.info("openCustomerService");
        // With no activity there is nothing to start the viewer from, so the method returns
        // without any action.
        if (activity == null) {
            GCLogUtil.d("openCustomerService: context is null");
            return;
        }
        if (roleId == null) {
            GCLogUtil.d("openCustomerService: roleId is null");
            // A missing roleId becomes "0" and a missing serverId becomes the empty string, so
            // both parameters are always present in the URL.
            roleId = "0";
        }
        if (serverId == null) {
            GCLogUtil.d("openCustomerService: serverId is null");
            serverId = "";
        }
        // The base address must end in '?' or '&', because "gameId=" is appended to it directly;
        // the fallback address ends in '?'.
        String kfUrl = UrlHelper.getQiyuKfUrl() != null
                ? UrlHelper.getQiyuKfUrl() : "https://platform.prod.loghost.example/sevenyukf/?";
        String channelId = sdkGetChannelId();
        String gcOpenid = GCGlobalUser.getInstance().getGcOpenid();
        // Before any login, or after an empty open id, the parameter is sent as "0".
        if (TextUtils.isEmpty(gcOpenid)) {
            gcOpenid = "0";
        }

        // Only roleId, serverId and data are escaped with Uri.encode, e.g. a roleId of "r 1"
        // becomes "r%201"; gameId, channelId and the open id are added as they are, and a gameId
        // still null appears as the text "null".
        String url = kfUrl + "gameId=" + gameId + "&channelId=" + channelId
                + "&gcOpenId=" + gcOpenid + "&roleId=" + Uri.encode(roleId) + "&serverId=" + Uri.encode(serverId)
                + "&payMoneyAll=" + payMoneyAll + "&payMoneyOne=" + payMoneyOne
                + "&data=" + Uri.encode(data);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // No exception handling is done here, so an ActivityNotFoundException from a device
        // without a viewer reaches the caller.
        activity.startActivity(intent);

    }

    @Override
    public void sdkDataEvent(String eventId, String eventType, String eventData, int roleLevel, int
            vipLevel) {
        // Only logs; none of the event arguments are used.
        GCLogUtil.info("sdkDataEvent");

    }

    /**
     * 获取区服信息
     */
    @Override
    public void sdkGetServerList(Activity activity, final GCFrameworkCallback gcFrameworkCallback) {
        // Builds the server-list address from the SDK config or a fixed fallback, fetches it
        // through HttpHelper, and wraps the response in a success or failure result.
        GCLogUtil.info("sdkGetServerList");
        PackageInfo packageInfo = null;
        try {
            // The version name is the app's own; if the lookup fails it becomes the empty string,
            // which leaves an empty path segment in the URL.
            packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String appVersion = packageInfo != null ? packageInfo.versionName : "";
        // Without an SDK config (no server answered init) the test URL below is used.
        String serverListUrl = GCGlobalConfig.getInstance().getGCSdkConfigBean() == null ? null : GCGlobalConfig.getInstance().getGCSdkConfigBean().getServerUrl();
        if (StringUtil.isEmpty(serverListUrl)) {
            Log.d("TAG", "sdkGetServerList: ");
            serverListUrl = "https://web-cdn.sdkhost.example/manager-php/test/serverlist";
        }
        // For example, gameId 1001 and version 1.2.0 give "<base>/1001/123456/1.2.0/index.json";
        // the middle segment is a literal that happens to match sdkGetChannelId.
        final String url = serverListUrl + "/" + gameId + "/123456/" + appVersion + "/index.json";
        GCLogUtil.info("serverlist:" + url);

        // The request is started from the UI thread; which thread the result callbacks run on
        // depends on HttpHelper.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HttpHelper.getInstance().request(url, new GCHttpResultCallback() {
                    @Override
                    public void onFailed(String errorString) {
                        // The error text must be JSON object text; it is attached as the data of
                        // the failure result.
                        JsonObject data = GsonHelper.getGson().fromJson(errorString, JsonObject.class);
                        String resultJsonString = ErrorMessageUtil.buildResult(CallbackType.FAILED,
                                ConfigStore
                                        .getInstance().getValue(ConfigKeys.FAILED_MSG), data);
                        gcFrameworkCallback.onFailed(resultJsonString);
                    }

                    @Override
                    public void onSuccess(String dataJsonString) {
                        // The server's JSON is passed on unchanged as the data of the success
                        // result.
                        JsonObject data = GsonHelper.getGson().fromJson(dataJsonString, JsonObject.class);
                        String resultJsonString = ErrorMessageUtil.buildResult(CallbackType.SUCCESS,
                                ConfigStore
                                        .getInstance().getValue(ConfigKeys.SUCCESS_MSG), data);
                        gcFrameworkCallback.onSuccess(resultJsonString);
                    }
                });
            }
        });
    }

    /**
     * 检测更新
     */
    @Override
    public void sdkGameUpdate(final Activity activity, final GCFrameworkCallback gcFrameworkCallback) {
        // Works like sdkDeviceLogout, but uses the update message and buttons, with the title
        // taken from the LOGOUT_TITLE key.
        GCLogUtil.info("sdkGameUpdate");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setCancelable(false).setTitle(ConfigStore.getInstance().getValue(ConfigKeys.LOGOUT_TITLE))
                        .setMessage(ConfigStore.getInstance().getValue(ConfigKeys.UPDATE_MESSAGE))
                        .setPositiveButton(ConfigStore.getInstance().getValue(ConfigKeys.UPDATE_POSITIVE),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // As in sdkDeviceLogout, this task runs at once because
                                        // the click is already on the UI thread.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                //示例成功回调
                                                String resultJsonString = ErrorMessageUtil.buildResult(CallbackType
                                                                .SUCCESS,
                                                        ConfigStore
                                                                .getInstance().getValue(ConfigKeys.SUCCESS_MSG));
                                                gcFrameworkCallback.onSuccess(resultJsonString);
                                            }
                                        });
                                    }
                                })
                        .setNegativeButton(ConfigStore.getInstance().getValue(ConfigKeys.UPDATE_NEGATIVE),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                //示例取消回调
                                                String resultJsonString = ErrorMessageUtil.buildResult(CallbackType
                                                                .CANCEL,
                                                        ConfigStore
                                                                .getInstance().getValue(ConfigKeys.CANCEL_MSG));
                                                gcFrameworkCallback.onCancel(resultJsonString);
                                            }
                                        });
                                    }
                                });
                builder.create().show();
            }
        });
    }

    /**
     * A constant; sdkInit stores it in GCGlobalConfig and openCustomerService puts it into its
     * URL.
     */
    @Override
    public String sdkGetChannelId() {
        return "123456";
    }

    /**
     * Returns null until sdkInit has run.
     */
    @Override
    public String sdkGetGameId() {
        return gameId;
    }

    @Override
    public void sdkInitCrash() {

    }

    @Override
    public void simcityEvent(Activity context, String uid, String playerId, String networkAccess,
                             String now_timestamp, String sdkCfg, String originUser, String sellid, String
                                     timezone, String firmwareVer, String advertiserID, String bundleID,
                             String jflag, String pflag, String hwId, String sdkVer, String deviceID, String
                                     carrier, JSONArray events, int vipLevel, String roleName) {

    }

    @Override
    public void simcityArchiv(Activity context, String uid, String playerId, long virtualCurrency,
                              int level, int viplevel) {

    }


    /* *
            * 每个Activity的onCreate方法调用
            *
            * @param activity 当前Activity
            */
    @Override
    public void sdkOnCreate(Activity activity) {
        // This hook and all the lifecycle hooks after it only log their own names; none of them
        // touches the activity or any shared state.
        GCLogUtil.info("sdkOnCreate");
    }

    /* *
    * 每个Activity的onStart方法调用
    *
    * @param activity 当前Activity
    */
    @Override
    public void sdkOnStart(Activity activity) {
        GCLogUtil.info("sdkOnStart");
    }

    /* *
        * 每个Activity的onRestart方法调用
        *
        * @param activity 当前Activity
        */
    @Override
    public void sdkOnRestart(Activity activity) {
        GCLogUtil.info("sdkOnRestart");
    }

    /* *
    * 每个Activity的onPause方法调用
    *
    * @param activity 当前Activity
    */
    @Override
    public void sdkOnPause(Activity activity) {
        GCLogUtil.info("sdkOnPause");
    }

    /* *
    * 每个Activity的onResume方法调用
    *
    * @param activity 当前Activity
    */
    @Override
    public void sdkOnResume(Activity activity) {
        GCLogUtil.info("sdkOnResume");
    }

    /* *
    * 每个Activity的onStop方法调用
    *
    * @param activity 当前Activity
    */
    @Override
    public void sdkOnStop(Activity activity) {
        GCLogUtil.info("sdkOnStop");
    }

    /* *
    * 每个Activity的onDestroy方法调用
    *
    * @param activity 当前Activity
    */
    @Override
    public void sdkOnDestroy(Activity activity) {
        GCLogUtil.info("sdkOnDestroy");
    }

    /* *
    * 每个Activity的onNewIntent方法调用
    *
    * @param activity 当前Activity
    * @param intent   Intent
    */
    @Override
    public void sdkOnNewIntent(Activity activity, Intent intent) {
        GCLogUtil.info("sdkOnNewIntent");
    }

    /* *
    * 每个Activity的onActivityResult方法调用
    *
    * @param activity    当前Activity
    * @param requestCode 请求码
    * @param resultCode  返回码
    * @param data        Intent数据
    */
    @Override
    public void sdkOnActivityResult(Activity activity, int requestCode, int resultCode, Intent
            data) {
        GCLogUtil.info("sdkOnActivityResult");
    }

    /* *
        * 每个Activity的onRequestPermissionsResult方法调用
        *
        * @param activity 当前Activity
        */
    @Override
    public void sdkOnRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        GCLogUtil.info("sdkOnRequestPermissionsResult");
    }

    /* *
        * 设置浮标注销回调
        *
        * @param callback 注销回调
        */
    @Override
    public void sdkSetFloatLogoutCallback(final GCFrameworkCallback callback) {
        // The callback is not kept, so nothing in this class ever calls it.
        GCLogUtil.info("sdkSetFloatLogoutCallback");

    }

    /* *
     * 设置浮标账号切换回调
     *
     * @param callback 账号切换回调
     */
    @Override
    public void sdkSetFloatAccountChangeCallback(GCFrameworkCallback callback) {
        // As with the logout setter, the callback is only logged, never stored.
        GCLogUtil.info("sdkSetFloatAccountChangeCallback");
    }

    /**
     * 获得布局控件
     */
    private LinearLayout getLinearLayout(Activity activity) {
        // Builds a layout that fills its parent and holds one new WebView; each call replaces the
        // webView and webViewId fields, and both views share the same LayoutParams object.
        LinearLayout linearLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(layoutParams);
        webView = new WebView(activity);

        // View.generateViewId gives an id that does not clash with resource ids, and a different
        // one on each call.
        int id = View.generateViewId();
        webViewId = id;
        webView.setId(id);
        webView.setLayoutParams(layoutParams);
        linearLayout.addView(webView);
        return linearLayout;
    }

    /**
     * 渠道礼包兑换回调接口
     */
    @Override
    public void sdkRedeemCode(Activity activity, String code, GCFrameworkCallback gcFrameworkCallback) {
        // Reports success at once on the caller's thread, building the result with the literal
        // type code -1; the code argument is not used.
        GCLogUtil.info("sdkRedeemCode");
        gcFrameworkCallback.onSuccess(ErrorMessageUtil.buildResult(-1, ConfigStore.getInstance().getValue
                (ConfigKeys.SUCCESS_MSG)));
    }

    @Override
    public void jumpLeisureSubject(Activity context) {
        // Only logs.
        GCLogUtil.info("jumpLeisureSubject");
    }

    /**
     * 打开游戏社区接口
     *
     * @param context
     */
    @Override
    public void openForum(Activity context) {
        GCLogUtil.info("openForum");
    }

    /* *
          * 渠道用户中心。忽略
          *
          */
    @Override
    public void userCenter(Activity context) {
        GCLogUtil.info("userCenter");
    }

    /* *
     * 渠道游客绑定手机号 忽略
     *
     * @param activity 页面
     * @param gcFrameworkCallback 回调
     */
    @Override
    public void guestBindingPhone(final Activity activity, final GCFrameworkCallback gcFrameworkCallback) {
        GCLogUtil.info("guestBindingPhone");

    }

    @Override
    public void checkSingleOrder(Activity context, GCFrameworkCallback gcFrameworkCallback) {
        // Reports success on the UI thread with a fixed list of product ids and performs no real
        // order check.
        GCLogUtil.info("checkSingleOrder");

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //成功回调
                JsonObject data = new JsonObject();
                // The ids are sent as one comma-separated string, not as a JSON array.
                data.addProperty("productId", "gameProductId1,gameProductId2");
                String resultJsonString = ErrorMessageUtil.buildResult(CallbackType.SUCCESS,
                        ConfigStore.getInstance().getValue(ConfigKeys.SUCCESS_MSG), data);
                gcFrameworkCallback.onSuccess(resultJsonString);
            }
        });
    }

    @Override
    public void showAd(final Activity activity, String adType, String gamepositionsId, final GCADFrameworkCallback
            gcADFrameworkCallback) {
        // Shows six choices, each one firing the matching ad callback; most choices leave the list
        // open so several events can be sent in a row.
        GCLogUtil.info("showAd");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setCancelable(false)
                        .setItems(new String[]{ConfigStore.getInstance().getValue(ConfigKeys.AD_ITEM_SHOWN),
                                        ConfigStore.getInstance().getValue(ConfigKeys.AD_ITEM_CLICKED),
                                        ConfigStore.getInstance().getValue(ConfigKeys.AD_ITEM_COMPLETED),
                                        ConfigStore.getInstance().getValue(ConfigKeys.AD_ITEM_VIDEO_CLOSED),
                                        ConfigStore.getInstance().getValue(ConfigKeys.AD_ITEM_REWARDED),
                                        ConfigStore.getInstance().getValue(ConfigKeys.AD_ITEM_ERROR)},
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // The field is looked up on the superclass of the
                                            // dialog's runtime class; clearing mShowing makes the
                                            // dismiss that follows an item click do nothing, so
                                            // the list stays up; if the lookup fails the trace is
                                            // printed and the dialog closes as usual.
                                            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                            field.setAccessible(true);
                                            field.set(dialog, false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        if (which == 0) {
                                            //示例展示
                                            gcADFrameworkCallback.onAdShown();
                                        } else if (which == 1) {
                                            //示例点击
                                            gcADFrameworkCallback.onAdClicked();
                                        } else if (which == 2) {
                                            //示例完成回调
                                            try {
                                                // Setting the flag back to true lets the following
                                                // dismiss close the dialog, so "completed" ends the
                                                // ad flow.
                                                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                                field.setAccessible(true);
                                                field.set(dialog, true);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            gcADFrameworkCallback.onAdCompleted();
                                        } else if (which == 3) {
                                            //示例视频关闭
                                            try {
                                                // "Video closed" also restores the flag, so this
                                                // choice closes the dialog as well.
                                                Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                                field.setAccessible(true);
                                                field.set(dialog, true);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            gcADFrameworkCallback.onAdVideoNoCompleteClosed();
                                        } else if (which == 4) {
                                            //示例奖励
                                            gcADFrameworkCallback.onRewarded();
                                        } else if (which == 5) {
                                            //示例错误回调
                                            gcADFrameworkCallback.onAdError(0, "0");
                                        }
                                    }
                                });
                builder.create().show();
            }
        });
    }

    @Override
    public void queryGift(final Activity activity, String roleId, String serverId, String extra,
                          final GCFrameworkCallback gcFrameworkCallback) {
        // Always reports failure at once on the caller's thread; the role, server and extra
        // arguments are only logged.
        GCLogUtil.info("queryGift:" + roleId + "__serverId:" + serverId + "__extra:" + extra);
        gcFrameworkCallback.onFailed(ErrorMessageUtil.buildResult(CallbackType.FAILED, ConfigStore.getInstance().getValue
                (ConfigKeys.FAILED_MSG)));
    }

    @Override
    public void checkSensitiveWord(Activity context, String word, GCFrameworkCallback gcFrameworkCallback) {
        GCLogUtil.info("jumpLeisureSubject");

        // Always answers on the UI thread that the word has no sensitive content, with the flag
        // sent as the string "0"; the word itself is not examined.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //成功回调，不含敏感词
                JsonObject data = new JsonObject();
                data.addProperty("hasSensitiveWord", "0");
                String resultJsonString = ErrorMessageUtil.buildResult(CallbackType.SUCCESS,
                        ConfigStore.getInstance().getValue(ConfigKeys.SUCCESS_MSG), data);
                gcFrameworkCallback.onSuccess(resultJsonString);
            }
        });
    }
}
