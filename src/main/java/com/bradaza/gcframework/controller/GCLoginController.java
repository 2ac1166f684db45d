/*
 * Drives account login and logout across the configured channel integrations and binds a channel
 * identity to a server account. login picks a channel from loginType, runs that channel's login
 * and hands the channel user to bindGCAccount. bindGCAccount sends it with sendEventReport and, on
 * success, fills the global user, game and order singletons, queues the account for the local
 * database, saves it to preferences and starts the heartbeat. The static channelName keeps the
 * channel of the latest login and is read by logout, the role methods and the binding step. Role
 * login and logout send archive, status and online-time reports.
 */
package com.bradaza.gcframework.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.bradaza.gcframework.GCChannelBaseAccess;
import com.bradaza.gcframework.GcFramework;
import com.bradaza.gcframework.bean.db.GCDbThreadBean;
import com.bradaza.gcframework.bean.db.GCDbUserBean;
import com.bradaza.gcframework.callback.GCChannelLoginCallback;
import com.bradaza.gcframework.callback.GCChannelLogoutCalback;
import com.bradaza.gcframework.callback.GCDataCallbackInterface;
import com.bradaza.gcframework.callback.GCInterfaceCallback;
import com.bradaza.gcframework.config.CallbackType;
import com.bradaza.gcframework.config.ConfigStore;
import com.bradaza.gcframework.config.ConfigKeys;
import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.request.ReportSender;
import com.bradaza.gcframework.db.DbManager;
import com.bradaza.gcframework.manager.DbThreadManager;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.global.GCGlobalGame;
import com.bradaza.gcframework.global.GCGlobalOrder;
import com.bradaza.gcframework.global.GCGlobalUser;
import com.bradaza.gcframework.global.GCTimeDetectionGlobalManager;
import com.bradaza.gcframework.helper.ErrorReporter;
import com.bradaza.gcframework.helper.GsonHelper;
import com.bradaza.gcframework.helper.DialogHelper;
import com.bradaza.gcframework.utils.GCLogUtil;
import com.bradaza.gcframework.utils.PreferenceHelper;
import com.bradaza.gcframework.utils.StringUtil;
import com.bradaza.gcframework.utils.ErrorMessageUtil;
import com.bradaza.gcframework.utils.NetworkUtil;
import com.bradaza.gcframework.view.LoadingDialogManager;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Each instance copies the channel map from the global config when created, but channelName is
 * static, so the selected channel is shared by every instance.
 */
public class GCLoginController extends GCBaseController {

	/**
	 * Maps a channel key, the names that login matches loginType against, to its integration
	 * object; every login, logout and float-callback path goes through it.
	 */
	Map<String, GCChannelBaseAccess> gcChannelBaseList = new HashMap<>();

	// 当前渠道名称
	static String channelName = null;

	/**
	 * Replaces the empty initial map with the configured one; if the config returns null, login
	 * reports LOGIN_NO_CHANNEL and the logout and float-callback methods take their no-channel
	 * branch.
	 */
	GCLoginController() {

		// 得到初始化配置
		gcChannelBaseList = GCGlobalConfig.getInstance().getGCChannelBaseAccessList();

	}

	/**
	 * 登录相关接口 支持code及uid等参数绑定登录 <br>
	 *
	 * @param jsonObject     需包含loginType参数，指定当前的渠道标识 <br>
	 * @param interfaceCallback 登录回调接口 <br>
	 */
	public void login(JsonObject jsonObject, final GCInterfaceCallback interfaceCallback) {

		// 触发登录事件
		JsonObject eventObj = new JsonObject();
		// The called event is sent first, so it is recorded even when the init or enable checks
		// below stop the login.
		eventObj.addProperty("eventValue01", ConfigConstants.EVENT_LOGIN_CALLED);
		GcFramework.getInstance().sdkDataEvent(ConfigConstants.EVENT_ID_LOGIN, "0", eventObj.toString(), 0, 0);

		// Before initialization only a dialog is shown; interfaceCallback is not called on this
		// path, nor on the disabled-login path below.
		if (!GCGlobalConfig.getInstance().getIsInitStatus()) {

			GCLogUtil.d("login no init");
			DialogHelper.showConfirmDialog(ConfigStore.getInstance().getValue(ConfigKeys.LOGIN_FAILED), ConfigStore.getInstance().getValue(ConfigKeys.NOT_INITIALIZED), false);
			return;

		}

		// Checked on every call against the SDK config bean; when it equals the disabled constant,
		// a dialog shows the configured message and the caller's callback is never invoked.
		if (ConfigConstants.LOGIN_DISABLED.equals(GCGlobalConfig.getInstance().getGCSdkConfigBean().getEnableLogin())) {

			DialogHelper.showConfirmDialog(ConfigStore.getInstance().getValue(ConfigKeys.LOGIN_DISABLED_TITLE), GCGlobalConfig.getInstance().getGCSdkConfigBean().getLoginDisableMsg(), false);
			return;

		}

		// 获取内部库用户数据
		GCDbUserBean bean = null;
		try {

			// A failed database read is only logged, leaving bean null so the cached account is
			// simply not restored.
			bean = DbManager.getInstance().findFirst(GCDbUserBean.class);

		} catch (Exception e) {

			GCLogUtil.e(new Object[]{ConfigConstants.LOG_TAG, e.getMessage()});

		}

		// Restores the last stored account into GCGlobalUser before the channel login starts and
		// mirrors its openid into preferences, so these values are present even if the later
		// binding fails.
		if (bean != null) {

			GCGlobalUser.getInstance().setAccountType(bean.getAccountType());
			GCGlobalUser.getInstance().setGcOpenid(bean.getGcOpenId());
			GCGlobalUser.getInstance().setGcUserName(bean.getUsername());
			GCGlobalUser.getInstance().setGcToken(bean.getGcToken());
			PreferenceHelper.getInstance(ConfigConstants.SP_NAME).put(ConfigConstants.SP_KEY_GC_OPENID, GCGlobalUser.getInstance().getGcOpenid());

		}

		// Checked before loginType is read, so a missing channel map fails through onFailed and an
		// error report rather than an exception.
		if (gcChannelBaseList == null) {

			String errorMsg = ErrorMessageUtil.format(CallbackType.LOGIN_NO_CHANNEL, ConfigStore.getInstance().getValue(ConfigKeys.CHANNEL_LIST_MISSING));
			GCLogUtil.e(ConfigConstants.LOG_TAG, errorMsg);

			interfaceCallback.onFailed(errorMsg);
			ErrorReporter.report(CallbackType.LOGIN_NO_CHANNEL, errorMsg);
			return;

		}

		// channelObj is needed only for the default loginType, whose channel comes from its
		// channelList string.
		JsonObject channelObj = GCGlobalConfig.getInstance().getChannelConfig();

		// The caller's JSON must carry loginType as a string; a missing key would make get return
		// null here.
		String logintype = jsonObject.get(ConfigConstants.LOGIN_TYPE).getAsString();
		GCLogUtil.d("logintype:" + logintype);

		String loginChannel = null;
		// The default type ignores case and takes the first comma-separated entry of channelList,
		// e.g. "a,b" gives "a"; any other value must match a key of gcChannelBaseList exactly,
		// otherwise loginChannel stays null.
		if (ConfigConstants.LOGIN_TYPE_DEFAULT.equalsIgnoreCase(logintype)) {

			// 正常登录
			loginChannel = channelObj.get("channelList").getAsString().split(",")[0];

		} else if (gcChannelBaseList.containsKey(jsonObject.get(ConfigConstants.LOGIN_TYPE).getAsString())) {

			// A non-default loginType is used as the channel key unchanged, so its case must match
			// the configured key.
			loginChannel = jsonObject.get(ConfigConstants.LOGIN_TYPE).getAsString();

		}

		// Only a loginType matched above goes on. An unmatched one reaches the else branch and
		// leaves the static channelName as an earlier login set it, since logout still needs it.
		if (loginChannel != null) {
			// Stored before the channel login runs so that the callbacks below, and later logout
			// and role calls, look up this same channel.
			channelName = loginChannel;

			JsonObject loginBeginObj = new JsonObject();
			loginBeginObj.addProperty("eventValue01", ConfigConstants.EVENT_CHANNEL_LOGIN_START);
			GcFramework.getInstance().sdkDataEvent(ConfigConstants.EVENT_ID_LOGIN, "0", loginBeginObj.toString(), 0, 0);

			// The result reaches the caller only through interfaceCallback, from onFailed or
			// onCancel below or, after onSuccess, from bindGCAccount.
			gcChannelBaseList.get(channelName).channelLogin(GCGlobalConfig.getInstance().getActivityContext(), new GCChannelLoginCallback() {
				@Override
				public void onSuccess(String channelUserId, String channelUsername, String value) {

					// 触发登录回调事件
					JsonObject longinCallbackObj = new JsonObject();
					longinCallbackObj.addProperty("eventValue01", ConfigConstants.EVENT_CHANNEL_LOGIN_RESULT);
					longinCallbackObj.addProperty("eventValue02", ConfigConstants.EVENT_RESULT_SUCCESS);
					GcFramework.getInstance().sdkDataEvent(ConfigConstants.EVENT_ID_LOGIN, "0", longinCallbackObj.toString(), 0, 0);

					// value is the channel's extra login data as JSON text; it is attached as
					// loginJsonObject, where bindGCAccount reads payInfo and bytedanceChannel from
					// it and forwards it as extra.
					JsonObject gc_loginJsonObject = GsonHelper.getGson().fromJson(value, JsonObject.class);
					JsonObject json = new JsonObject();
					json.addProperty("channelUserId", channelUserId);
					json.addProperty("channelUsername", channelUsername);
					// 标注是否两次登录的用户切换回调
					json.addProperty("isFloatAccountSwitch", false);

					// The channel's oaId is copied to the global user only when present, so an
					// earlier value is not overwritten with null; json gets it either way.
					if (gcChannelBaseList.get(channelName).getOaId() != null) {

						GCGlobalUser.getInstance().setOaId(gcChannelBaseList.get(channelName).getOaId());

					}
					json.addProperty("oaId", gcChannelBaseList.get(channelName).getOaId());

					json.add("loginJsonObject", gc_loginJsonObject);

					// Passes the channel object's own type, not the loginType name; bindGCAccount
					// reads isFloatAccountSwitch, channelUserId and channelUsername from json
					// without checking, so all three are set above (loginJsonObject may be null).
					bindGCAccount(gcChannelBaseList.get(channelName).getChannelType(), json, interfaceCallback);

				}

				@Override
				public void onFailed(String value) {

					// The caller is told first with a generic channel-login message, then the
					// event and a detailed report containing the channel name and the channel's
					// own reason follow.
					interfaceCallback.onFailed(ErrorMessageUtil.format(
							CallbackType.CHANNEL_LOGIN_FAILED,
							ConfigStore.getInstance().getValue(ConfigKeys.CHANNEL_LABEL) + ConfigStore.getInstance().getValue(ConfigKeys.LOGIN_FAILED)
					));

					// 触发登录回调事件
					JsonObject longinCallbackObj = new JsonObject();
					longinCallbackObj.addProperty("eventValue01", ConfigConstants.EVENT_CHANNEL_LOGIN_RESULT);
					longinCallbackObj.addProperty("eventValue02", ConfigConstants.EVENT_RESULT_FAILED);
					GcFramework.getInstance().sdkDataEvent(ConfigConstants.EVENT_ID_LOGIN, "0", longinCallbackObj.toString(), 0, 0);

					String errorMsg = ConfigStore.getInstance().getValue(ConfigKeys.CHANNEL_LABEL) + channelName + ConfigStore.getInstance().getValue(ConfigKeys.LOGIN_FAILED) + ConfigStore.getInstance().getValue(ConfigKeys.ERROR_REASON_LABEL) + value;
					GCLogUtil.e(ConfigConstants.LOG_TAG, errorMsg);
					ErrorReporter.report(CallbackType.CHANNEL_LOGIN_FAILED, errorMsg);

				}

				@Override
				public void onCancel(String value) {

					// Unlike onFailed, cancellation passes the channel's parsed data along in the
					// error and sends no error report.
					JsonObject gc_loginJsonObject = GsonHelper.getGson().fromJson(value, JsonObject.class);
					String error = ErrorMessageUtil.formatWithData(CallbackType.CHANNEL_LOGIN_FAILED, ConfigStore.getInstance().getValue(ConfigKeys.CHANNEL_LOGIN_CANCELED), gc_loginJsonObject);
					GCLogUtil.e(ConfigConstants.LOG_TAG, error);

					interfaceCallback.onCancel(error);

					// 触发登录回调事件

					JsonObject longinCallbackObj = new JsonObject();
					longinCallbackObj.addProperty("eventValue01", ConfigConstants.EVENT_CHANNEL_LOGIN_RESULT);
					longinCallbackObj.addProperty("eventValue02", ConfigConstants.EVENT_RESULT_FAILED);
					GcFramework.getInstance().sdkDataEvent(ConfigConstants.EVENT_ID_LOGIN, "0", longinCallbackObj.toString(), 0, 0);

				}
			});

		} else {

			// An unrecognized loginType is reported and answered with onCancel rather than
			// onFailed, with the whole request JSON included in the message.
			String error = ErrorMessageUtil.formatWithData(CallbackType.LOGIN_TYPE_NOT_FOUND, ConfigStore.getInstance().getValue(ConfigKeys.LOGIN_TYPE_INVALID), jsonObject);
			GCLogUtil.d(error);

			ErrorReporter.report(CallbackType.LOGIN_TYPE_NOT_FOUND, error);
			interfaceCallback.onCancel(error);

		}

	}


	/**
	 * 登出相关接口 <br>
	 *
	 * @param jsonObject 传入gameRole json 字符串 <br>
	 * @param interfaceCallback 登出回调接口 <br>
	 */
	public void logout(final JsonObject jsonObject, final GCInterfaceCallback interfaceCallback) {

		// Logout needs an active login flag; otherwise the caller gets onCancel on the UI thread
		// and no channel is contacted.
		if (!GCGlobalGame.getInstance().getIsLogin()) {

			final String error = ErrorMessageUtil.format(CallbackType.LOGOUT_NOT_LOGGED_IN, ConfigStore.getInstance().getValue(ConfigKeys.NOT_LOGGED_IN));
			GCLogUtil.e(new Object[]{ConfigConstants.LOG_TAG, error});

			GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {

					interfaceCallback.onCancel(error);

				}

			});

			return;

		}

		if (gcChannelBaseList != null && gcChannelBaseList.size() > 0) {

			// Logs out of the channel chosen by the last login call, so login must have set
			// channelName first.
			gcChannelBaseList.get(channelName).channelLogout(GCGlobalConfig.getInstance().getActivityContext(), new GCChannelLogoutCalback() {
				@Override
				public void onSuccess(final String value) {

					// Local state is cleared only after the channel confirms: the login flag is
					// dropped, time detection cancelled and the role logout reports sent before
					// the caller hears of success.
					GCGlobalGame.getInstance().setIsLogin(false);
					GCTimeDetectionGlobalManager.getInstance().timeDetectionCancel();
					gameRoleLogout(jsonObject);

					// The channel's value text is appended directly to the success message.
					final String result = ErrorMessageUtil.format(CallbackType.SUCCESS, ConfigStore.getInstance().getValue(ConfigKeys.LOGOUT_SUCCESS) + value);

					GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
						@Override
						public void run() {

							interfaceCallback.onSuccess(result);

						}

					});

				}

				@Override
				public void onFailed(final String value) {

					// Failure and cancellation both reach the caller as onCancel, told apart by
					// the callback type inside the formatted message; isLogin is left unchanged in
					// both.
					JsonObject rs = GsonHelper.getGson().fromJson(value, JsonObject.class);
					String error = ErrorMessageUtil.formatWithData(CallbackType.LOGOUT_FAILED, ConfigStore.getInstance().getValue(ConfigKeys.LOGOUT_FAILED), rs);
					GCLogUtil.e(new Object[]{ConfigConstants.LOG_TAG, error});

					GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
						@Override
						public void run() {

							interfaceCallback.onCancel(error);

						}

					});

				}

				@Override
				public void onCancel(final String value) {

					JsonObject rs = GsonHelper.getGson().fromJson(value, JsonObject.class);
					String error = ErrorMessageUtil.formatWithData(CallbackType.LOGOUT_CANCEL, ConfigStore.getInstance().getValue(ConfigKeys.LOGOUT_CANCELED), rs);
					GCLogUtil.e(new Object[]{ConfigConstants.LOG_TAG, error});

					GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
						@Override
						public void run() {

							interfaceCallback.onCancel(error);

						}

					});

				}

			});

		} else {

			// An absent or empty channel map fails with onFailed and an error report.
			final String error = ErrorMessageUtil.format(CallbackType.LOGOUT_NO_CHANNEL, ConfigStore.getInstance().getValue(ConfigKeys.CHANNEL_NOT_CONFIGURED));
			GCLogUtil.e(ConfigConstants.LOG_TAG, error);
			ErrorReporter.report(CallbackType.LOGOUT_NO_CHANNEL, error);

			GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {

					interfaceCallback.onFailed(error);

				}

			});

		}

	}


	/**
	 * 设备退出相关接口 <br>
	 *
	 * @param jsonObject 传入gameRole json 字符串 <br>
	 * @param interfaceCallback 设备退出回调接口 <br>
	 */
	public void deviceLogout(final JsonObject jsonObject, final GCInterfaceCallback interfaceCallback) {

		// Unlike logout, this does not require isLogin; it asks every configured channel to exit.
		if (gcChannelBaseList != null && gcChannelBaseList.size() > 0) {

			// Each channel gets its own callback wrapper, so with several channels
			// interfaceCallback can be called once per channel that reports back.
			for (GCChannelBaseAccess channelAccess : gcChannelBaseList.values()) {

				channelAccess.channelExit(GCGlobalConfig.getInstance().getActivityContext(), new GCChannelLogoutCalback() {
					@Override
					public void onSuccess(String value) {

						//gc新增渠道登录退出上报逻辑
						JsonObject accountPublicParams = new JsonObject();
						accountPublicParams.addProperty("type", ConfigConstants.LOG_TYPE_LOGOUT);
						try {

							// Reports device online time with a logout type; an exception here is
							// logged and reported but does not stop the steps below.
							new GCDataReportController().setDeviceOnlineTime(accountPublicParams);

						} catch (Exception e) {

							GCLogUtil.e(ConfigConstants.LOG_TAG, e);
							ErrorReporter.reportError(ErrorMessageUtil.getStackTrace(e));

						}

						// The role logout runs only while a role is marked logged in, which avoids
						// a second logout report after logout already cleared the flag.
						if (GCGlobalGame.getInstance().getIsLogin()) {

							gameRoleLogout(jsonObject);

						}

						// Device logout success carries only the configured message; the channel's
						// value is not included, unlike logout.
						final String result = ErrorMessageUtil.format(CallbackType.SUCCESS, ConfigStore.getInstance().getValue(ConfigKeys.DEVICE_LOGOUT_SUCCESS));

						GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
							@Override
							public void run() {

								interfaceCallback.onSuccess(result);

							}

						});

					}

					@Override
					public void onFailed(String value) {

						// Failure and cancellation share the same error text key and differ only
						// in callback type and in which caller method is invoked.
						JsonObject rs = GsonHelper.getGson().fromJson(value, JsonObject.class);
						String error = ErrorMessageUtil.formatWithData(CallbackType.DEVICE_LOGOUT_FAILED, ConfigStore.getInstance().getValue(ConfigKeys.DEVICE_LOGOUT_ERROR), rs);
						GCLogUtil.e(new Object[]{ConfigConstants.LOG_TAG, error});

						GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
							@Override
							public void run() {

								interfaceCallback.onFailed(error);

							}

						});

					}

					@Override
					public void onCancel(String value) {

						JsonObject rs = GsonHelper.getGson().fromJson(value, JsonObject.class);
						String error = ErrorMessageUtil.formatWithData(CallbackType.DEVICE_LOGOUT_CANCEL, ConfigStore.getInstance().getValue(ConfigKeys.DEVICE_LOGOUT_ERROR), rs);
						GCLogUtil.e(new Object[]{ConfigConstants.LOG_TAG, error});

						GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
							@Override
							public void run() {

								interfaceCallback.onCancel(error);

							}

						});

					}

				});

			}

		} else {

			final String error = ErrorMessageUtil.format(CallbackType.DEVICE_LOGOUT_NO_CHANNEL, ConfigStore.getInstance().getValue(ConfigKeys.CHANNEL_NOT_CONFIGURED));
			GCLogUtil.e(ConfigConstants.LOG_TAG, error);
			ErrorReporter.report(CallbackType.DEVICE_LOGOUT_NO_CHANNEL, error);

			GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {

					interfaceCallback.onFailed(error);

				}

			});

		}

	}


	/**
	 *
	 * 更新账号信息,仅针对玩家进入游戏后,发生的账号变化 <br>
	 *
	 * @param jsonObject gameRole json 字符串 <br>
	 */
	public void gameRoleLogin(JsonObject jsonObject) {

		// 标记现在角色已经登录
		jsonObject.addProperty(ConfigConstants.ROLE_STATUS, ConfigConstants.ROLE_STATUS_LOGIN);

		// 同步用户信息
		try {

			// flushGameUserInfo receives the caller's object after ROLE_STATUS was added to it; a
			// failure is logged and reported so the reports below still go out.
			new GCGameUserController().flushGameUserInfo(jsonObject);

		} catch (Exception e) {

			GCLogUtil.e(ConfigConstants.LOG_TAG, e);
			ErrorReporter.reportError(ErrorMessageUtil.getStackTrace(e));

		}

		// The archive starts from the base controller's public parameters and is then filled from
		// the global user, game and config singletons, not from jsonObject.
		JsonObject archive = super.makePublicParams();

		archive.addProperty("gcOpenId", GCGlobalUser.getInstance().getGcOpenid());
		archive.addProperty("gcUserName", GCGlobalUser.getInstance().getGcUserName());


		// The oaId comes from the channel picked by the last login, so channelName must be set; a
		// null oaId leaves the previously stored one in place.
		Log.d("gameRoleLogin", "gameRoleLogin: " + gcChannelBaseList.get(channelName).getOaId());
		if (gcChannelBaseList.get(channelName).getOaId() != null) {

			GCGlobalUser.getInstance().setOaId(gcChannelBaseList.get(channelName).getOaId());

		}
		Log.d("gameRoleLogin", "GET: " + GCGlobalUser.getInstance().getOaId());

		// The oaId sent is GCGlobalUser's, which was just refreshed from the channel when it had
		// one.
		archive.addProperty("oaId", GCGlobalUser.getInstance().getOaId());
		archive.addProperty("roleId", GCGlobalGame.getInstance().getRoleId());
		archive.addProperty("roleName", GCGlobalGame.getInstance().getRoleName());
		archive.addProperty("serverId", GCGlobalGame.getInstance().getGameServerId());
		archive.addProperty("userLevel", GCGlobalGame.getInstance().getUserLevel() + "");
		archive.addProperty("vipLevel", GCGlobalGame.getInstance().getVipLevel() + "");
		archive.addProperty("channelType", GCGlobalUser.getInstance().getAccountType());
		// A user name starting with GUEST is flagged as a guest, e.g. "GUEST123" sends "true" and
		// "player1" sends "false"; the user name must not be null.
		archive.addProperty("isGuest", GCGlobalUser.getInstance().getGcUserName().startsWith("GUEST") ? "true" : "false");
		archive.addProperty("isOfficial", GCGlobalConfig.getInstance().getGCSdkConfigBean().getIsOfficial());
		archive.addProperty("channelServerVersion", GCGlobalConfig.getInstance().getChannelServerVersion());

		// The archive report's result is only logged on failure and never reaches the caller.
		ReportSender.getInstance().sendArchiveReport(archive, new GCDataCallbackInterface() {
			@Override
			public void onSuccess(String value) {

			}

			@Override
			public void onFailed(String value) {

				GCLogUtil.e(new Object[]{ConfigConstants.LOG_TAG, value});

			}

		});

		// 账号上线上报逻辑
		JsonObject accountPublicParams = new JsonObject();
		accountPublicParams.addProperty("type", ConfigConstants.LOG_TYPE_LOGIN);
		try {

			// Online-time and data-login reports are each wrapped separately so one failing does
			// not skip the other or the final event.
			new GCDataReportController().setAccountOnlineTime(accountPublicParams);

		} catch (Exception e) {

			GCLogUtil.e(ConfigConstants.LOG_TAG, e);
			ErrorReporter.reportError(ErrorMessageUtil.getStackTrace(e));

		}

		JsonObject dataLoginJsonObject = new JsonObject();
		// The data-login report uses the stored account type and oaId as they stand after the
		// binding step set them.
		dataLoginJsonObject.addProperty("logType", ConfigConstants.LOG_TYPE_LOGIN);
		dataLoginJsonObject.addProperty("accountType", GCGlobalUser.getInstance().getAccountType());
		dataLoginJsonObject.addProperty("oaId", GCGlobalUser.getInstance().getOaId());
		try {

			new GCDataReportController().dataLogin(dataLoginJsonObject);

		} catch (Exception e) {

			GCLogUtil.e(ConfigConstants.LOG_TAG, e);
			ErrorReporter.reportError(ErrorMessageUtil.getStackTrace(e));

		}

		// 触发进入游戏事件
		JsonObject eventObj = new JsonObject();
		eventObj.addProperty("eventValue01", ConfigConstants.EVENT_ROLE_LOGIN);
		// Unlike the login events, this one carries the role's user and VIP levels instead of
		// zeros.
		GcFramework.getInstance().sdkDataEvent(ConfigConstants.EVENT_ID_LOGIN, "0", eventObj.toString(),
				GCGlobalGame.getInstance().getUserLevel(),
				GCGlobalGame.getInstance().getVipLevel());

	}

	/**
	 *
	 * 角色登出，同步并上报登出信息 <br>
	 *
	 * @param jsonObject gameRole json 字符串 <br>
	 */
	public void gameRoleLogout(JsonObject jsonObject) {

		// The login flag is cleared first, before any report, so it is false even if a later step
		// throws.
		GCGlobalGame.getInstance().setIsLogin(false);

		// A null argument is replaced so the role status can still be added.
		if (StringUtil.isEmpty(jsonObject)) {

			jsonObject = new JsonObject();

		}

		// 标记现在角色已经登出
		jsonObject.addProperty(ConfigConstants.ROLE_STATUS, ConfigConstants.ROLE_STATUS_LOGOUT);

		// 同步用户信息
		try {

			// Same sync as gameRoleLogin but with the logout status; bindGCAccount relies on this
			// to close the outgoing role during an account switch.
			new GCGameUserController().flushGameUserInfo(jsonObject);

		} catch (Exception e) {

			GCLogUtil.e(ConfigConstants.LOG_TAG, e);
			ErrorReporter.reportError(ErrorMessageUtil.getStackTrace(e));

		}

		//gc账号下线上报逻辑
		JsonObject accountPublicParams = new JsonObject();
		accountPublicParams.addProperty("type", ConfigConstants.LOG_TYPE_LOGOUT);
		try {

			new GCDataReportController().setAccountOnlineTime(accountPublicParams);

		} catch (Exception e) {

			GCLogUtil.e(ConfigConstants.LOG_TAG, e);
			ErrorReporter.reportError(ErrorMessageUtil.getStackTrace(e));

		}

		JsonObject dataLoginJsonObject = new JsonObject();
		dataLoginJsonObject.addProperty("logType", ConfigConstants.LOG_TYPE_LOGOUT);
		dataLoginJsonObject.addProperty("accountType", GCGlobalUser.getInstance().getAccountType());
		// Here oaId is read from the current channel object rather than from GCGlobalUser as in
		// gameRoleLogin.
		dataLoginJsonObject.addProperty("oaId", gcChannelBaseList.get(channelName).getOaId());
		try {

			new GCDataReportController().dataLogin(dataLoginJsonObject);

		} catch (Exception e) {

			GCLogUtil.e(ConfigConstants.LOG_TAG, e);
			ErrorReporter.reportError(ErrorMessageUtil.getStackTrace(e));

		}

		// The status report omits the role id, role name, server and level fields that the
		// gameRoleLogin archive sends.
		JsonObject archive = super.makePublicParams();

		archive.addProperty("gcOpenId", GCGlobalUser.getInstance().getGcOpenid());
		archive.addProperty("gcUserName", GCGlobalUser.getInstance().getGcUserName());
		archive.addProperty("channelType", GCGlobalUser.getInstance().getAccountType());
		archive.addProperty("isGuest", GCGlobalUser.getInstance().getGcUserName().startsWith("GUEST") ? "true" : "false");
		archive.addProperty("isOfficial", GCGlobalConfig.getInstance().getGCSdkConfigBean().getIsOfficial());
		archive.addProperty("channelServerVersion", GCGlobalConfig.getInstance().getChannelServerVersion());

		ReportSender.getInstance().sendStatusReport(archive, new GCDataCallbackInterface() {
			@Override
			public void onSuccess(String value) {

			}

			@Override
			public void onFailed(String value) {

				GCLogUtil.e(new Object[]{ConfigConstants.LOG_TAG, value});

			}

		});

	}


	/**
	 * 设置悬浮窗登出回调接口 <br>
	 *
	 * @param gcInterfaceCallback 登出回调实现函数 <br>
	 */
	public void setFloatLogoutCallback(final GCInterfaceCallback gcInterfaceCallback) {

		// Registers the same caller callback on every configured channel; a float-window logout
		// from any of them reaches it.
		if (gcChannelBaseList != null && gcChannelBaseList.size() > 0) {

			for (GCChannelBaseAccess channelAccess : gcChannelBaseList.values()) {

				channelAccess.channelSetFloatLogoutCallback(new GCChannelLogoutCalback() {
					@Override
					public void onSuccess(String value) {

						// Success cancels time detection and calls the caller directly, without
						// posting to the UI thread and without changing isLogin or sending role
						// logout reports.
						GCTimeDetectionGlobalManager.getInstance().timeDetectionCancel();

						// The channel's value is not included in the success message here.
						String result = ErrorMessageUtil.format(CallbackType.SUCCESS, ConfigStore.getInstance().getValue(ConfigKeys.LOGOUT_SUCCESS));
						gcInterfaceCallback.onSuccess(result);

					}

					@Override
					public void onFailed(String value) {

						GCLogUtil.d(ConfigStore.getInstance().getValue(ConfigKeys.FLOAT_CALLBACK_ERROR) + value);
						// Failure and cancel pass null to the caller; the channel's value is only
						// logged.
						gcInterfaceCallback.onFailed(null);

					}

					@Override
					public void onCancel(String value) {

						GCLogUtil.d(ConfigStore.getInstance().getValue(ConfigKeys.FLOAT_CALLBACK_ERROR) + value);
						gcInterfaceCallback.onCancel(null);

					}

				});

			}

		} else {

			final String error = ErrorMessageUtil.format(CallbackType.FLOAT_LOGOUT_NO_CHANNEL, ConfigStore.getInstance().getValue(ConfigKeys.CHANNEL_NOT_CONFIGURED));
			ErrorReporter.report(CallbackType.FLOAT_LOGOUT_NO_CHANNEL, error);

			GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {

					gcInterfaceCallback.onFailed(error);

				}

			});

		}

	}


	/**
	 * 设置切换账号回调接口 <br>
	 *
	 * @param gcInterfaceCallback 切换账号回调实现函数 <br>
	 */
	public void setFloatAccountChangeCallback(final GCInterfaceCallback gcInterfaceCallback) {

		// Registers on every configured channel a handler for accounts switched from the float
		// window, routing each switch into bindGCAccount.
		if (gcChannelBaseList != null && gcChannelBaseList.size() > 0) {

			for (GCChannelBaseAccess channelAccess : gcChannelBaseList.values()) {

				channelAccess.channelSetFloatAccountChangeCallback(new GCChannelLoginCallback() {
					@Override
					public void onSuccess(String channelUserId, String channelUsername, String value) {

						JsonObject json = new JsonObject();
						// gc_loginJsonObject is also attached to json, so bindGCAccount reads
						// payInfo and bytedanceChannel from it as on a normal login.
						JsonObject gc_loginJsonObject = GsonHelper.getGson().fromJson(value, JsonObject.class);

						json.addProperty("channelUserId", channelUserId);
						json.addProperty("channelUsername", channelUsername);
						// Set to true so bindGCAccount closes the current role with gameRoleLogout
						// before storing the new account.
						json.addProperty("isFloatAccountSwitch", true);
						json.add("loginJsonObject", gc_loginJsonObject);

						// The account type comes from channelType inside the channel's data, not
						// from a channel key; value must parse to an object, and without
						// channelType the caller gets onFailed(null) and nothing is bound.
						if (gc_loginJsonObject.has("channelType")) {

							GCTimeDetectionGlobalManager.getInstance().timeDetectionCancel();
							bindGCAccount(gc_loginJsonObject.get("channelType").getAsString(), json, gcInterfaceCallback);

						} else {

							GCLogUtil.d(ConfigStore.getInstance().getValue(ConfigKeys.CHANNEL_TYPE_MISSING));
							gcInterfaceCallback.onFailed(null);

						}

					}

					@Override
					public void onFailed(String value) {

						GCLogUtil.d(ConfigStore.getInstance().getValue(ConfigKeys.FLOAT_CALLBACK_ERROR) + value);
						gcInterfaceCallback.onFailed(null);

					}

					@Override
					public void onCancel(String value) {

						GCLogUtil.d(ConfigStore.getInstance().getValue(ConfigKeys.FLOAT_CALLBACK_ERROR) + value);
						gcInterfaceCallback.onCancel(null);

					}

				});

			}

		} else {

			final String error = ErrorMessageUtil.format(CallbackType.ACCOUNT_CHANGE_NO_CHANNEL, ConfigStore.getInstance().getValue(ConfigKeys.CHANNEL_NOT_CONFIGURED));
			ErrorReporter.report(CallbackType.ACCOUNT_CHANGE_NO_CHANNEL, error);

			GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {

					gcInterfaceCallback.onFailed(error);

				}

			});

		}

	}


	/**
	 * 使用源始渠道标识进行无登录界面的登录操作。<br>
	 *
	 * @param jsonObject        登录时会使用的绑定参数 <br>
	 * @param interfaceCallback 登录回调接口 <br>
	 */
	public void uidLogin(JsonObject jsonObject, final GCInterfaceCallback interfaceCallback) {

		// jsonObject must supply channelType, channelUserId, channelUsername and
		// isFloatAccountSwitch; loginJsonObject, an object, may be absent or null. Without an
		// earlier login, channelName is the default login's channel, since the binding reads the
		// current channel's oaId.
		if (channelName == null) {
			channelName = GCGlobalConfig.getInstance().getChannelConfig().get("channelList").getAsString().split(",")[0];
		}
		// Binds directly with caller-supplied channel data and no channel SDK login, using
		// channelType from the JSON as the account type.
		bindGCAccount(jsonObject.get("channelType").getAsString(), jsonObject, interfaceCallback);

	}

	/**
	 * 绑定登录 <br>
	 *
	 * @param type          渠道包标识 <br>
	 * @param jsonObject    需要绑定登录信息 <br>
	 * @param interfaceCallback 登录回调接口 <br>
	 */
	public void bindGCAccount(String type, final JsonObject jsonObject, final GCInterfaceCallback interfaceCallback) {

		// The loading dialog is shown before the request and dismissed in both result handlers
		// before anything else runs.
		LoadingDialogManager.getInstance().show(GCGlobalConfig.getInstance().getActivityContext());

		JsonObject login = super.makePublicParams();

		login.addProperty("channelServerVersion", GCGlobalConfig.getInstance().getChannelServerVersion());

		// type becomes channelType in the request and, on success, the stored account type.
		login.addProperty("channelType", type);

		JsonObject gc_loginJsonObject = null;

		// loginJsonObject is optional; when present it must be a JSON object, and it supplies the
		// order info, bytedanceChannel and the extra field.
		if (StringUtil.isNotEmpty(jsonObject.get("loginJsonObject")))
			gc_loginJsonObject = jsonObject.get("loginJsonObject").getAsJsonObject();

		// payInfo is stored as the login order info right away, before the server answers, so it
		// is kept even if the binding later fails.
		if (StringUtil.isNotEmpty(gc_loginJsonObject) && gc_loginJsonObject.has("payInfo")) {

			GCGlobalOrder.getInstance().setLoginOrderInfo(gc_loginJsonObject.get("payInfo").getAsJsonObject());

		}

		// bytedanceChannel is copied into the request only when the channel data has it.
		if (StringUtil.isNotEmpty(gc_loginJsonObject) && gc_loginJsonObject.has("bytedanceChannel")) {

			login.addProperty("bytedanceChannel", gc_loginJsonObject.get("bytedanceChannel").getAsString());

		}

		String channelUserId = "";
		// channelUserId and channelUsername must exist in jsonObject but may be JSON null, which
		// sends an empty string; oaId may also be missing entirely.
		if (!jsonObject.get("channelUserId").isJsonNull()) {
			channelUserId =  jsonObject.get("channelUserId").getAsString();
		}

		String OaId = "";
		if (jsonObject.has("oaId") && !jsonObject.get("oaId").isJsonNull()) {
			OaId =  jsonObject.get("oaId").getAsString();
		}

		String channelUserName = "";
		if (!jsonObject.get("channelUsername").isJsonNull()) {
			channelUserName = jsonObject.get("channelUsername").getAsString();
		}

		login.addProperty("channelUserId", channelUserId);
		login.addProperty("channelUserName", channelUserName);
		login.addProperty("oaId", OaId);

		// extra is the channel's login data, or JSON null when none was given.
		login.add("extra", gc_loginJsonObject);

		login.addProperty("ip", NetworkUtil.getIpAddress(true));

		// Each caller callback in the handlers below is posted to the activity's UI thread.
		ReportSender.getInstance().sendEventReport(login, new GCDataCallbackInterface() {
			@Override
			public void onSuccess(String value) {

				LoadingDialogManager.getInstance().dismiss(GCGlobalConfig.getInstance().getActivityContext());

				final JsonObject rs = GsonHelper.getGson().fromJson(value, JsonObject.class);

				// value must parse to a JSON object that carries errCode; any positive errCode is
				// a refusal, while zero or a negative value takes the success branch.
				int errCode = rs.get("errCode").getAsInt();
				if (errCode > 0) {

					GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
						@Override
						public void run() {

							// returnData defaults to an empty object; a refusal without promptMode
							// only fires the callback.
							JsonObject returnData = new JsonObject();

							if (rs.has(ConfigConstants.RETURN_DATA)) {

								returnData = rs.get(ConfigConstants.RETURN_DATA).getAsJsonObject();

							}

							String content = "";
							String title = "";

							// loginDisableMsg and loginDisableTitle are optional; a missing title
							// falls back to the configured prompt title, and if reading either as
							// a string throws, content becomes the prompt error text.
							if (returnData.has("loginDisableMsg")) {

								try {

									content = returnData.get("loginDisableMsg").getAsString();

									if (returnData.has("loginDisableTitle")) {

										title = returnData.get("loginDisableTitle").getAsString();

									} else {

										title = ConfigStore.getInstance().getValue(ConfigKeys.PROMPT_TITLE);

									}

								} catch (Exception e) {

									content = ConfigStore.getInstance().getValue(ConfigKeys.PROMPT_MESSAGE_ERROR);
									e.printStackTrace();

								}

							}

							String promptMode = returnData.has("promptMode") ? returnData.get("promptMode").getAsString() : "";
							// msg is read unchecked, so a refusal response must include it; the
							// caller's failure text is built from it, not from the prompt content.
							final String finalError = ErrorMessageUtil.format(CallbackType.LOGIN_REFUSED, rs.get("msg").getAsString());

							// With Dialog the caller's onFailed waits for the OK button, since the
							// dialog cannot be cancelled; with Toast or any other mode it fires at
							// once.
							if ("Dialog".equals(promptMode)) {

								new AlertDialog.Builder(GCGlobalConfig.getInstance().getActivityContext())
										.setTitle(title)
										.setMessage(content)
										.setCancelable(false)
										.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {

												interfaceCallback.onFailed(finalError);

											}
										})
										.create()
										.show();

							} else if ("Toast".equals(promptMode)) {

								// The toast shows content, which stays empty when returnData had
								// no loginDisableMsg.
								Toast.makeText(GCGlobalConfig.getInstance().getActivityContext(), content, Toast.LENGTH_LONG).show();
								interfaceCallback.onFailed(finalError);

							} else {

								interfaceCallback.onFailed(finalError);

							}

							// The failed-bind event is sent right after the prompt is shown,
							// without waiting for the dialog's OK.
							JsonObject  loginCallbackObj= new JsonObject();

							loginCallbackObj.addProperty("eventValue01",ConfigConstants.EVENT_ACCOUNT_BIND_RESULT);
							loginCallbackObj.addProperty("eventValue02",ConfigConstants.EVENT_RESULT_FAILED);
							GcFramework.getInstance().sdkDataEvent(ConfigConstants.EVENT_ID_LOGIN, "0", loginCallbackObj.toString(), 0, 0);

							// A refusal can still hand back a gcOpenId, which replaces the global
							// one; nothing else of the user is changed.
							if (returnData.has("gcOpenId")) {

								GCGlobalUser.getInstance().setGcOpenid(returnData.get("gcOpenId").getAsString());

							}

							// These response codes additionally send event c01006 with fixed
							// values; other refusal codes send nothing extra.
							if(rs.get("errCode").getAsInt() == 10018) {

							  JsonObject jo = new JsonObject();
							  jo.addProperty("eventValue01",1);
							  jo.addProperty("eventValue02","a1");
							  GcFramework.getInstance().sdkDataEvent("c01006", "0", jo.toString(), 0, 0);

						    }else if (rs.get("errCode").getAsInt() == 47 || rs.get("errCode").getAsInt() == 48){

							  JsonObject jo = new JsonObject();
							  jo.addProperty("eventValue01",2);
							  jo.addProperty("eventValue02","b1");
							  GcFramework.getInstance().sdkDataEvent("c01006", "0", jo.toString(), 0, 0);

							}

						}

					});

				} else {

					// On success returnData is required, and it must hold gcOpenId, gcUserName and
					// gcToken or the binding is answered with onCancel and reported.
					final JsonObject returnData = rs.get(ConfigConstants.RETURN_DATA).getAsJsonObject();

					if (!returnData.has("gcOpenId") || !returnData.has("gcUserName") || !returnData.has("gcToken")) {

						final String error = ErrorMessageUtil.formatWithData(CallbackType.BIND_ACCOUNT_DATA_INVALID, ConfigStore.getInstance().getValue(ConfigKeys.ACCOUNT_DATA_INVALID), rs);
						GCLogUtil.d(error);

						ErrorReporter.report(CallbackType.BIND_ACCOUNT_DATA_INVALID, error);

						GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
							@Override
							public void run() {

								// Here onCancel, not onFailed, signals incomplete account data,
								// followed by the failed-bind event.
								interfaceCallback.onCancel(error);

								JsonObject  loginCallbackObj= new JsonObject();
								loginCallbackObj.addProperty("eventValue01",ConfigConstants.EVENT_ACCOUNT_BIND_RESULT);
								loginCallbackObj.addProperty("eventValue02",ConfigConstants.EVENT_RESULT_FAILED);
								GcFramework.getInstance().sdkDataEvent(ConfigConstants.EVENT_ID_LOGIN, "0", loginCallbackObj.toString(), 0, 0);

							}

						});

						// Returns before any global user state or storage is touched.
						return;

					}

					// 切换用户登录时退出角色

					if (jsonObject.get("isFloatAccountSwitch").getAsBoolean()) {

						// The outgoing role is rebuilt from GCGlobalGame, and its logout runs
						// before the new account values are set, so its reports still carry the
						// previous account's type, openid and user name.
						JsonObject outgoingRole = new JsonObject();
						outgoingRole.addProperty("roleId", GCGlobalGame.getInstance().getRoleId());
						outgoingRole.addProperty("roleName", GCGlobalGame.getInstance().getRoleName());
						outgoingRole.addProperty("userLevel", GCGlobalGame.getInstance().getUserLevel());
						outgoingRole.addProperty("gameServerId", GCGlobalGame.getInstance().getGameServerId());
						outgoingRole.addProperty("gameServerName", GCGlobalGame.getInstance().getGameServerName());
						outgoingRole.addProperty("balance", GCGlobalGame.getInstance().getBalance());
						outgoingRole.addProperty("partyName", GCGlobalGame.getInstance().getPartyName());
						outgoingRole.addProperty("vipLevel", GCGlobalGame.getInstance().getVipLevel());
						outgoingRole.addProperty("roleCTime", GCGlobalGame.getInstance().getRoleCTime());

						gameRoleLogout(outgoingRole);

					}

					// Must follow the role logout above, which clears this flag.
					GCGlobalGame.getInstance().setIsLogin(true);

					// The account type stored is the type argument: the channel's type after
					// login, channelType from the channel data after a float switch, and the
					// caller's channelType for uidLogin.
					GCGlobalUser.getInstance().setAccountType(type);
					GCGlobalUser.getInstance().setGcOpenid(returnData.get("gcOpenId").getAsString());
					GCGlobalUser.getInstance().setGcUserName(returnData.get("gcUserName").getAsString());
					GCGlobalUser.getInstance().setGcToken(returnData.get("gcToken").getAsString());
					// sdkSessionId is read without a check, so a successful response must carry it;
					// age is optional and counts as 0 when absent.
					GCGlobalUser.getInstance().setAge(returnData.has("age") ? returnData.get("age").getAsInt() : 0);

					GCGlobalUser.getInstance().setSdkSessionId(returnData.get("sdkSessionId").getAsString());

					// extra is kept in memory and in preferences as text; its h5Extra object, when
					// present, becomes the login extra JSON.
					if (returnData.has("extra")) {

						GCGlobalUser.getInstance().setExtra(returnData.get("extra").getAsJsonObject());

						PreferenceHelper.getInstance(ConfigConstants.SP_NAME).put(ConfigConstants.SP_KEY_EXTRA, GCGlobalUser.getInstance().getExtra().toString());

						if (returnData.get("extra").getAsJsonObject().has("h5Extra")) {

							GCGlobalUser.getInstance().setLoginExtraJson(returnData.get("extra").getAsJsonObject().get("h5Extra").getAsJsonObject());

						}

					}

					// Upsert of the single stored account: a first row with an id is updated in
					// place, otherwise a new row is inserted; the write is queued on
					// DbThreadManager rather than done here.
					GCDbUserBean userBean = null;
					try {

						userBean = DbManager.getInstance().findFirst(GCDbUserBean.class);

					} catch (Exception e) {

						GCLogUtil.e(new Object[]{ConfigConstants.LOG_TAG, e});

					}

					GCDbThreadBean threadBean = new GCDbThreadBean();
					if (userBean != null && userBean.getId() != null) {

						threadBean.setActionType(ConfigConstants.ACTION_UPDATE);

					} else {

						userBean = new GCDbUserBean();
						threadBean.setActionType(ConfigConstants.ACTION_INSERT);

					}

					userBean.setUsername(GCGlobalUser.getInstance().getGcUserName());
					userBean.setAccountType(GCGlobalUser.getInstance().getAccountType());
					userBean.setGcOpenId(GCGlobalUser.getInstance().getGcOpenid());
					userBean.setGcToken(GCGlobalUser.getInstance().getGcToken());
					threadBean.setGcDbBaseBean(userBean);
					DbThreadManager.getInstance().addTask(threadBean);

					// The openid is also written to preferences, as login does when restoring the
					// cached account.
					PreferenceHelper.getInstance(ConfigConstants.SP_NAME).put(ConfigConstants.SP_KEY_GC_OPENID, GCGlobalUser.getInstance().getGcOpenid());

					GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
						@Override
						public void run() {

							// The heartbeat starts only after a successful binding, on the UI
							// thread.
							GCHeartbeatContorller.getInstance().startHeartbeat();

						}

					});

					// Records the static channelName, which on the float-switch path is whatever an
					// earlier login left, and on the uidLogin path that or else the default channel.
					GCGlobalGame.getInstance().setChannelName(channelName);

					JsonObject data = new JsonObject();

					// action is read without a check, so a successful response must carry it; only
					// the register action sends an extra data-login report with the register log
					// type.
					if (returnData.get("action").getAsString().equals(ConfigConstants.LOG_TYPE_REGISTER)) {

						data.addProperty("logType", ConfigConstants.LOG_TYPE_REGISTER);
						data.addProperty("accountType", type);
						// The register report's oaId comes from the channel named by channelName,
						// so that channel must be in the map.
						data.addProperty("oaId", gcChannelBaseList.get(channelName).getOaId());

						try {

							new GCDataReportController().dataLogin(data);

						} catch (Exception e) {

							GCLogUtil.e(ConfigConstants.LOG_TAG, e);
							ErrorReporter.reportError(ErrorMessageUtil.getStackTrace(e));

						}

					}

					// When age is present it is also added to the login order info, which is
					// created as an empty object if none was stored from payInfo earlier.
					if (returnData.has("age")) {

						try {

							if (StringUtil.isEmpty(GCGlobalOrder.getInstance().getLoginOrderInfo())) {

								GCGlobalOrder.getInstance().setLoginOrderInfo(new JsonObject());

							}

							GCGlobalOrder.getInstance().getLoginOrderInfo().addProperty("age", returnData.get("age").getAsInt());

						} catch (Exception e) {

							GCLogUtil.e(ConfigConstants.LOG_TAG, e);
							ErrorReporter.reportError(ErrorMessageUtil.getStackTrace(e));

						}

					}

					// The prompt and callback run on the UI thread after the global state above is
					// stored, so the caller sees the new account when onSuccess fires.
					GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
						@Override
						public void run() {

							// 按promptMode提示登录信息
							String content = "";

							// content stays empty unless loginDisableMsg is present; if that value
							// cannot be read as a string the prompt error text is shown instead.
							if (returnData.has("loginDisableMsg")) {

								try {

									content = returnData.get("loginDisableMsg").getAsString();

								} catch (Exception e) {

									content = ConfigStore.getInstance().getValue(ConfigKeys.PROMPT_MESSAGE_ERROR);
									e.printStackTrace();

								}

							}

							// Defaults to NoMsg, which falls into the last branch and fires
							// onSuccess with no prompt.
							String promptMode = "NoMsg";
							if (returnData.has("promptMode")) {

								promptMode = returnData.get("promptMode").getAsString();

							}

							// The success text carries the server's msg plus the whole returnData.
							final String result = ErrorMessageUtil.formatWithData(CallbackType.SUCCESS, rs.get("msg").getAsString(), returnData);

							// As with refusals, Dialog defers onSuccess until OK is pressed; the
							// success event below is sent right away in all modes, before that
							// press.
							if ("Dialog".equals(promptMode)) {

								new AlertDialog.Builder(GCGlobalConfig.getInstance().getActivityContext())
										.setTitle(ConfigStore.getInstance().getValue(ConfigKeys.PROMPT_TITLE))
										.setMessage(content)
										.setCancelable(false)
										.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {

												interfaceCallback.onSuccess(result);

											}
										}).create().show();

							} else if ("Toast".equals(promptMode)) {

								Toast.makeText(GCGlobalConfig.getInstance().getActivityContext(), content, Toast.LENGTH_LONG).show();

								interfaceCallback.onSuccess(result);

							} else {

								interfaceCallback.onSuccess(result);

							}

							JsonObject  loginCallbackObj= new JsonObject();
							loginCallbackObj.addProperty("eventValue01",ConfigConstants.EVENT_ACCOUNT_BIND_RESULT);
							loginCallbackObj.addProperty("eventValue02",ConfigConstants.EVENT_RESULT_SUCCESS);
							GcFramework.getInstance().sdkDataEvent(ConfigConstants.EVENT_ID_LOGIN, "0", loginCallbackObj.toString(), 0, 0);

						}

					});

				}

			}

			@Override
			public void onFailed(String value) {

				// A request failure hands the raw failure text straight to the caller's onFailed,
				// with no global state changed apart from order info set from payInfo before the
				// request.
				LoadingDialogManager.getInstance().dismiss(GCGlobalConfig.getInstance().getActivityContext());

				GCLogUtil.e(ConfigConstants.LOG_TAG, value);

				GCGlobalConfig.getInstance().getActivityContext().runOnUiThread(new Runnable() {
					@Override
					public void run() {

						// The failed-bind event is sent after the caller's onFailed, inside the
						// same UI-thread task.
						interfaceCallback.onFailed(value);

						JsonObject  loginCallbackObj= new JsonObject();
						loginCallbackObj.addProperty("eventValue01",ConfigConstants.EVENT_ACCOUNT_BIND_RESULT);
						loginCallbackObj.addProperty("eventValue02",ConfigConstants.EVENT_RESULT_FAILED);
						GcFramework.getInstance().sdkDataEvent(ConfigConstants.EVENT_ID_LOGIN, "0", loginCallbackObj.toString(), 0, 0);

					}

				});

			}

		});

	}

}
